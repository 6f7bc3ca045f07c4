package com.brinolix.telimobile5;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDonneeDBAdaptateur;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * « Précédent » (FragmentBrinolix.clickPrecedent) : la dernière tâche faite redevient à faire et perd ses saisies,
 * en sautant celles qu'un événement a closes ; un nouvel événement les rouvre.
 */
@RunWith(RobolectricTestRunner.class)
public class PrecedentTacheTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void precedentDefaitLaTacheFaiteAvantLaTacheEnCours() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = DeroulementMissionTest.connecter(oServeur);
		mission_activity oMission = DeroulementMissionTest.ouvrir(oActivite, 2, false);
		// Sur la première tâche, « Précédent » est inerte
		assertEquals("1/7 - Statut de livraison", DeroulementMissionTest.titre(oMission));
		// The first task has no listener, so "Précédent" does nothing there.
		assertFalse(oMission.findViewById(R.id.boutonPrecedent).hasOnClickListeners());
		// button1 moves task 1 to task 2, and Suivant moves task 2 to task 3.
		DeroulementMissionTest.cliquer(oMission, R.id.button1);
		DeroulementMissionTest.suivant(oMission);
		assertEquals("3/7 - Montant assigné", DeroulementMissionTest.titre(oMission));
		DeroulementMissionTest.cliquer(oMission, R.id.boutonPrecedent);
		assertEquals("2/7 - Port dû", DeroulementMissionTest.titre(oMission));
		// Going back clears the earlier task's entry, so the amount reads as "".
		assertEquals("", donnee(oMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_FMONTANT));
		DeroulementMissionTest.cliquer(oMission, R.id.boutonPrecedent);
		assertEquals("1/7 - Statut de livraison", DeroulementMissionTest.titre(oMission));
		assertEquals("", donnee(oMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCODE_EVENEMENT));

		// « Livré avec réserves » clôt encaissements et emballages : on passe au signataire, et on en revient
		DeroulementMissionTest.cliquer(oMission, R.id.button3);
		((ViewGroup) oMission.findViewById(R.id.listeEvenement)).getChildAt(1).performClick();
		assertEquals("", donnee(oMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCODE_EVENEMENT));
		DeroulementMissionTest.suivant(oMission);
		// The event closes tasks 2 to 5, so Suivant jumps from 1 to 6.
		assertEquals("6/7 - Signataire", DeroulementMissionTest.titre(oMission));
		assertEquals("LIVRCA", donnee(oMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCODE_EVENEMENT));
		// "Précédent" also skips the closed tasks, landing on 1 rather than 5.
		DeroulementMissionTest.cliquer(oMission, R.id.boutonPrecedent);
		assertEquals("1/7 - Statut de livraison", DeroulementMissionTest.titre(oMission));
		DeroulementMissionTest.cliquer(oMission, R.id.button1);
		assertEquals("2/7 - Port dû", DeroulementMissionTest.titre(oMission));
		// The new event replaces LIVRCA and reopens task 2.
		assertEquals("LIVCFM", donnee(oMission, CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCODE_EVENEMENT));

		// « Livré avec manquant » liste les UM : celle qu'on touche deux fois passe conforme puis manquante,
		// à l'écran comme dans ses saisies
		DeroulementMissionTest.cliquer(oMission, R.id.boutonPrecedent);
		DeroulementMissionTest.cliquer(oMission, R.id.button3);
		((ViewGroup) oMission.findViewById(R.id.listeEvenement)).getChildAt(0).performClick();
		ListView oUms = (ListView) oMission.findViewById(R.id.ligneResumeCab);
		// getView with a null convertView builds a fresh row, so the button text read below
		// reflects the stored state and not a reused view.
		oUms.getAdapter().getView(0, null, oUms).findViewById(R.id.action).performClick();
		oUms.getAdapter().getView(1, null, oUms).findViewById(R.id.action).performClick();
		assertEquals("MQT", ((Button) oUms.getAdapter().getView(1, null, oUms).findViewById(R.id.action)).getText().toString());
		// There is one statut-UM entry per UM, in list order.
		assertEquals(List.of("CFM", "MQT"), new CVoyageMissionTacheDonneeDBAdaptateur(oMission).getTabVoyageMissionTacheDonneePour(
				mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_STATUT_UM)
				.stream().map(CVoyageMissionTacheDonnee::getSValeur).collect(Collectors.toList()));
	}

	/** La saisie de cette clé pour la mission en cours, "" s'il n'y en a pas. */
	private static String donnee(mission_activity oMission, String sCle)
	{
		// This reads the mission from mission_activity's static field, so it only works while a
		// mission is open.
		return new CVoyageMissionTacheDonnee().chargerFrom(oMission, mission_activity.oVoyageMission.getIdVoyageMission(), sCle).getSValeur();
	}
}
