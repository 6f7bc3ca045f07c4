/*
 * Checks the port-due task of mission 2301 on trip 1004. The test points the app at a stub server,
 * connects through the OuvertureMissionTest helpers and opens the mission at its first of two
 * tasks. It fills in the amount, the payment type and the cheque number, then validates. It checks
 * the three stored task values and that the second task, end of mission, shows the amount. tache
 * returns whatever fragment currently sits in the task container, and donnee reads a stored value
 * by mission id and key.
 */
package com.brinolix.telimobile5;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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

/** La tâche « port dû » (mission 2301 du voyage 1004) : montant et mode de règlement saisis, puis tâche suivante. */
@RunWith(RobolectricTestRunner.class)
public class PortDuTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void lePortDuSaisiEstEnregistreEtMeneALaTacheSuivante() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// The stub's URL is written before Demarrage.lancer, so the launched app starts with the
		// stub's address.
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		MainActivity oActivite = OuvertureMissionTest.connecterAuVoyage1004(Demarrage.lancer());
		oActivite.findViewById(R.id.Debuter).performClick();
		mission_activity oMission = OuvertureMissionTest.ouvrirMission(oActivite, 2301, "1/2").get();

		assertTrue(tache(oMission) instanceof MissionTacheSaisiePortDuFragment);
		assertEquals("1/2" + oMission.getString(R.string.port), ((TextView) oMission.findViewById(R.id.sTitreTache)).getText().toString());
		View oTache = tache(oMission).getView();
		((EditText) oTache.findViewById(R.id.sMontantEncaissement)).setText("45");
		((Spinner) oTache.findViewById(R.id.sListeDeroulanteEncaissement)).setSelection(1);
		// Idling lets the spinner's selection handler run before the row's visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, oTache.findViewById(R.id.ligneCheque).getVisibility());
		((EditText) oTache.findViewById(R.id.sNumCheque)).setText("0012345");
		oMission.findViewById(R.id.boutonValider).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The open mission is read from the static field on mission_activity.
		long idMission = mission_activity.oVoyageMission.getIdVoyageMission();
		assertEquals("45", donnee(oMission, idMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_FMONTANT));
		assertEquals("Chèque", donnee(oMission, idMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_TYPE_REGLEMENT));
		assertEquals("0012345", donnee(oMission, idMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_SNUM_CHEQUE));
		// La tâche suivante, la fin de mission, reprend le montant encaissé
		assertTrue(tache(oMission) instanceof MissionTacheFinMissionFragment);
		assertEquals("2/2" + oMission.getString(R.string.fin_mission), ((TextView) oMission.findViewById(R.id.sTitreTache)).getText().toString());
		// The stored "45" is shown as the float 45.0 followed by the currency and a trailing
		// space.
		assertEquals("45.0 EUR ", ((TextView) tache(oMission).getView().findViewById(R.id.sInfos3)).getText().toString());
	}

	static android.support.v4.app.Fragment tache(mission_activity oMission)
	{
		// The container's fragment is replaced on each validation, so callers fetch it again
		// rather than keeping a reference.
		return oMission.getSupportFragmentManager().findFragmentById(R.id.formulaireTache);
	}

	static String donnee(mission_activity oMission, long idMission, String sCle)
	{
		return new CVoyageMissionTacheDonnee().chargerFrom(oMission, idMission, sCle).getSValeur();
	}
}
