/*
 * Runs one full background synchronisation cycle against the stub server, then a second cycle for
 * a reply. The test connects to a loaded trip, then records a GPS point, a delivery with a
 * 20000-byte photo, and a log line. It adds a mission on the server side, closes mission 2002
 * locally, fires TELIMOBILE_UPDATE and polls with Boucle.jusqua until the server's data has
 * arrived. It checks both directions: what the stub server received, and that the local queues no
 * longer hold unsent rows. Finally a received message is answered, and the notification is
 * re-fired until the reply leaves.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.data.CMission;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.InfoLivraison;
import com.brinolix.telimobile5.data.PhotosLivraison;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.LogDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PhotosLivraisonDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.tools.StringDateFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Random;
import java.util.stream.IntStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Synchronisation de fond (TELIMOBILE_UPDATE → BackgroundJobService) : ce que le téléphone a enregistré part
 * au serveur et est marqué envoyé ; messages et mission ajoutée arrivent ; la mission finie est postée.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronisationTest
{
	/**
	 * Started by the test and stopped by arreter after it.
	 */
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void lesDonneesDuTelephonePartentEtCellesDuServeurArrivent() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// Types the tour number at login and waits until the loaded-trip screen is shown.
		MainActivity oActivite = Telephone.connecterAuVoyage(oServeur);

		// Un point GPS
		Telephone.localiser(45.7578, 4.832);
		// Une livraison avec sa photo, comme l'écran de livraison les enregistre (3 segments de Base64)
		File oPhoto = new File(CPropriete.getSRepertoirePhotoV1(), "photo.jpg");
		byte[] tabPhoto = new byte[20000];
		// Seed 1 makes the content repeatable. The bytes are compared one by one with what the
		// server received.
		new Random(1).nextBytes(tabPhoto);
		Files.write(oPhoto.toPath(), tabPhoto);
		// Both dates go into the photo key "R0001002_" + GPS date + "_" + photo date. The server
		// indexes the photo by receipt number and photo date.
		String sDateGps = StringDateFormat.getDateHeureGPS(), sDatePhoto = StringDateFormat.getDateHeure(oPhoto.lastModified());
		// Transmis "N" marks the record as still to send; the test later expects "T".
		new InfoLivraisonsDBAdaptateur(oApplication).insertRemontees(new InfoLivraison(sDateGps, "", "", "R0001002", "LIVCFM", 45.7578, 4.832, sDateGps, "N", 0.0, (short) 0));
		new PhotosLivraisonDBAdaptateur(oApplication).insertImages(new PhotosLivraison(sDatePhoto, "R0001002", 1, oPhoto.getPath(),
				"R0001002_" + sDateGps + "_" + sDatePhoto, "N", "N", 0, 0, 0, 45.7578, 4.832, "IMG", 0));
		CLog.logger("Livraison R0001002 saisie", oApplication);
		// Le bureau ajoute une mission au voyage
		oServeur.ajouterDonnees("MISSION|idVoyageMission=2007|idVoyage=1001|iType=0|iOrdre=6|sLibelle=Passage ajouté\n"
				+ "TACHE|idVoyageMissionTache=3019|idVoyageMission=2007|iType=0|iMoment=2|iOrdre=1|sMessage=Prendre le colis");
		// La mission 2002 se termine, comme mission_activity la clôt, ce qui lance la synchronisation
		CVoyageMission oMission = new CVoyageMissionDBAdaptateur(oApplication).chargerPourIdVoyageMissionTMS(2002);
		// End date and business status are set before enregistrer saves the mission, and the photo
		// data is generated afterwards.
		oMission.setSDateHeureFinReel(sDateGps);
		oMission.setIStatutMetier(3L);
		oMission.enregistrer(oActivite);
		oMission.genererDonneesPhoto(oActivite);
		// The poll waits for three results of the cycle at once: mission 2002 with transmission
		// status 2, mission 2007 present locally, and one message received.
		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		Boucle.jusqua(() -> new CVoyageMissionDBAdaptateur(oApplication).chargerPourIdVoyageMissionTMS(2002).getIStatutTransmission() == 2
				&& new CVoyageMissionDBAdaptateur(oApplication).chargerPourIdVoyageMissionTMS(2007) != null
				&& new MissionsDBAdaptateur(oApplication).getAllMessage().size() == 1);

		// La mission ajoutée, un passage sans position, a sa carte (la 7e) sur l'écran du voyage chargé
		ViewPager oCartes = oActivite.findViewById(R.id.pagerView);
		// Index 6 is the seventh card, and idle lets the pager build it. The check searches every
		// child, since the pager keeps several pages as children.
		oCartes.setCurrentItem(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(IntStream.range(0, oCartes.getChildCount()).anyMatch(i ->
				"7".equals(((TextView) oCartes.getChildAt(i).findViewById(R.id.textViewMission)).getText().toString())));

		assertEquals("LIVCFM", oServeur.getStatutRecepisse("R0001002"));
		assertEquals("45.7578", oServeur.getPointsGps().get(0)[2]);
		assertTrue(oServeur.getLogs().stream().anyMatch(t -> t[1].equals("Livraison R0001002 saisie")));
		// The photo is looked up under "R0001002|" + photo date.
		assertArrayEquals(tabPhoto, oServeur.getPhotos().get("R0001002|" + sDatePhoto).getOctets());
		// The posted body holds iStatutMetier as the number 3.0, while the stored server mission
		// returns it as the string "3".
		assertEquals(3.0, oServeur.getMissionsPostees().get(0).get("iStatutMetier"));
		assertEquals("3", oServeur.getMission(2002).get("iStatutMetier"));
		// The delivery was marked sent ("T"), and the position, photo and log queues are all
		// empty.
		assertEquals("T", new InfoLivraisonsDBAdaptateur(oApplication).getAllInfoLivraisons().get(0).getTransmis());
		assertEquals(0, new PositionsDBAdaptateur(oApplication).getNbEntryWithTransmis("N"));
		assertEquals(0, new PhotosLivraisonDBAdaptateur(oApplication).getNbEntryWithDetTransmis("N"));
		assertEquals(0, new LogDBAdaptateur(oApplication).getINbLogPourEnvoi());

		// Le chauffeur accepte le message reçu, comme l'écran de détail le fait ; le cycle suivant l'envoie
		CMission oMessage = new MissionsDBAdaptateur(oApplication).getAllMessage().get(0);
		assertEquals("Bienvenue", oMessage.getSTitre());
		oMessage.setIStatut(3);
		oMessage.setSMessageRetour("Bien reçu, merci");
		oMessage.setBEnvoi(false);
		oMessage.enregistrer(oApplication);
		// Re-fires the notification until no message is left to send, because a notification fired
		// during a running cycle is ignored.
		Boucle.jusqua(() -> {
			boolean bEnvoye = new MissionsDBAdaptateur(oApplication).getINbMissionPourEnvoi(false) == 0;
			if (!bEnvoye) GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite); // tant que le cycle précédent court, ignoré
			return bEnvoye;
		});
		// The server stored the reply to message 7001 as status, reply text and the phone's IMEI.
		assertArrayEquals(new String[] {"3", "Bien reçu, merci", TestTelimobileApplication.IMEI}, oServeur.getMessage(7001));
	}
}
