package com.brinolix.telimobile5;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.lecteur.CaptureActivity;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ouverture d'une mission depuis l'écran de la tournée chargée (voyage 1004) : bouton « Débuter », bouton
 * d'une fiche, fiche à scanner d'abord (le code lu ouvre sa mission).
 */
@RunWith(RobolectricTestRunner.class)
public class OuvertureMissionTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void debuterUneFicheOuUnCodeLuOuvrentLaMission() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		MainActivity oActivite = connecterAuVoyage1004(Demarrage.lancer());

		// « Débuter » : la mission affichée
		oActivite.findViewById(R.id.Debuter).performClick();
		// The screen is closed before the same mission is opened again by another route.
		ouvrirMission(oActivite, 2301, "1/2").pause().stop().destroy();

		// Le bouton de la fiche de cette mission
		fiche(oActivite, 2301).getView().findViewById(R.id.Debuter).performClick();
		ouvrirMission(oActivite, 2301, "1/2").pause().stop().destroy();

		// La fiche de la mission 2302 demande un scan : le code de son UM l'ouvre
		fiche(oActivite, 2302).getView().findViewById(R.id.Debuter).performClick();
		// This fiche needs a scan first, so the CaptureActivity reader is started for a result.
		ShadowActivity.IntentForResult oLecteur = shadowOf(oActivite).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), oLecteur.intent.getComponent().getClassName());
		// The reader's reply is faked with the same extras a real scan returns. The UM code must
		// belong to mission 2302.
		shadowOf(oActivite).receiveResult(oLecteur.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "UM0004002001").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
		ouvrirMission(oActivite, 2302, "2/2");

		// Le bureau annule les deux missions : le voyage n'en compte plus aucune
		oServeur.annulerMission(2301);
		oServeur.annulerMission(2302);
		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		CVoyageMissionDBAdaptateur oMissions = new CVoyageMissionDBAdaptateur(oActivite);
		// 5 is the status a mission gets once the office cancels it.
		Boucle.jusqua(() -> oMissions.chargerPourIdVoyageMissionTMS(2301).getIStatutMetier() == 5
				&& oMissions.chargerPourIdVoyageMissionTMS(2302).getIStatutMetier() == 5);
		// Clicking refreshes the tour counter.
		oActivite.findViewById(R.id.missionSuivante).performClick();
		// Cancelled missions are no longer counted, so both the total and the progress drop to 0.
		assertEquals("( 0/0 - 0% )", ((TextView) oActivite.findViewById(R.id.pourcentageTournee)).getText().toString());
	}

	/** Connexion par code tournée 101, indice 3 : l'écran de la tournée chargée. */
	static MainActivity connecterAuVoyage1004(MainActivity oActivite) throws Exception
	{
		((EditText) oActivite.findViewById(R.id.EditPassword)).setText("1234");
		((EditText) oActivite.findViewById(R.id.EditTournee2)).setText("101");
		((EditText) oActivite.findViewById(R.id.EditTourneeIndice)).setText("3");
		oActivite.findViewById(R.id.connecter).performClick();
		// Connecting is asynchronous. The wait ends when the loaded-tour screen is shown.
		Boucle.jusqua(() -> oActivite.oFragment instanceof TourneeChargeeFragment);
		return oActivite;
	}

	/** L'écran de mission que l'appli a lancé, ouvert comme le système le ferait : la mission attendue et son titre (numéro affiché = iOrdre + 1). */
	static ActivityController<mission_activity> ouvrirMission(Activity oActivite, long idVoyageMissionTMS, String sNumero)
	{
		// getNextStartedActivity consumes the intent, so each call needs a new launch since the
		// previous one.
		Intent oIntent = shadowOf(oActivite).getNextStartedActivity();
		assertEquals(mission_activity.class.getName(), oIntent.getComponent().getClassName());
		assertEquals(new CVoyageMissionDBAdaptateur(oActivite).chargerPourIdVoyageMissionTMS(idVoyageMissionTMS).getIdVoyageMission(),
				oIntent.getLongExtra("idVoyageMission", 0));
		// setup() takes the activity through create, start and resume, as the system would.
		ActivityController<mission_activity> oControleur = Robolectric.buildActivity(mission_activity.class, oIntent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The title is the "mission" string followed by the number: "1/2" is iOrdre + 1 over the
		// number of missions.
		assertEquals(oActivite.getString(R.string.mission) + sNumero, ((TextView) oControleur.get().findViewById(R.id.sTitre)).getText().toString());
		return oControleur;
	}

	/** La fiche (page du pager de l'écran de la tournée) d'une mission. */
	private static Fragment fiche(MainActivity oActivite, long idVoyageMissionTMS)
	{
		long idVoyageMission = new CVoyageMissionDBAdaptateur(oActivite).chargerPourIdVoyageMissionTMS(idVoyageMissionTMS).getIdVoyageMission();
		for (Fragment oFiche : oActivite.oFragment.getChildFragmentManager().getFragments())
			if (oFiche.getArguments().getLong("idVoyageMission") == idVoyageMission) return oFiche;
		throw new AssertionError("pas de fiche pour " + idVoyageMissionTMS);
	}
}
