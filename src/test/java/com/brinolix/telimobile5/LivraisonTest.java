/*
 * Walks one delivery through the home screen with a stub server and a fake camera. A receipt code
 * in a refused format sends the user back home, and an accepted one fills the code field. Two
 * photos and a signature are then taken and a status button is pressed. The stored delivery and
 * photo rows are checked. A sync notification is then raised, and the test waits until the stub
 * holds the receipt status and all three pictures, after which the local rows read as transmitted.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.data.InfoLivraison;
import com.brinolix.telimobile5.data.PhotosLivraison;
import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PhotosLivraisonDBAdaptateur;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static com.brinolix.telimobile5.Telephone.cliquer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Livraison d'un récépissé : code lu à la caméra, deux photos et l'émargement, statut choisi, puis envoi. */
@RunWith(RobolectricTestRunner.class)
public class LivraisonTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void leRecepisseEstEnregistreAvecSesPhotosPuisEnvoye() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecter(oServeur);
		// The fake camera is installed before any screen asks for a picture, so photographier can
		// answer the capture requests below.
		Telephone.installerAppareilPhoto();

		assertEquals(View.GONE, oActivite.findViewById(R.id.ButtonScannerColis).getVisibility()); // bScanAuColis 0
		// Un code CODE_39, hors de sListeCab (CODE_128;QR_CODE;EAN_13) : refusé, retour à l'accueil
		cliquer(oActivite, R.id.ButtonScannerRecepisse);
		assertTrue(oActivite.oFragment instanceof LivraisonFragment);
		// CODE_39 is refused, and the toast names the refused format in brackets.
		Telephone.lireALaCamera(oActivite, "R0001002", BarcodeFormat.CODE_39);
		assertEquals(oApplication.getString(R.string.error_format_message) + " [CODE_39]", ShadowToast.getTextOfLatestToast());
		assertTrue(oActivite.oFragment instanceof HomeFragment);

		cliquer(oActivite, R.id.ButtonScannerRecepisse);
		Telephone.lireALaCamera(oActivite, "R0001002", BarcodeFormat.CODE_128);
		assertEquals("R0001002", ((EditText) oActivite.findViewById(R.id.BarCode)).getText().toString());
		// TakePhoto twice, then TakePOD once; each capture gets a plain image of a different
		// colour.
		cliquer(oActivite, R.id.TakePhoto);
		Telephone.photographier(oActivite, Color.RED);
		cliquer(oActivite, R.id.TakePhoto);
		Telephone.photographier(oActivite, Color.GREEN);
		cliquer(oActivite, R.id.TakePOD);
		Telephone.photographier(oActivite, Color.BLUE);
		// Each layout holds one child more than the pictures taken into it: three for two photos,
		// two for the one signature.
		assertEquals(3, ((LinearLayout) oActivite.findViewById(R.id.linearLayoutPhoto)).getChildCount());
		assertEquals(2, ((LinearLayout) oActivite.findViewById(R.id.linearLayoutPOD)).getChildCount());

		// Les statuts des positions, un bouton chacun ; « Livré avec manquant »
		cliquer(oActivite, R.id.Livraison);
		LinearLayout oBoutons = oActivite.findViewById(R.id.linearButtons);
		View oManquant = null;
		// Buttons sit at even indices, so odd children are skipped; the LIVMQP button is found by
		// its tag.
		for (int i = 0; i < oBoutons.getChildCount(); i += 2)
			if ("LIVMQP".equals(oBoutons.getChildAt(i).getTag())) oManquant = oBoutons.getChildAt(i);
		// 64 children, 32 of them buttons at the even indices.
		assertEquals(64, oBoutons.getChildCount());
		assertEquals("Livré avec manquant", ((TextView) oManquant.findViewById(R.id.livraison_bouton_text)).getText().toString());
		oManquant.performClick();
		// The click's work is posted to the main looper. Idling runs it, so the toast, the return
		// home and the pending count can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Récépissé marqué : Livré avec manquant", ShadowToast.getTextOfLatestToast());
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		// Three pictures wait to be sent: two photos plus the signature.
		assertEquals("3 photos en attente", ((TextView) oActivite.findViewById(R.id.sNbPhoto)).getText().toString());

		List<InfoLivraison> tabOInfos = new InfoLivraisonsDBAdaptateur(oApplication).getAllInfoLivraisons();
		assertEquals(1, tabOInfos.size());
		// Transmis N marks the delivery as not yet sent.
		assertEquals("R0001002 LIVMQP N", tabOInfos.get(0).getNumRecep() + " " + tabOInfos.get(0).getStatut() + " " + tabOInfos.get(0).getTransmis());
		List<String> tabSTypes = new ArrayList<>();
		for (PhotosLivraison oPhoto : new PhotosLivraisonDBAdaptateur(oApplication).getAllPositionsNotEntEmit())
			tabSTypes.add(oPhoto.getNumrecep() + " " + oPhoto.getType());
		// The adapter lists the signature before the two photos; the order is part of the
		// assertion.
		assertEquals(List.of("R0001002 POD", "R0001002 IMG", "R0001002 IMG"), tabSTypes);

		// La synchronisation envoie le récépissé et ses trois photos
		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		// Polls until the stub has received all three pictures; the status and flag checks follow.
		Boucle.jusqua(() -> oServeur.getPhotos().size() == 3);
		assertEquals("LIVMQP", oServeur.getStatutRecepisse("R0001002"));
		assertEquals(0, new PhotosLivraisonDBAdaptateur(oApplication).getNbEntryWithEnteteTransmis("N"));
		// After sending, no photo is left with flag N and the delivery's flag is T.
		assertEquals("T", new InfoLivraisonsDBAdaptateur(oApplication).getAllInfoLivraisons().get(0).getTransmis());
	}
}
