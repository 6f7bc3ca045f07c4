/*
 * Takes one driver through the parcel-scan screen with both code readers, which the screen
 * launches as separate activities: first the camera reader, fed a rendered barcode image, then the
 * keyboard reader. Telephone's helpers play those activities and the camera app, then hand their
 * results back to the screen. On the way the test checks that a photo is refused before any code,
 * that a repeated code is refused, and that the status picker leaves out RENAVI. It finally checks
 * what was stored: one delivery record per new code, under the status current when the code was
 * read, and one photo tied to the code read before it.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.InfoLivraison;
import com.brinolix.telimobile5.data.PhotosLivraison;
import com.brinolix.telimobile5.data.Statut;
import com.brinolix.telimobile5.data.Utilisateur;
import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PhotosLivraisonDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.StatutsDBAdaptateur;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.brinolix.telimobile5.Telephone.cliquer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan des colis au lecteur caméra puis au lecteur clavier : un enregistrement par nouveau code, sous le statut courant. */
@RunWith(RobolectricTestRunner.class)
public class ScannerColisTest
{
	/**
	 * Returns the text of an EditText found by id, here the BarCode field showing "status : code".
	 */
	private static String texte(MainActivity oActivite, int idVue)
	{
		return ((EditText) oActivite.findViewById(idVue)).getText().toString();
	}

	@Test
	public void chaqueNouveauCodeEstEnregistreSousLeStatutCourant() throws Exception
	{
		// L'état d'un téléphone validé et connecté (ses dossiers créés à l'écran de connexion), lecteur caméra (zxing,
		// le défaut) ; RENAVI n'est pas pour les colis
		Application oApplication = RuntimeEnvironment.getApplication();
		// Creates the app's folders as the login screen would. photographier later requires the
		// file prepared by the screen for EXTRA_OUTPUT to exist.
		CPropriete.creerRepertoires();
		CPropriete.getShared(oApplication).bScanAuColis = true;
		StatutsDBAdaptateur oStatuts = new StatutsDBAdaptateur(oApplication);
		oStatuts.insertStatut(new Statut("LIVCFM", "Livré conforme", "#2E7D32", "1", true, true));
		// RENAVI has bPourUM false, so it must stay out of the parcel status picker.
		oStatuts.insertStatut(new Statut("RENAVI", "Retour : avisé, absent", "#AD1457", "2", true, false));
		oStatuts.insertStatut(new Statut("LIVMQP", "Livré avec manquant", "#F9A825", "3", true, true));
		CSession.login(oApplication, new Utilisateur("12", "jdupont", "1234", 0, "00-AAA-00", "101", 1));
		// Registers an activity for ACTION_IMAGE_CAPTURE, so the photo intent started by the
		// screen resolves to it.
		Telephone.installerAppareilPhoto();

		MainActivity oActivite = Robolectric.setupActivity(MainActivity.class);
		cliquer(oActivite, R.id.ButtonScannerColis);
		assertTrue(oActivite.oFragment instanceof ScannerColisFragment);
		// LIVCFM has the lowest ordre among the parcel statuses and is the one selected when the
		// screen opens.
		assertEquals("LIVCFM", ((Button) oActivite.findViewById(R.id.changerStatut)).getText().toString());

		// Une photo avant tout code est refusée
		cliquer(oActivite, R.id.TakePhoto);
		assertEquals(oApplication.getString(R.string.error_photo_sans_cab_message), ShadowToast.getTextOfLatestToast());

		// Each ReTakeCB click starts a reader activity for a result, and lireALaCamera consumes
		// that started intent. The click therefore has to come before every read.
		cliquer(oActivite, R.id.ReTakeCB);
		Telephone.lireALaCamera(oActivite, "COLIS-001", BarcodeFormat.CODE_128);
		cliquer(oActivite, R.id.ReTakeCB);
		Telephone.lireALaCamera(oActivite, "COLIS-001", BarcodeFormat.CODE_128);
		// The second read of COLIS-001 under the same status only shows this toast: COLIS-001
		// appears once in the final list.
		assertEquals(oApplication.getString(R.string.error_cab_deja_scanne), ShadowToast.getTextOfLatestToast());
		cliquer(oActivite, R.id.ReTakeCB);
		Telephone.lireALaCamera(oActivite, "COLIS-002", BarcodeFormat.QR_CODE);
		assertEquals("LIVCFM : COLIS-002", texte(oActivite, R.id.BarCode));
		cliquer(oActivite, R.id.TakePhoto);
		// photographier waits one second first, because photos are keyed by date and time to the
		// second.
		Telephone.photographier(oActivite, Color.RED);
		assertEquals(1, ((LinearLayout) oActivite.findViewById(R.id.linearLayoutPhoto)).getChildCount());

		// Changement de statut : les seuls statuts des colis sont proposés
		cliquer(oActivite, R.id.changerStatut);
		LinearLayout oBoutons = oActivite.findViewById(R.id.linearButtons);
		// Among the statuses, RENAVI is left out. Child 2 is the button that selects LIVMQP.
		assertEquals(4, oBoutons.getChildCount());
		oBoutons.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("LIVMQP", ((Button) oActivite.findViewById(R.id.changerStatut)).getText().toString());

		// Lecteur clavier (sLecteurCode reçu du serveur) : le même colis sous le nouveau statut, une seconde plus tard
		// (clé DateHeure + code), puis un autre
		CPropriete.getShared(oApplication).sLecteurCode = "clavier";
		// COLIS-002 is stored a second time because the record key is DateHeure plus code. The
		// one-second pause keeps the new key from colliding with the earlier one.
		Thread.sleep(1000);
		cliquer(oActivite, R.id.ReTakeCB);
		Telephone.lireAuClavier(oActivite, "COLIS-002");
		cliquer(oActivite, R.id.ReTakeCB);
		Telephone.lireAuClavier(oActivite, "COLIS-003");
		assertEquals("LIVMQP : COLIS-003", texte(oActivite, R.id.BarCode));

		List<String> tabSLus = new ArrayList<>();
		for (InfoLivraison oInfo : new InfoLivraisonsDBAdaptateur(oApplication).getAllInfoLivraisons())
			tabSLus.add(oInfo.getStatut() + " " + oInfo.getNumRecep());
		// Four records: COLIS-001 only once despite the repeated read, and COLIS-002 under both
		// statuses.
		assertEquals(List.of("LIVCFM COLIS-001", "LIVCFM COLIS-002", "LIVMQP COLIS-002", "LIVMQP COLIS-003"), tabSLus);
		List<PhotosLivraison> tabOPhotos = new PhotosLivraisonDBAdaptateur(oApplication).getAllPositionsNotEntEmit();
		assertEquals(1, tabOPhotos.size());
		// The photo is attached to COLIS-002, the last code read when it was taken.
		assertEquals("COLIS-002", tabOPhotos.get(0).getNumrecep());
	}
}
