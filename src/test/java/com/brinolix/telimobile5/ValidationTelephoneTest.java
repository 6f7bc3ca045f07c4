/*
 * Runs start-up twice against ServeurBouchon. The first time, the phone number is one the server
 * data does not hold: the unknown-phone message must show and no statuses may be stored. After the
 * server declares that number, a second start must reach LoginFragment. The phone must then hold
 * the web-service URL, the available version, the users, the routes and all 32 statuses from the
 * server data.
 */
package com.brinolix.telimobile5;

import android.app.Application;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.dbadapter.ParametresDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.StatutsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.TourneesDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.UtilisateursDBAdaptateur;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Validation du téléphone et téléchargement du référentiel, depuis le démarrage, contre le bouchon. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTelephoneTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void unTelephoneInconnuEstRefusePuisUnTelephoneDeclareRecoitLeReferentiel() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		// This is the same number the TELEPHONE line below declares, so only the second start is
		// accepted.
		CPropriete.getShared(oApplication).sNumeroTelephone = "356938035643800";
		Demarrage.lancer();
		assertEquals(oApplication.getString(R.string.telephone_not_found_message), ShadowToast.getTextOfLatestToast());
		// An empty status table shows that the refused phone downloaded none of the reference
		// data.
		assertEquals(0, new StatutsDBAdaptateur(oApplication).getAllStatuts().size());

		// Le bureau déclare le téléphone : au lancement suivant il est validé et reçoit le référentiel
		oServeur.ajouterDonnees("TELEPHONE|356938035643800|0");
		MainActivity oActivite = Demarrage.lancer();
		assertTrue(oActivite.oFragment instanceof LoginFragment);
		// The stored web-service address is the server's own URL with ws/ appended.
		assertEquals(oServeur.getUrl() + "ws/", new ParametresDBAdaptateur(oApplication).getValueByKey("sWsURL"));
		assertEquals("2.3.5", new ParametresDBAdaptateur(oApplication).getValueByKey("dVersionAppDispo"));
		assertEquals("jdupont", new UtilisateursDBAdaptateur(oApplication).getUtilisateurByPassword("1234").getLogin());
		assertEquals(2, new TourneesDBAdaptateur(oApplication).getAllTournees(1).size());
		assertEquals(32, new StatutsDBAdaptateur(oApplication).getAllStatuts().size());
	}
}
