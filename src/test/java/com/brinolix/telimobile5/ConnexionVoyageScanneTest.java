/*
 * Robolectric test of login with web services by voyage number. Phone 356938035643811 enters
 * password 1234 and voyage 1003. The test waits for TourneeChargeeFragment, checks the session
 * voyage, and then uses ConnexionServicesWebTest.verifierListe to expect exactly one mission.
 */
package com.brinolix.telimobile5;

import android.widget.EditText;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Connexion avec services web par numéro de voyage (téléphone ...811, auquel le voyage 1003 est lié). */
@RunWith(RobolectricTestRunner.class)
public class ConnexionVoyageScanneTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void leVoyageSaisiEstTelechargeParSonNumero() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		CPropriete.getShared(RuntimeEnvironment.getApplication()).sNumeroTelephone = "356938035643811";
		MainActivity oActivite = Demarrage.lancer();

		((EditText) oActivite.findViewById(R.id.EditPassword)).setText("1234");
		((EditText) oActivite.findViewById(R.id.EditTournee)).setText("1003");
		oActivite.findViewById(R.id.connecter).performClick();
		// Polled with Boucle.jusqua rather than a single idle(), because the voyage is loaded by
		// background work; the test fails after 20 s.
		Boucle.jusqua(() -> oActivite.oFragment instanceof TourneeChargeeFragment);
		assertEquals(1003, CSession.getShared(RuntimeEnvironment.getApplication()).idVoyage);
		ConnexionServicesWebTest.verifierListe(oActivite, 1, "Passage dépôt Vénissieux");
	}
}
