/*
 * Drives the mission list of the loaded trip through the UI after two missions get final statuses
 * written straight to the database, as the mission screen would write them. It then toggles the
 * hide-finished checkbox and reads the row count, the colours and the start button, and follows
 * the intent sent for consultation. The main looper is idled after each toggle so that posted list
 * updates have run before the rows are read.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Liste des missions de l'écran du voyage chargé (une JVM par classe : les singletons de l'application). */
@RunWith(RobolectricTestRunner.class)
public class ListeMissionsTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	/**
	 * Statuts dans la liste : « Masquer les missions terminées » n'ôte que le statut 3 (pas l'abandon), les couleurs
	 * suivent le statut, une mission terminée s'ouvre en consultation.
	 */
	@Test
	public void laListeMasqueLesSeulesMissionsTermineesQuiSOuvrentEnConsultation() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecterAuVoyage(oServeur);
		// Comme mission_activity les clôt : 2001 terminée, 2002 abandonnée par le téléphone
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oActivite);
		// Each pair is a TMS mission id and the status to store: 3 for finished, 4 for abandoned.
		for (long[] tabL : new long[][] {{2001, 3}, {2002, 4}}) {
			CVoyageMission oMission = oDb.chargerPourIdVoyageMissionTMS(tabL[0]);
			oMission.setIStatutMetier(tabL[1]);
			// Saving through the mission object puts the new statuses in the database the list is
			// built from.
			oMission.enregistrer(oActivite);
		}
		oActivite.findViewById(R.id.mission_list_pager_switch).performClick();
		CheckBox oMasquer = (CheckBox) oActivite.findViewById(R.id.check_box_masque_terminees);
		oMasquer.performClick();
		RecyclerView oListe = ((DragListView) oActivite.findViewById(R.id.mission_list_view)).getRecyclerView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After the first click the list shows six missions, with the finished 2001 first. The
		// second click below hides it and leaves five, so the abandoned 2002 is never hidden.
		assertEquals(6, oListe.getAdapter().getItemCount());
		// Terminée : fond gris, colonne verte ; abandonnée : colonne rouge
		assertEquals(Color.parseColor("#dfdfdf"), ((ColorDrawable) oListe.getChildAt(0).getBackground()).getColor());
		assertEquals(Color.parseColor("#02cb44"), ((ColorDrawable) oListe.getChildAt(0).findViewById(R.id.colonneStatut).getBackground()).getColor());
		assertEquals(Color.parseColor("#de0d0d"), ((ColorDrawable) oListe.getChildAt(1).findViewById(R.id.colonneStatut).getBackground()).getColor());
		// A finished mission's start button reads Consulter instead of Débuter.
		Button oConsulter = (Button) oListe.getChildAt(0).findViewById(R.id.Debuter);
		assertEquals("Consulter", oConsulter.getText().toString());
		oConsulter.performClick();
		Intent oIntent = shadowOf(oActivite).getNextStartedActivity();
		// The consultation flag travels as the string "1", not as a boolean. The id extra is the
		// local mission id, hence the lookup from TMS id 2001.
		assertEquals("1", oIntent.getStringExtra("bConsultation"));
		assertEquals(oDb.chargerPourIdVoyageMissionTMS(2001).getIdVoyageMission(), oIntent.getLongExtra("idVoyageMission", 0));

		oMasquer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(5, oListe.getAdapter().getItemCount());
		// With 2001 hidden, the first row is the next mission, whose button reads Débuter again.
		assertEquals("Passage dépôt Vénissieux", ((TextView) oListe.getChildAt(0).findViewById(R.id.sRecep)).getText().toString());
		assertEquals("Débuter", ((Button) oListe.getChildAt(0).findViewById(R.id.Debuter)).getText().toString());
	}
}
