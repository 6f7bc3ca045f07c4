package com.brinolix.telimobile5;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.services.GPSService;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Paths;

import static com.brinolix.telimobile5.Telephone.cliquer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accueil (téléphone ...810, scan des colis activé) : compteurs, qualité GPS, minuteur d'envoi et boutons. */
@RunWith(RobolectricTestRunner.class)
public class AccueilTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	private static String texte(MainActivity oActivite, int idVue)
	{
		return ((TextView) oActivite.findViewById(idVue)).getText().toString();
	}

	/** Un point GPS ; les positions sont enregistrées à la seconde (clé DateHeure), comme un fix toutes les iNbSecondeMinMajPosition. */
	private static void fix(LocationManager oGps, double dLatitude, float fPrecision, long lHeureMs) throws InterruptedException
	{
		Thread.sleep(1000);
		Location oFix = new Location(LocationManager.GPS_PROVIDER);
		oFix.setLatitude(dLatitude);
		oFix.setLongitude(4.832);
		oFix.setAccuracy(fPrecision);
		oFix.setElapsedRealtimeNanos(lHeureMs * 1000000);
		shadowOf(oGps).simulateLocation(oFix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lAccueilAfficheLesCompteursEtOuvreChaqueEcran() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		oServeur.setParametre("356938035643810", "bScanAuColis", "1");
		MainActivity oActivite = Telephone.connecter(oServeur);
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		assertEquals("0 position en attente", texte(oActivite, R.id.sNbPosition));
		assertEquals("0 photo en attente", texte(oActivite, R.id.sNbPhoto));
		assertEquals("0 mission ", texte(oActivite, R.id.sMissions));
		assertTrue(texte(oActivite, R.id.sInfos).startsWith("T101 / 12 / "));
		assertEquals("356938035643810", texte(oActivite, R.id.sNumImei));
		assertEquals(View.GONE, oActivite.findViewById(R.id.progressBar1).getVisibility());

		// Deux points GPS précis sont enregistrés ; le troisième, trop imprécis (iPrecisionGPS 46), ne l'est pas mais fixe la qualité affichée
		GPSService.startService(oApplication);
		LocationManager oGps = (LocationManager) oApplication.getSystemService(Context.LOCATION_SERVICE);
		fix(oGps, 45.7578, 8, 0);
		fix(oGps, 45.7678, 10, 60000);
		fix(oGps, 45.7778, 120, 120000);
		// Un tic du minuteur d'envoi rafraîchit l'écran
		GDNotificationService.notify(oActivite, "TELIMOBILE_TIMER", 40);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, ((ProgressBar) oActivite.findViewById(R.id.ProgressBar01)).getProgress());
		assertEquals("2 positions en attente", texte(oActivite, R.id.sNbPosition));
		ProgressBar oQualiteGps = oActivite.findViewById(R.id.progressBar1);
		assertEquals(View.VISIBLE, oQualiteGps.getVisibility());
		assertEquals(40, oQualiteGps.getProgress());

		// La synchronisation envoie les positions et reçoit les messages de la tournée 101
		oServeur.ajouterMessage(101, "Consigne", "Passer au quai 2.", false);
		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		Boucle.jusqua(() -> new MissionsDBAdaptateur(oApplication).getAllMessage().size() == 2);
		GDNotificationService.notify(oActivite, "TELIMOBILE_TIMER", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0 position en attente", texte(oActivite, R.id.sNbPosition));
		assertEquals("2 missions ", texte(oActivite, R.id.sMissions));

		// Chaque bouton ouvre son écran, dont on revient à l'accueil
		cliquer(oActivite, R.id.ButtonScannerRecepisse);
		assertTrue(oActivite.oFragment instanceof LivraisonFragment);
		cliquer(oActivite, R.id.QuitterButton);
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		cliquer(oActivite, R.id.ButtonScannerColis);
		assertTrue(oActivite.oFragment instanceof ScannerColisFragment);
		cliquer(oActivite, R.id.QuitterButton);
		cliquer(oActivite, R.id.ButtonMission);
		assertTrue(oActivite.oFragment instanceof MissionsFragment);
		cliquer(oActivite, R.id.buttonRetour);
		cliquer(oActivite, R.id.ButtonPreferences);
		assertTrue(oActivite.oFragment instanceof PreferencesFragment);
		cliquer(oActivite, R.id.QuitterButton);
		assertTrue(oActivite.oFragment instanceof HomeFragment);

		// Quitter demande confirmation : Non garde la session ; Oui (qui la supprime, RedemarrageTest) arrête le GPS et le processus
		File oSession = new File(CPropriete.getSRepertoireIni(), "session.ini");
		ShadowProcess.clearKilledProcesses();
		cliquer(oActivite, R.id.ButtonQuitter);
		AlertDialog oConfirmation = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(oApplication.getString(R.string.quitter_message), shadowOf(oConfirmation).getMessage());
		oConfirmation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oSession.exists());
		cliquer(oActivite, R.id.ButtonQuitter);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GPSService.isGPSEnable());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
