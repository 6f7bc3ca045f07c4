/*
 * Checks that a logged-in session survives a simulated process restart and that confirming the
 * quit dialog deletes it. The test connects through the stub server with Telephone.connecter,
 * calls redemarrer to drop the in-memory singletons and relaunch, and reads the session back
 * through CSession. After quitting it restarts once more and expects the login screen. redemarrer
 * only resets state and delegates the new start to Demarrage.lancer, so it needs a first launch to
 * have happened; being static and package-visible, other tests can call it too.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session gardée d'un lancement à l'autre (session.ini) ; « Quitter » la supprime (téléphone ...810). */
@RunWith(RobolectricTestRunner.class)
public class RedemarrageTest
{
	/**
	 * Assigned by the test itself; arreter stops it after the test, whether it passed or failed.
	 */
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void laSessionEstRelueAuRedemarrageEtSupprimeeEnQuittant() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecter(oServeur);
		assertTrue(oActivite.oFragment instanceof HomeFragment);

		oActivite = redemarrer();
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		// These ids can only come from session.ini here: redemarrer has nulled the CSession
		// singleton, so getShared has to rebuild it from the file.
		assertEquals(12, CSession.getShared(oApplication).idUtilisateur);
		assertEquals(101, CSession.getShared(oApplication).idTournee);

		oActivite.findViewById(R.id.ButtonQuitter).performClick();
		// Quitting asks for confirmation first. The click on the positive button of the latest
		// dialog confirms it, and idle runs the queued work so session.ini is deleted before the
		// check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(CPropriete.getSRepertoireIni(), "session.ini").exists());

		oActivite = redemarrer();
		// With the file gone, the relaunch has no session to restore and lands on the login
		// screen.
		assertTrue(oActivite.oFragment instanceof LoginFragment);
	}

	/**
	 * Un nouveau processus : ni session ni abonnés aux notifications en mémoire (singletons « shared »),
	 * puis l'appli relancée comme par le lanceur.
	 */
	static MainActivity redemarrer() throws Exception
	{
		// Reflection sets each class's private static field named shared back to null, as a fresh
		// process would have it. getDeclaredField throws if that field is renamed.
		for (Class<?> oClasse : new Class<?>[] {CSession.class, GDNotificationService.class}) {
			Field oShared = oClasse.getDeclaredField("shared");
			oShared.setAccessible(true);
			oShared.set(null, null);
		}
		// The static flag is reset as well, since within one JVM it keeps its value from the
		// previous launch.
		MainActivity.bDepuisTournee = false;
		return Demarrage.lancer();
	}
}
