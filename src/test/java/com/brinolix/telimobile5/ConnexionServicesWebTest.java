/*
 * Robolectric test of login with web services through Telephone.connecterAuVoyage. Afterwards the
 * session must hold voyage 1001 and tour 101. verifierListe then switches the loaded-tour screen
 * to its list and checks the mission count and the first card. ConnexionVoyageScanneTest reuses
 * verifierListe.
 */
package com.brinolix.telimobile5;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CSession;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connexion avec services web (téléphone ...809) : voyage téléchargé par code tournée, indice et date. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionServicesWebTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void leVoyageDuJourEstTelechargeEtSesMissionsAffichees() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecterAuVoyage(oServeur);
		assertEquals(1001, CSession.getShared(RuntimeEnvironment.getApplication()).idVoyage);
		assertEquals(101, CSession.getShared(RuntimeEnvironment.getApplication()).idTournee);
		verifierListe(oActivite, 6, "Départ agence");
	}

	/** Passe de la fiche à la liste des missions : leur nombre, et le libellé de la première. */
	static void verifierListe(MainActivity oActivite, int iNbMissions, String sPremiere)
	{
		// Only the text before the first dot is compared, so the tour label may carry a suffix
		// after a dot; a label with no dot is compared whole.
		assertEquals("T101", ((TextView) oActivite.findViewById(R.id.sTournee)).getText().toString().split("\\.")[0]);
		oActivite.findViewById(R.id.mission_list_pager_switch).performClick();
		// idleFor moves the main looper clock forward 100 ms, so delayed posts from the switch
		// also run, not only the ready ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		RecyclerView oListe = ((DragListView) oActivite.findViewById(R.id.mission_list_view)).getRecyclerView();
		// getItemCount counts every row in the adapter, whereas getChildAt(0) below reads only the
		// first laid-out card.
		assertEquals(iNbMissions, oListe.getAdapter().getItemCount());
		// contains matches whole texts, so the label must be the full text of one visible
		// TextView.
		assertTrue(textes(oListe.getChildAt(0), new java.util.ArrayList<>()).contains(sPremiere));
	}

	private static List<String> textes(View oVue, List<String> tabSTextes)
	{
		// Walks depth-first, parent before children. A hidden container is still walked, so
		// visible TextViews inside it are collected.
		if (oVue instanceof TextView && oVue.getVisibility() == View.VISIBLE) tabSTextes.add(((TextView) oVue).getText().toString());
		for (int i = 0; oVue instanceof ViewGroup && i < ((ViewGroup) oVue).getChildCount(); i++)
			textes(((ViewGroup) oVue).getChildAt(i), tabSTextes);
		return tabSTextes;
	}
}
