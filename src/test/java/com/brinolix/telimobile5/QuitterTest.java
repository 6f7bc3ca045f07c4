/*
 * Exercises the home screen's Quit button on a connected phone. The test creates UpdateService
 * directly so its self-stop can be observed. It checks the starting state: the session file exists
 * and one location listener is registered. After "No" on the confirmation, nothing changes. After
 * "Yes", the session file is gone and the log and trace hold the quit entries. The location
 * listener is removed, the service has stopped itself and the process has been killed.
 */
package com.brinolix.telimobile5;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.dbadapter.LogDBAdaptateur;
import com.brinolix.telimobile5.services.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quitter depuis l'accueil (téléphone ...810) : confirmation, journal écrit, session supprimée, GPS et service de mise à jour arrêtés, fin du processus. */
@RunWith(RobolectricTestRunner.class)
public class QuitterTest
{
	@Test
	public void quitterApresConfirmationFermeLaSessionEtArreteLApplication() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		ServeurBouchon oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecter(oServeur);
		// The service is built by Robolectric rather than started by the app, so its shadow can
		// report isStoppedBySelf.
		UpdateService oMiseAJour = Robolectric.buildService(UpdateService.class).create().get(); // démarré par le processus relancé
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		File oSession = new File(CPropriete.getSRepertoireIni(), "session.ini");
		LocationManager oLocalisation = (LocationManager) oApplication.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(oSession.exists());
		// Connecting registered exactly one location listener, which quitting must remove.
		assertEquals(1, shadowOf(oLocalisation).getLocationUpdateListeners().size());

		// « Non » : rien ne change
		oActivite.findViewById(R.id.ButtonQuitter).performClick();
		// The confirmation is the latest dialog shown, read through ShadowAlertDialog.
		AlertDialog oConfirmation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(oApplication.getString(R.string.quitter_message), shadowOf(oConfirmation).getMessage());
		oConfirmation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal and any posted work run before the unchanged state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(oConfirmation.isShowing());
		assertTrue(oSession.exists());
		// Neither the process kill nor the service stop may have happened after the negative
		// answer.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()) || shadowOf(oMiseAJour).isStoppedBySelf());

		oActivite.findViewById(R.id.ButtonQuitter).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The quit work is posted to the main looper, so it runs only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(oSession.exists());
		// Among the log entries pending transmission, one must equal the end_application text
		// followed by "2".
		assertTrue(new LogDBAdaptateur(oApplication).getLogPourEnvoi().stream()
				.anyMatch(l -> l.getSValeur().equals(oApplication.getString(R.string.end_application) + "2")));
		// Only the first trace file is read; the test expects the disconnection text in it.
		File[] tabTraces = new File(CPropriete.getSRepertoireTrace()).listFiles();
		assertTrue(new String(Files.readAllBytes(tabTraces[0].toPath()), "UTF-8").contains(oApplication.getString(R.string.deconnexion)));
		assertTrue(shadowOf(oLocalisation).getLocationUpdateListeners().isEmpty());
		assertTrue(shadowOf(oMiseAJour).isStoppedBySelf());
		// Robolectric records the kill of the test's own pid instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		oServeur.stop();
	}
}
