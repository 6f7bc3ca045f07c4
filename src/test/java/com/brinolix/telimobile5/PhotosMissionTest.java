/*
 * Drives the mission photo screen end to end under Robolectric, against a stub server. The test
 * connects through Telephone, starts mission 2002 from the second pager page and opens
 * photo_activity from the mission screen. prendrePhoto then plays the camera app three times. It
 * writes a JPEG into the file named by the capture intent's EXTRA_OUTPUT before delivering the
 * result, and types reads back the titles of the rows currently shown. The mission controller
 * stays alive while the photo screen runs and is resumed afterwards, so its validation buttons
 * complete the mission and upload the one photo left.
 */
package com.brinolix.telimobile5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos d'une mission (photo_activity) : prises par l'appareil photo, listées, supprimées ; celles qui restent
 * partent avec la mission terminée (mission.php).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosMissionTest
{
	private ServeurBouchon oServeur;

	/**
	 * Runs after each test so the stub server's port is released before the next test starts one.
	 */
	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void lesPhotosPrisesEtGardeesPartentAvecLaMissionTerminee() throws Exception
	{
		// Le stockage d'un téléphone n'a pas de '_' dans son chemin (les noms des photos sont découpés sur '_')
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("stockage"));
		// Port 0 lets the stub bind any free port; its contents come from the shared stub data
		// file.
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecterAuVoyage(oServeur);

		// Fiche du passage (mission 2002), Débuter, puis l'appareil photo de sa première tâche
		ViewPager oPager = (ViewPager) oActivite.findViewById(R.id.pagerView);
		// The page change and its posted work need the main looper advanced before instantiateItem
		// returns a fragment whose view is ready to be searched.
		oPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		((Fragment) oPager.getAdapter().instantiateItem(oPager, 1)).getView().findViewById(R.id.Debuter).performClick();
		// The Débuter click only queues an intent on the main activity; building mission_activity
		// from that intent and calling setup runs its create, start and resume.
		ActivityController<mission_activity> oControleurMission = Robolectric.buildActivity(mission_activity.class, shadowOf(oActivite).getNextStartedActivity()).setup();
		mission_activity oMission = oControleurMission.get();
		oMission.findViewById(R.id.imageButtonPhoto).performClick();
		// The photo button likewise only queues an intent, so the photo screen is built from the
		// mission screen's next started activity.
		ActivityController<photo_activity> oControleur = Robolectric.buildActivity(photo_activity.class, shadowOf(oMission).getNextStartedActivity()).setup();
		photo_activity oPhotos = oControleur.get();

		// Trois prises : « Autre » (type de la tâche), « Colis », puis une prise annulée ; la première est supprimée
		Telephone.installerAppareilPhoto();
		// The first capture keeps the spinner's initial type, which the assertion below expects to
		// be "Autre".
		prendrePhoto(oControleur, Activity.RESULT_OK);
		((Spinner) oPhotos.findViewById(R.id.spinner)).setSelection(2);
		prendrePhoto(oControleur, Activity.RESULT_OK);
		// A cancelled capture writes no file, and the assertion below shows it adds no row.
		prendrePhoto(oControleur, Activity.RESULT_CANCELED);
		ListView oListe = (ListView) oPhotos.findViewById(R.id.listePhoto);
		List<String> tabSTypes = types(oListe);
		// Sorting makes the check independent of the order in which the list shows the rows.
		assertEquals(List.of("Autre", "Colis"), tabSTypes.stream().sorted().toList());
		// Looking up the index of "Autre" makes the delete click hit that row whatever order the
		// adapter uses.
		oListe.getChildAt(tabSTypes.indexOf("Autre")).findViewById(R.id.supprimer).performClick();
		// Running the lifecycle back to resume and idling lets the screen rebuild its list before
		// the remaining rows are checked.
		oControleur.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Colis"), types(oListe));
		oPhotos.findViewById(R.id.imageView1).performClick();
		oControleur.pause().stop().destroy();

		// La note puis le choix validés, la mission se termine et part avec sa photo
		oControleurMission.resume();
		// The first Valider accepts the note and the second accepts the choice; idling between
		// them lets the form switch to the next task.
		oMission.findViewById(R.id.formulaireTache).findViewById(R.id.boutonValider).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		oMission.findViewById(R.id.formulaireTache).findViewById(R.id.boutonValider).performClick();
		// Transmission happens asynchronously, so the test polls the stored record of mission 2002
		// until its transmission status reads 2.
		Boucle.jusqua(() -> new CVoyageMissionDBAdaptateur(oMission).chargerPourIdVoyageMissionTMS(2002).getIStatutTransmission() == 2);
		assertEquals("3", oServeur.getMission(2002).get("iStatutMetier"));
		assertEquals(1, oServeur.getPhotosMissions().size());
		String sNom = oServeur.getPhotosMissions().keySet().iterator().next();
		// Photo names are split on '_' and their second field must be "2"; the full name is the
		// failure message.
		assertEquals(sNom, "2", sNom.split("_")[1]);
		byte[] tabJpeg = oServeur.getPhotosMissions().get(sNom);
		// decodeByteArray returns null for bytes it cannot decode, so a non-null bitmap proves an
		// image arrived intact.
		assertNotNull(BitmapFactory.decodeByteArray(tabJpeg, 0, tabJpeg.length));
	}

	/** « Prendre une photo » ; l'appareil écrit un JPEG dans le fichier EXTRA_OUTPUT puis rend la main à l'écran. */
	private static void prendrePhoto(ActivityController<photo_activity> oControleur, int iResultat) throws Exception
	{
		photo_activity oPhotos = oControleur.get();
		oPhotos.findViewById(R.id.boutonValider).performClick();
		// The capture is started for a result; its intent carries the output URI the photo screen
		// expects to find.
		Intent oPrise = shadowOf(oPhotos).getNextStartedActivityForResult().intent;
		// Pausing and stopping reproduces the screen going to the background while the camera app
		// is in front.
		oControleur.pause().stop();
		if (iResultat == Activity.RESULT_OK) {
			Uri oUri = oPrise.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// A 900 by 600 bitmap filled with one colour, compressed to JPEG at quality 90, is
			// enough to be a decodable photo.
			Bitmap oImage = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
			oImage.eraseColor(0xFF3366AA);
			// The file goes into the photo directory under the URI's last path segment, which is
			// where the screen looks for it.
			try (FileOutputStream oSortie = new FileOutputStream(new File(CPropriete.getSRepertoirePhotoV2(), oUri.getLastPathSegment()))) {
				oImage.compress(Bitmap.CompressFormat.JPEG, 90, oSortie);
			}
		}
		// On RESULT_CANCELED no file was written, so only the result code tells the screen the
		// capture was dropped.
		shadowOf(oPhotos).receiveResult(oPrise, iResultat, null);
		// Restarting, resuming and idling runs the result handling and the list refresh before the
		// caller inspects rows.
		oControleur.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> types(ListView oListe)
	{
		// getChildCount covers only the row views currently laid out, so rows outside the visible
		// area would not be listed.
		List<String> tabSTypes = new ArrayList<>();
		for (int i = 0; i < oListe.getChildCount(); i++)
			tabSTypes.add(((TextView) oListe.getChildAt(i).findViewById(R.id.cell_photo_title)).getText().toString());
		return tabSTypes;
	}
}
