/*
 * Robolectric test of password login without web services. It points the app at a ServeurBouchon
 * through TestTelimobileApplication.ecrireUrl, sets the phone number and starts the app with
 * Demarrage.lancer. It tries a wrong password and then the right one. It then picks the second
 * tour in the spinner, validates, and checks the ids that CSession holds afterwards.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connexion par mot de passe sans services web (téléphone ...810) : choix de la tournée puis accueil. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionSansServicesWebTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void leMotDePasseMeneAuChoixDeLaTourneePuisALAccueil() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		// Set before Demarrage.lancer, so the login screen and its checks use this phone from the
		// start.
		CPropriete.getShared(oApplication).sNumeroTelephone = "356938035643810";
		MainActivity oActivite = Demarrage.lancer();
		assertTrue(oActivite.oFragment instanceof LoginFragment);

		((EditText) oActivite.findViewById(R.id.EditPassword)).setText("0000");
		oActivite.findViewById(R.id.connecter).performClick();
		// idle() runs the work the click posts on the main looper; the asserts below rely on its
		// result being ready without polling.
		shadowOf(Looper.getMainLooper()).idle();
		// The password 0000 is refused with the user-not-found toast, and the screen stays on
		// LoginFragment.
		assertEquals(oApplication.getString(R.string.user_not_found_message), ShadowToast.getTextOfLatestToast());
		assertTrue(oActivite.oFragment instanceof LoginFragment);

		((EditText) oActivite.findViewById(R.id.EditPassword)).setText("1234");
		oActivite.findViewById(R.id.connecter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oActivite.oFragment instanceof TourneeFragment);
		Spinner oTournees = oActivite.findViewById(R.id.SpinnerTournees);
		// Compared with the String T101, so the spinner's adapter holds plain tour labels.
		assertEquals("T101", oTournees.getSelectedItem());
		// Index 1 is the second tour; the checks below expect its id to be 102.
		oTournees.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		oActivite.findViewById(R.id.BoutonValidTournee).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(oActivite.oFragment instanceof HomeFragment);
		// These are the user id and tour id that CSession holds once the tour choice is validated.
		assertEquals(12, CSession.getShared(oApplication).idUtilisateur);
		assertEquals(102, CSession.getShared(oApplication).idTournee);
	}
}
