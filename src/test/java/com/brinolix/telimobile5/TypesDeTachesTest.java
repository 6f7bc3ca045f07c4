/*
 * Walks through each task type in the server data file. For each TMS task id, a mission_activity
 * is opened on that task, and the test checks which fragment fills R.id.formulaireTache and which
 * title shows. Where a message is listed, pressing "Suivant" with nothing entered must show that
 * toast and keep the same title. Each earlier screen is paused, stopped and destroyed before the
 * next is built, so only one mission screen is live at a time.
 */
package com.brinolix.telimobile5;

import android.content.Intent;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDBAdaptateur;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chaque type de tâche ouvre son écran (mission_activity.alimenterfragmentTache) sous son titre ; « Suivant »
 * sans saisie est refusé, avec son message, par les tâches qui l'exigent, et accepté par une tâche facultative.
 */
@RunWith(RobolectricTestRunner.class)
public class TypesDeTachesTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void chaqueTypeOuvreSonEcranEtRefuseUneSaisieManquante() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// ouvrirTache reads the tasks from the phone's own database, so this connection must leave
		// the server's tasks stored there before the loop starts.
		DeroulementMissionTest.connecter(oServeur);
		// tâche (id TMS), écran, titre, message de « Suivant » sans saisie (null : non essayé)
		Object[][] tabCas = {
				{3002L, MissionTacheNoteFragment.class, "1/2 - Note", null},
				{3003L, MissionTacheNoteMultichoixFragment.class, "2/2 - Note", null},
				{3001L, MissionTacheSaisieKmDepartFragment.class, "1/1 - Saisie des kilomètres", "Veuillez saisir le kilométrage"},
				{3005L, MissionTacheSaisiePortDuFragment.class, "2/7 - Port dû", null},
				{3006L, MissionTacheSaisieAssigneFragment.class, "3/7 - Montant assigné", "Veuillez saisir le montant encaissé"},
				{3007L, MissionTacheSaisieCRFragment.class, "4/7 - Contre-remboursement", "Veuillez saisir le montant à encaisser"},
				{3008L, MissionTacheSaisieEmballageFragment.class, "5/7 - Saisie des emballages", null},
				{3012L, MissionTacheSaisieUmEnlFragment.class, "2/4 - Nombre d'UM", "Veuillez saisir le nombre d'UM"},
				{3013L, MissionTacheSaisiePoidsEnlFragment.class, "3/4 - Saisie du poids", "Veuillez saisir le poids"},
				{3004L, MissionTacheEvenementFragment.class, "1/7 - Statut de livraison", null},
				{3010L, MissionTacheFinMissionFragment.class, "7/7 - Fin de mission", null},
				{3009L, MissionTacheSaisieSignataire.class, "6/7 - Signataire", "Veuillez saisir le nom du signataire"},
				{3017L, MissionTacheSaisieKmArriveeFragment.class, "1/2 - Saisie des kilomètres", null}};
		// Declared outside the loop so the previous screen can be torn down before the next one
		// opens, and so the last screen (task 3017) is still open for the checks after the loop.
		ActivityController<mission_activity> oControleur = null;
		for (Object[] tabCas1 : tabCas) {
			if (oControleur != null) oControleur.pause().stop().destroy();
			oControleur = ouvrirTache((Long) tabCas1[0]);
			mission_activity oMission = oControleur.get();
			// The fragment is looked up in the form container and compared by exact class, so a
			// subclass would not match.
			assertEquals(tabCas1[1], oMission.getSupportFragmentManager().findFragmentById(R.id.formulaireTache).getClass());
			assertEquals(tabCas1[2], DeroulementMissionTest.titre(oMission));
			if (tabCas1[3] != null) {
				DeroulementMissionTest.suivant(oMission);
				assertEquals(tabCas1[3], ShadowToast.getTextOfLatestToast());
				// The unchanged title shows that the refused "Suivant" left the screen on the same
				// task.
				assertEquals(tabCas1[2], DeroulementMissionTest.titre(oMission));
			}
		}
		// Le kilométrage au retour, facultatif, passe sans saisie : l'écran se ferme sur la tâche faite
		DeroulementMissionTest.suivant(oControleur.get());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertTrue(oControleur.get().isFinishing());
		// The task is loaded again from the database, so the check sees the status the screen
		// stored rather than any object it held in memory.
		assertEquals(1L, new CVoyageMissionTacheDBAdaptateur(RuntimeEnvironment.getApplication()).chargerPourIdVoyageMissionTacheTMS(3017L).getIStatut());
	}

	/** L'écran de mission ouvert sur une tâche donnée, par ses identifiants dans le téléphone. */
	private static ActivityController<mission_activity> ouvrirTache(long idTacheTMS)
	{
		// The TMS id is mapped to the phone's own ids, because the intent extras idVoyageMission
		// and idVoyageMissionTache carry those ids.
		CVoyageMissionTache oTache = new CVoyageMissionTacheDBAdaptateur(RuntimeEnvironment.getApplication()).chargerPourIdVoyageMissionTacheTMS(idTacheTMS);
		Intent oIntent = new Intent(RuntimeEnvironment.getApplication(), mission_activity.class);
		oIntent.putExtra("idVoyageMission", oTache.getIdVoyageMission());
		oIntent.putExtra("idVoyageMissionTache", oTache.getIdVoyageMissionTache());
		// setup() takes the activity through create, start and resume, so the task fragment is
		// already in place when the caller looks it up.
		return Robolectric.buildActivity(mission_activity.class, oIntent).setup();
	}
}
