/*
 * Robolectric test of the home screen for phone 356938035643810 with bScanAuColis set to 1. It
 * connects through Telephone.connecter to a ServeurBouchon created on port 0 and checks the
 * counters. It then drives one sync and one timer tick through GDNotificationService. Finally it
 * clicks each button in turn and checks which fragment MainActivity shows. The server is created
 * inside the test and stopped by the @After method.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import static com.brinolix.telimobile5.Telephone.cliquer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accueil (téléphone ...810, scan des colis activé) : compteurs, minuteur d'envoi et boutons des écrans. Le GPS
 * (SuiviGPSTest), les photos (LivraisonTest) et Quitter (QuitterTest) ont leur test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccueilTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		// Runs after the test whether it passed or failed, so the server never outlives it.
		oServeur.stop();
	}

	/**
	 * Reads the current text of the view with this id; the view must be a TextView or the cast
	 * throws ClassCastException.
	 */
	private static String texte(MainActivity oActivite, int idVue)
	{
		return ((TextView) oActivite.findViewById(idVue)).getText().toString();
	}

	@Test
	public void lAccueilAfficheLesCompteursEtOuvreChaqueEcran() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// Set before connecting, so the home screen is built with this setting for the phone.
		oServeur.setParametre("356938035643810", "bScanAuColis", "1");
		MainActivity oActivite = Telephone.connecter(oServeur);
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		assertEquals("356938035643810", texte(oActivite, R.id.sNumImei));
		// Only the prefix is checked; whatever follows the second separator is left unchecked.
		assertTrue(texte(oActivite, R.id.sInfos).startsWith("T101 / 12 / "));
		assertEquals("0 photo en attente", texte(oActivite, R.id.sNbPhoto));
		assertEquals("0 mission ", texte(oActivite, R.id.sMissions));

		// La synchronisation reçoit les deux messages de la tournée 101 ; le tic suivant du minuteur les compte
		oServeur.ajouterMessage(101, "Consigne", "Passer au quai 2.", false);
		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		// The sync stores the messages in the background, so the message table is polled, for up
		// to 20 s, until it holds exactly 2.
		Boucle.jusqua(() -> new MissionsDBAdaptateur(oApplication).getAllMessage().size() == 2);
		GDNotificationService.notify(oActivite, "TELIMOBILE_TIMER", 40);
		// idle() runs the UI work that the tick posts on the main looper before the asserts read
		// the views.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, ((ProgressBar) oActivite.findViewById(R.id.ProgressBar01)).getProgress());
		assertEquals("2 missions ", texte(oActivite, R.id.sMissions));

		// Chaque bouton ouvre son écran, dont on revient à l'accueil
		cliquer(oActivite, R.id.ButtonScannerRecepisse);
		assertTrue(oActivite.oFragment instanceof LivraisonFragment);
		// QuitterButton leaves the delivery, scan and preferences screens; MissionsFragment is
		// left through buttonRetour instead.
		cliquer(oActivite, R.id.QuitterButton);
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		cliquer(oActivite, R.id.ButtonScannerColis);
		assertTrue(oActivite.oFragment instanceof ScannerColisFragment);
		cliquer(oActivite, R.id.QuitterButton);
		// Clicked right after leaving the scan screen, with no assertion in between that the home
		// screen is back.
		cliquer(oActivite, R.id.ButtonMission);
		assertTrue(oActivite.oFragment instanceof MissionsFragment);
		cliquer(oActivite, R.id.buttonRetour);
		cliquer(oActivite, R.id.ButtonPreferences);
		assertTrue(oActivite.oFragment instanceof PreferencesFragment);
		cliquer(oActivite, R.id.QuitterButton);
		assertTrue(oActivite.oFragment instanceof HomeFragment);
	}
}
