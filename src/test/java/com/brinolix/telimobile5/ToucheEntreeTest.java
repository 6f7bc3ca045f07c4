/*
 * Checks that pressing Enter in the password field logs the user in. A ServeurBouchon is loaded
 * from stubs/serveur/donnees.txt and the app is started against it. The password 1234 is typed and
 * Enter is sent, after which the main activity must show TourneeFragment and the session must hold
 * user id 12.
 */
package com.brinolix.telimobile5;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** La touche Entrée dans le champ du mot de passe connecte l'utilisateur : choix de la tournée. */
@RunWith(RobolectricTestRunner.class)
public class ToucheEntreeTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void entreeDansLeMotDePasseConnecte() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// The application wrote its default url.ini before this test method runs, so writing it
		// again here points the app at this ServeurBouchon instead.
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		MainActivity oActivite = Demarrage.lancer();

		EditText oMotDePasse = oActivite.findViewById(R.id.EditPassword);
		oMotDePasse.setText("1234");
		oMotDePasse.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Idling the main looper runs whatever the key event queued there, so the fragment switch
		// is done before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(oActivite.oFragment instanceof TourneeFragment);
		assertEquals(12, CSession.getShared(RuntimeEnvironment.getApplication()).idUtilisateur);
	}
}
