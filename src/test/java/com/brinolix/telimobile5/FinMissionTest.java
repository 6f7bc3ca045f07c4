/*
 * Runs the end-of-mission flow for mission 2301 of voyage 1004 against a stub server, and checks
 * what is stored for that mission. The test connects, sets a fake phone position, enters an amount
 * and reaches the end screen. It then goes back to the amount screen, enters the amount again and
 * validates twice. Finally it reads the stored values back by mission id. The activity, the stub
 * server and the stored data are shared by every step, so the steps must run in this order.
 */
package com.brinolix.telimobile5;

import android.os.Looper;
import android.widget.EditText;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** La fin de mission (2301, voyage 1004) enregistre la position du téléphone et la mission suivante (2302). */
@RunWith(RobolectricTestRunner.class)
public class FinMissionTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void laFinDeMissionEnregistreLatitudeLongitudeEtMissionSuivante() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// Called before the app is launched on the next line, so that the launched app gets the
		// stub's ini URL.
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		MainActivity oActivite = OuvertureMissionTest.connecterAuVoyage1004(Demarrage.lancer());
		// These coordinates are the ones expected back as text at the end, "45.7601" and "4.8412".
		Telephone.localiser(45.7601, 4.8412);

		oActivite.findViewById(R.id.Debuter).performClick();
		mission_activity oMission = OuvertureMissionTest.ouvrirMission(oActivite, 2301, "1/2").get();
		((EditText) PortDuTest.tache(oMission).getView().findViewById(R.id.sMontantEncaissement)).setText("45");
		oMission.findViewById(R.id.boutonValider).performClick();
		// Runs the work posted to the main looper, so the switch to the end screen has happened
		// before the assertion checks it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PortDuTest.tache(oMission) instanceof MissionTacheFinMissionFragment);
		// « Précédent » de l'écran de fin ramène au port dû, à saisir de nouveau
		PortDuTest.tache(oMission).getView().findViewById(R.id.boutonPrecedent).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PortDuTest.tache(oMission) instanceof MissionTacheSaisiePortDuFragment);
		((EditText) PortDuTest.tache(oMission).getView().findViewById(R.id.sMontantEncaissement)).setText("45");
		oMission.findViewById(R.id.boutonValider).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PortDuTest.tache(oMission) instanceof MissionTacheFinMissionFragment);
		// Read before the last validation, which finishes the activity; this id is then used to
		// look up every stored value.
		long idMission = mission_activity.oVoyageMission.getIdVoyageMission();
		oMission.findViewById(R.id.boutonValider).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(oMission.isFinishing());
		assertEquals("45.7601", PortDuTest.donnee(oMission, idMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_FIN_MISSION_FLATITUDE));
		assertEquals("4.8412", PortDuTest.donnee(oMission, idMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_FIN_MISSION_FLONGITUDE));
		// The next mission of 2301 in the stub data is 2302, stored as text.
		assertEquals("2302", PortDuTest.donnee(oMission, idMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_FIN_MISSION_IDMISSIONSUIVANTE));
	}
}
