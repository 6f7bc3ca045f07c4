package com.brinolix.telimobile5;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Déroulement des missions (mission_activity) depuis la liste de la tournée : chaque tâche s'affiche dans
 * l'ordre, « Suivant » enregistre sa saisie et passe à la suivante ; la mission finie est résumée et postée.
 */
@RunWith(RobolectricTestRunner.class)
public class DeroulementMissionTest
{
	private ServeurBouchon oServeur;
	/**
	 * Static so that ouvrir can destroy the screen from its previous call; connecter resets it.
	 */
	private static ActivityController<mission_activity> oControleur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void lesTachesSeSuiventJusquAuResumeEtLaMissionFiniePartAuServeur() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = connecter(oServeur);
		// Fixes the position before any mission; it gives the 45.7578 checked in the posted
		// mission.
		Telephone.localiser(45.7578, 4.832);

		// Départ agence : le kilométrage oublié est réclamé
		mission_activity oMission = ouvrir(oActivite, 0, false);
		assertEquals("1/1 - Saisie des kilomètres", titre(oMission));
		suivant(oMission);
		// Suivant with no mileage stays on the task and shows a toast.
		assertEquals("Veuillez saisir le kilométrage", ShadowToast.getTextOfLatestToast());
		saisir(oMission, R.id.iNbKmDepart, "12345");
		suivant(oMission);
		assertTrue(oMission.isFinishing());

		// Passage : note, choix multiple, puis l'écran enchaîne sur la livraison suivante
		oMission = ouvrir(oActivite, 0, false);
		assertEquals("1/2 - Note", titre(oMission));
		assertEquals("Demandez les bons au chef de quai.", texte(oMission, R.id.sMessage));
		suivant(oMission);
		assertEquals("2/2 - Note", titre(oMission));
		((Spinner) oMission.findViewById(R.id.sListeChoix)).setSelection(2);
		suivant(oMission);
		// After the passage the screen goes straight to the seven tasks of the next delivery.
		assertEquals("1/7 - Statut de livraison", titre(oMission));
		// button1 picks the status and moves on without Suivant.
		cliquer(oMission, R.id.button1);
		assertEquals("2/7 - Port dû", titre(oMission));
		// Port dû shows 45, which is kept as it is.
		assertEquals("45", texte(oMission, R.id.sMontantEncaissement));
		suivant(oMission);
		assertEquals("3/7 - Montant assigné", titre(oMission));
		saisir(oMission, R.id.sMontantEncaissement, "30.5");
		((Spinner) oMission.findViewById(R.id.sListeDeroulanteEncaissement)).setSelection(1);
		suivant(oMission);
		assertEquals("Veuillez saisir le numéro du chèque", ShadowToast.getTextOfLatestToast());
		saisir(oMission, R.id.sNumCheque, "0012345");
		suivant(oMission);
		assertEquals("4/7 - Contre-remboursement", titre(oMission));
		saisir(oMission, R.id.sMontantEncaissement, "250");
		suivant(oMission);
		// Emballages : les consignés (Europe 2, CHEP 1) doivent être saisis
		assertEquals("5/7 - Saisie des emballages", titre(oMission));
		TableLayout oTable = (TableLayout) oMission.findViewById(R.id.tabEmballage);
		// Row 0 is the header; row 1, column 1 shows 2 expected Europe pallets.
		assertEquals("2", ((TextView) ((TableRow) oTable.getChildAt(1)).getChildAt(1)).getText().toString());
		suivant(oMission);
		assertEquals("Saisie des emballages incomplète", ShadowToast.getTextOfLatestToast());
		// Rows 1 and 2 each get counts in columns 2 and 3.
		for (int i = 1; i <= 2; i++) {
			((EditText) ((TableRow) oTable.getChildAt(i)).getChildAt(2)).setText("2");
			((EditText) ((TableRow) oTable.getChildAt(i)).getChildAt(3)).setText("1");
		}
		suivant(oMission);
		assertEquals("6/7 - Signataire", titre(oMission));
		saisir(oMission, R.id.sSignataire, "M. Martin");
		suivant(oMission);
		assertEquals("7/7 - Fin de mission", titre(oMission));
		assertEquals("LIVCFM ", texte(oMission, R.id.sInfos1));
		// 325.5 = 45 + 30.5 + 250, the three amounts kept or entered.
		assertEquals("325.5 EUR ", texte(oMission, R.id.sInfos3));
		saisir(oMission, R.id.sCommentaire, "Quai 2");
		suivant(oMission);
		assertTrue(oMission.isFinishing());

		// La synchronisation poste la livraison finie : statut, dates, position et saisies
		Boucle.jusqua(() -> {
			// iStatutMetier 3 on mission 2003 means the server received it.
			boolean bPostee = "3".equals(oServeur.getMission(2003).get("iStatutMetier"));
			if (!bPostee) GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite); // tant qu'un cycle court, ignoré
			return bPostee;
		});
		Map<String, String> tabMission = oServeur.getMission(2003);
		// Only the day is checked, in yyyyMMdd form.
		assertTrue(tabMission.get("sDateHeureFinReel").startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
		assertEquals("45.7578", tabMission.get("fLatitudeReel"));
		// The posted id is a Double, so it is compared with 2003.0.
		String sPostee = oServeur.getMissionsPostees().stream().filter(t -> t.get("idVoyageMission").equals(2003.0)).findFirst().get().toString();
		for (String sSaisie : new String[] {"sValeur=30", "sValeur=0012345", "sValeur=250", "sValeur=M. Martin", "sValeur=Quai 2", "sSousCle=Palette CHEP"})
			assertTrue(sSaisie, sPostee.contains(sSaisie));
		// La saisie des emballages refusée n'a rien enregistré : livrés et repris, une fois chacun
		assertEquals(2, sPostee.split("sSousCle=Palette CHEP", -1).length - 1);
		// Mission 2002 reached status 3 as well.
		assertEquals("3", oServeur.getMission(2002).get("iStatutMetier"));

		// Le résumé de la livraison finie, depuis la liste où les missions terminées sont montrées
		oMission = ouvrir(oActivite, 2, true);
		assertEquals("7/7 - Résumé", titre(oMission));
		assertTrue(oMission.getSupportFragmentManager().findFragmentById(R.id.formulaireTache) instanceof MissionTacheResumeFragment);
		assertEquals("LIVCFM ", texte(oMission, R.id.sInfos1));
		// In the summary the amount sits in sInfos4, not sInfos3.
		assertEquals("325.5 EUR ", texte(oMission, R.id.sInfos4));
	}

	/** Connexion par code tournée (...809) : l'écran de la tournée chargée, en liste. */
	static MainActivity connecter(ServeurBouchon oServeur) throws Exception
	{
		MainActivity oActivite = Telephone.connecterAuVoyage(oServeur);
		oActivite.findViewById(R.id.mission_list_pager_switch).performClick();
		oControleur = null;
		return oActivite;
	}

	/** Revient à la tournée (l'écran de mission précédent fermé), puis « Débuter » sur la carte iCarte. */
	static mission_activity ouvrir(MainActivity oActivite, int iCarte, boolean bMontrerTerminees)
	{
		// Only one mission activity is kept alive at a time.
		if (oControleur != null) oControleur.pause().stop().destroy();
		// Resume is called by hand, since closing the mission screen does not return here on its
		// own.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(oActivite);
		if (bMontrerTerminees) oActivite.findViewById(R.id.check_box_masque_terminees).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		RecyclerView oListe = ((DragListView) oActivite.findViewById(R.id.mission_list_view)).getRecyclerView();
		View oCarte = oListe.getChildAt(iCarte);
		// The card is selected before Debuter is pressed.
		oCarte.findViewById(R.id.fondGeneral).performClick();
		oCarte.findViewById(R.id.Debuter).performClick();
		Intent oIntent = shadowOf(oActivite).getNextStartedActivity();
		// The started intent is built into a real activity, so its extras are passed on.
		oControleur = Robolectric.buildActivity(mission_activity.class, oIntent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return oControleur.get();
	}

	/** « Suivant » de la barre de l'écran de mission. */
	static void suivant(mission_activity oMission)
	{
		// Toasts are reset so that a check after Suivant sees only the toast it caused.
		ShadowToast.reset();
		cliquer(oMission, R.id.boutonValider);
	}

	/** Le premier bouton visible de cet id (celui de l'écran de mission avant celui de la tâche). */
	static void cliquer(mission_activity oMission, int idVue)
	{
		// Depth-first, parent before children, so the screen's bar button comes before a task
		// button with the same id.
		for (View oVue : tous(oMission.getWindow().getDecorView(), new ArrayList<>()))
			if (oVue.getId() == idVue && oVue.isShown()) {
				oVue.performClick();
				break;
			}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<View> tous(View oVue, List<View> tabVues)
	{
		tabVues.add(oVue);
		for (int i = 0; oVue instanceof ViewGroup && i < ((ViewGroup) oVue).getChildCount(); i++)
			tous(((ViewGroup) oVue).getChildAt(i), tabVues);
		return tabVues;
	}

	static void saisir(mission_activity oMission, int idVue, String sTexte)
	{
		((EditText) oMission.findViewById(R.id.formulaireTache).findViewById(idVue)).setText(sTexte);
	}

	static String texte(mission_activity oMission, int idVue)
	{
		return ((TextView) oMission.findViewById(R.id.formulaireTache).findViewById(idVue)).getText().toString();
	}

	/** Le titre de la tâche en cours, dans la barre de l'écran de mission. */
	static String titre(mission_activity oMission)
	{
		// sTitreTache is outside formulaireTache, so it is found from the activity.
		return ((TextView) oMission.findViewById(R.id.sTitreTache)).getText().toString();
	}
}
