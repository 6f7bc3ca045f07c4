/*
 * Drives the office messages end to end. The stub gets three messages besides the one it already
 * holds, and a sync brings all four into the local database. Each message is then opened from the
 * list and answered with its own button. The helpers read the list rows, open a row by title and
 * answer it, and each checks which fragment is shown after the click. A final loop repeats the
 * sync until nothing is left to send, then compares the statuses and replies the stub received.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.brinolix.telimobile5.Telephone.cliquer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages du bureau : liste, message ouvert donc lu, accepté puis réalisé ou non, refusé, répondu ; réponses envoyées. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	/** Textes des lignes de la liste des messages : « date - titre | état ». */
	private static List<String> liste(MainActivity oActivite)
	{
		ListView oListe = oActivite.findViewById(R.id.listeMission);
		List<String> tabS = new ArrayList<>();
		// getChildCount counts only the rows the ListView has created, so the texts come from
		// those rows alone.
		for (int i = 0; i < oListe.getChildCount(); i++) {
			tabS.add(((TextView) oListe.getChildAt(i).findViewById(R.id.cell_mission_title)).getText() + " | "
					+ ((TextView) oListe.getChildAt(i).findViewById(R.id.cell_mission_statuts)).getText());
		}
		return tabS;
	}

	private static void ouvrir(MainActivity oActivite, String sTitre)
	{
		ListView oListe = oActivite.findViewById(R.id.listeMission);
		// Every row whose title ends with " - " plus the title is clicked. If none matches,
		// nothing is clicked and the fragment check below fails.
		for (int i = 0; i < oListe.getChildCount(); i++)
			if (((TextView) oListe.getChildAt(i).findViewById(R.id.cell_mission_title)).getText().toString().endsWith(" - " + sTitre))
				oListe.getChildAt(i).performClick();
		// Idling runs the posted switch to the detail fragment before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oActivite.oFragment instanceof MissionsDetailFragment);
		assertEquals(sTitre, ((TextView) oActivite.findViewById(R.id.sTitre)).getText().toString());
	}

	/** Ouvre le message de la liste, y tape la réponse (si non null) et appuie sur le bouton ; retour à la liste. */
	private static void repondre(MainActivity oActivite, String sTitre, String sReponse, int idBouton, String sBouton)
	{
		ouvrir(oActivite, sTitre);
		// A null reply leaves the field as it is, for steps such as Accepter that need no text.
		if (sReponse != null) ((EditText) oActivite.findViewById(R.id.sMessageRetour)).setText(sReponse);
		// The label is checked before the click, so a wrong button state fails here rather than
		// after it.
		assertEquals(sBouton, ((TextView) oActivite.findViewById(idBouton)).getText().toString());
		cliquer(oActivite, idBouton);
		assertTrue(oActivite.oFragment instanceof MissionsFragment);
	}

	@Test
	public void chaqueMessageRecoitSaReponseQuiPartAuServeur() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// The returned ids are used at the end to read what the stub received. Two messages are
		// added with true and show Accepter and Refuser; the one added with false shows Répondre.
		int idRappel = oServeur.ajouterMessage(101, "Rappel", "Appeler le client avant 10 h.", true);
		int idPalettes = oServeur.ajouterMessage(101, "Palettes", "Reprendre 2 palettes chez Martin.", true);
		int idQuai = oServeur.ajouterMessage(101, "Quai", "Quel quai est libre ?", false);
		MainActivity oActivite = Telephone.connecter(oServeur);
		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		// Four messages: the three added and Bienvenue, which the stub already holds under id
		// 7001.
		Boucle.jusqua(() -> new MissionsDBAdaptateur(oApplication).getAllMessage().size() == 4);

		cliquer(oActivite, R.id.ButtonMission);
		assertTrue(oActivite.oFragment instanceof MissionsFragment);
		assertEquals(4, liste(oActivite).size());
		// Rows show the date as dd/MM/yyyy, and every message here carries today's date.
		String sAujourdhui = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		assertTrue(liste(oActivite).contains(sAujourdhui + " - Quai | " + oApplication.getString(R.string.non_lu)));

		// Bienvenue : accepté, puis réalisé ; une fois fini, plus que Fermer et la réponse verrouillée
		repondre(oActivite, "Bienvenue", null, R.id.button1, "Accepter");
		// After Accepter the message waits for its outcome, shown by en_attente_de_statut.
		assertTrue(liste(oActivite).contains(sAujourdhui + " - Bienvenue | " + oApplication.getString(R.string.en_attente_de_statut)));
		repondre(oActivite, "Bienvenue", "Livré à 9 h", R.id.button1, "Réalisée");
		repondre(oActivite, "Rappel", null, R.id.button1, "Accepter");
		repondre(oActivite, "Rappel", "Client absent", R.id.button2, "Non réalisée");
		repondre(oActivite, "Palettes", "Pas de place", R.id.button2, "Refuser");
		repondre(oActivite, "Quai", "Le quai 2", R.id.button1, "Répondre");
		ouvrir(oActivite, "Bienvenue");
		// Once marked Réalisée, Bienvenue keeps only Fermer: button1 is gone and the reply field
		// is locked, keeping its text.
		assertEquals(View.GONE, oActivite.findViewById(R.id.button1).getVisibility());
		assertFalse(oActivite.findViewById(R.id.sMessageRetour).isEnabled());
		assertEquals("Livré à 9 h", ((EditText) oActivite.findViewById(R.id.sMessageRetour)).getText().toString());
		assertEquals("Fermer", ((TextView) oActivite.findViewById(R.id.button2)).getText().toString());
		cliquer(oActivite, R.id.button2);
		// Fermer archives the message, and it stays in the list with the archive state.
		assertTrue(liste(oActivite).contains(sAujourdhui + " - Bienvenue | " + oApplication.getString(R.string.archive)));
		cliquer(oActivite, R.id.buttonRetour);
		// Back on the home screen, the counter reads 0 mission once all four messages are handled.
		assertEquals("0 mission ", ((TextView) oActivite.findViewById(R.id.sMissions)).getText().toString());

		// La synchronisation envoie statuts et réponses
		Boucle.jusqua(() -> {
			// getINbMissionPourEnvoi(false) returning 0 means every status and reply has been
			// sent.
			boolean bEnvoye = new MissionsDBAdaptateur(oApplication).getINbMissionPourEnvoi(false) == 0;
			if (!bEnvoye) GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite); // tant que le cycle précédent court, ignoré
			return bEnvoye;
		});
		// For 7001 the stub holds status 4, the reply text and a third value it records with the
		// message.
		assertArrayEquals(new String[] {"4", "Livré à 9 h", "356938035643810"}, oServeur.getMessage(7001));
		// Status codes received: Non réalisée 5, Refuser 6, Répondre 2, against 4 for Réalisée
		// above.
		assertEquals("5 Client absent", oServeur.getMessage(idRappel)[0] + " " + oServeur.getMessage(idRappel)[1]);
		assertEquals("6 Pas de place", oServeur.getMessage(idPalettes)[0] + " " + oServeur.getMessage(idPalettes)[1]);
		assertEquals("2 Le quai 2", oServeur.getMessage(idQuai)[0] + " " + oServeur.getMessage(idQuai)[1]);
	}
}
