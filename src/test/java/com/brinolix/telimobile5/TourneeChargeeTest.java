/*
 * Walks through the loaded-voyage screen of voyage 1001 from start to end against a stub server.
 * It checks the six pager sheets, previous/next navigation, and a mission the server adds through
 * a notification. It then checks the voyage detail list and logout. All steps share one
 * MainActivity and one ServeurBouchon, so their order matters: the added mission makes seven
 * missions, and the detail screen then lists seven. After each UI action the main looper is idled,
 * so that posted work runs before the assertions.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.tools.ReadWriteFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Écran du voyage chargé : fiches de chaque type, mission précédente/suivante, mission ajoutée par le serveur,
 * détail du voyage et déconnexion.
 */
@RunWith(RobolectricTestRunner.class)
public class TourneeChargeeTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void lesFichesLeParcoursLeDetailEtLaDeconnexion() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecterAuVoyage(oServeur);
		assertEquals("T101.1", texte(oActivite, R.id.sTournee));
		// Zero missions done out of six, so 0%.
		assertEquals("( 0/6 - 0% )", texte(oActivite, R.id.pourcentageTournee));

		// Une fiche par mission, du type de la mission, numérotée de 1 à 6
		ViewPager oPager = (ViewPager) oActivite.findViewById(R.id.pagerView);
		// Both arrays are indexed by pager position 0 to 5. A null receipt means that sheet's
		// receipt text is not checked.
		Class<?>[] tabCFiches = {MissionTourneeFragment.class, MissionLivraisonFragment.class, MissionLivraisonFragment.class,
				MissionEnlevementFragment.class, MissionRamasseFragment.class, MissionTourneeFragment.class};
		String[] tabSRecepisses = {null, "R.P0001001", "R.R0001002", "R.E0001003", "R.M0001004", null};
		for (int i = 0; i < 6; i++) {
			oPager.setCurrentItem(i);
			// Lets the work queued by the page change run, so the fragment returned below already
			// has its view.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Fragment oFiche = (Fragment) oPager.getAdapter().instantiateItem(oPager, i);
			assertEquals(tabCFiches[i], oFiche.getClass());
			// The number shown is the position plus one; for example, index 0 shows "1".
			assertEquals(String.valueOf(i + 1), ((TextView) oFiche.getView().findViewById(R.id.textViewMission)).getText().toString());
			if (tabSRecepisses[i] != null)
				assertEquals(tabSRecepisses[i], ((TextView) oFiche.getView().findViewById(R.id.sRecepPetit)).getText().toString());
		}
		// La fiche de la ramasse titre son instruction d'enlèvement
		Fragment oRamasse = (Fragment) oPager.getAdapter().instantiateItem(oPager, 4);
		assertEquals("Instructions d'enlèvement :\nColis au comptoir.", ((TextView) oRamasse.getView().findViewById(R.id.texteInstruction)).getText().toString());

		// Précédente sur la première mission : l'écran reste ; puis suivante, suivante, précédente
		oActivite.findViewById(R.id.missionPrecedente).performClick();
		// On the first mission, "previous" has nowhere to go, so the summary still reads "Résumé
		// de la tournée".
		assertEquals("Résumé de la tournée", texte(oActivite, R.id.sResumeMission));
		oActivite.findViewById(R.id.missionSuivante).performClick();
		assertEquals("Passage", texte(oActivite, R.id.sResumeMission));
		oActivite.findViewById(R.id.missionSuivante).performClick();
		assertEquals("Livraison R0001002", texte(oActivite, R.id.sResumeMission));
		oActivite.findViewById(R.id.missionPrecedente).performClick();
		assertEquals("Passage", texte(oActivite, R.id.sResumeMission));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Le bureau ajoute une livraison : l'alerte paraît, son clic nomme le récépissé et l'efface
		oServeur.ajouterDonnees("POSITION|idPosition=5005|sNumRecepisse=R0001005|sNomDestinataire=Fleuriste Rose|fMontantAssigne=30|fMontantPortDu=45\n"
				+ "MISSION|idVoyageMission=2007|idVoyage=1001|iType=3|iOrdre=6|idPosition=5005|sLibelle=Livraison ajoutée");
		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		// The update is not checked right away: this polls until the warning icon becomes visible.
		Boucle.jusqua(() -> oActivite.findViewById(R.id.imageWarning1).getVisibility() == View.VISIBLE);
		oActivite.findViewById(R.id.imageWarning1).performClick();
		// The toast text ends with a space after the receipt number.
		assertEquals("R0001005 ", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, oActivite.findViewById(R.id.imageWarning1).getVisibility());
		// The six loaded missions plus the one added give seven.
		assertEquals(7, new CVoyageMissionDBAdaptateur(oApplication).getTabVoyageMissionPour(1001).size());
		// Sa fiche : montant assigné et port dû, sans contre-remboursement, n'annonce pas de contre-remboursement
		oPager.setCurrentItem(6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Fragment oAjoutee = (Fragment) oPager.getAdapter().instantiateItem(oPager, 6);
		assertEquals("R.R0001005", ((TextView) oAjoutee.getView().findViewById(R.id.sRecepPetit)).getText().toString());
		// With no cash-on-delivery value, the cash-on-delivery text stays empty.
		assertEquals("", ((TextView) oAjoutee.getView().findViewById(R.id.texteCR)).getText().toString());

		// Détail du voyage : les 7 missions et l'avancement
		oActivite.findViewById(R.id.detailTournee).performClick();
		Intent oIntent = shadowOf(oActivite).getNextStartedActivity();
		voyagemission_activity oDetail = Robolectric.buildActivity(voyagemission_activity.class, oIntent).setup().get();
		ListView oListe = (ListView) oDetail.findViewById(R.id.listeVoyageMission);
		assertEquals(7, oListe.getAdapter().getCount());
		// The seven missions now include the added one, and none of them is done yet.
		assertEquals("( 0/7 - 0% )", ((TextView) oDetail.findViewById(R.id.sTxtRealisation)).getText().toString());
		// Closes the detail screen before the logout steps act on the main activity again.
		oDetail.finish();

		// Déconnexion : « Non » garde la session, « Oui » la supprime et arrête l'application
		oActivite.findViewById(R.id.imageDeconnexion).performClick();
		// The negative button is "Non", so session.ini must not yet hold "KO".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals("KO", ReadWriteFile.readFileIni("session.ini"));
		oActivite.findViewById(R.id.imageDeconnexion).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// "KO" in session.ini is what marks the session as removed. The next line checks that the
		// app's own process was killed.
		assertEquals("KO", ReadWriteFile.readFileIni("session.ini"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * Reads the displayed text of the view with the given id. It throws a ClassCastException if
	 * that view is not a TextView.
	 */
	static String texte(MainActivity oActivite, int idVue)
	{
		return ((TextView) oActivite.findViewById(idVue)).getText().toString();
	}
}
