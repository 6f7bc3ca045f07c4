/*
 * Checks the start-up purge of the local database. Records are written directly through the
 * database adapters, dated relative to now; then DatabaseService.epurationBDD runs and the same
 * adapters are read back. The first test takes the retention from a real start against the stub
 * server. The second sets the retention by hand and probes the exact boundary. The helpers share
 * only the application context and its database, so each record is told apart by its date and a
 * unique key or title.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.content.Context;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.data.CMission;
import com.brinolix.telimobile5.data.InfoLivraison;
import com.brinolix.telimobile5.data.PhotosLivraison;
import com.brinolix.telimobile5.data.Position;
import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.LogDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PhotosLivraisonDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;
import com.brinolix.telimobile5.services.DatabaseService;
import com.brinolix.telimobile5.tools.StringDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Épuration au démarrage du processus (TelimobileApplication.onCreate → DatabaseService.epurationBDD) : livraisons,
 * positions, photos et messages plus vieux que iNbJourConservationDonnees (7 jours, du serveur) effacés, journal à 90 jours.
 */
@RunWith(RobolectricTestRunner.class)
public class EpurationTest
{
	/**
	 * One day in milliseconds, 86,400,000. It is a long so that products such as 91 * JOUR, about
	 * 7.86 billion, do not overflow int.
	 */
	private static final long JOUR = 24 * 3600 * 1000L;

	@Test
	public void lesDonneesPlusVieillesQueLaConservationSontEffaceesAuDemarrage() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		// The stub URL is written before the start so that the start reads its configuration from
		// it. The server is stopped right after, so the purge below runs offline.
		ServeurBouchon oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		Demarrage.lancer();
		oServeur.stop();
		// Guards the premise: the 8-day and 6-day records only fall on either side of the limit if
		// the retention received from the server is 7 days.
		assertEquals(7, CPropriete.getShared(oApplication).iNbJourConservationDonnees);
		// Each call inserts one position, one delivery and one photo. restants below therefore
		// gives 3 when all survive and 0 when all are purged.
		String sHuitJours = enregistrer(oApplication, 8 * JOUR, "R_HUIT_JOURS");
		String sSixJours = enregistrer(oApplication, 6 * JOUR, "R_SIX_JOURS");
		message(oApplication, 8101, StringDateFormat.getDateHeure(System.currentTimeMillis() - 8 * JOUR), "M_HUIT_JOURS");
		message(oApplication, 8102, StringDateFormat.getDateHeure(System.currentTimeMillis() - 6 * JOUR), "M_SIX_JOURS");
		// 91 and 89 days fall on either side of the journal's own limit, which does not follow the
		// 7-day setting.
		journal(oApplication, 91 * JOUR, "L_91_JOURS");
		journal(oApplication, 89 * JOUR, "L_89_JOURS");

		DatabaseService.epurationBDD(oApplication); // ce que fait le démarrage suivant du processus

		assertEquals(0, restants(oApplication, sHuitJours, "R_HUIT_JOURS"));
		assertEquals(3, restants(oApplication, sSixJours, "R_SIX_JOURS"));
		assertFalse(titres(oApplication).contains("M_HUIT_JOURS"));
		assertTrue(titres(oApplication).contains("M_SIX_JOURS"));
		// The entries to send are filtered by value, so any other journal entries do not affect
		// the counts.
		assertEquals(0, new LogDBAdaptateur(oApplication).getLogPourEnvoi().stream().filter(l -> l.getSValeur().equals("L_91_JOURS")).count());
		assertEquals(1, new LogDBAdaptateur(oApplication).getLogPourEnvoi().stream().filter(l -> l.getSValeur().equals("L_89_JOURS")).count());
	}

	@Test
	public void laLimiteEstALaMinutePourLesReleveesEtAuJourPourLesMessages()
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		// No start-up runs in this test, so the retention is set directly to make the limit known
		// whatever ran before.
		CPropriete.getShared(oApplication).iNbJourConservationDonnees = 7;
		long lDeuxMinutes = 120000;
		// 7 days plus 2 minutes ago is just past the limit and must go, and 7 days minus 2 minutes
		// is just inside and must stay. Positions, deliveries and photos are thus compared to
		// within two minutes, not by day.
		String sPassee = enregistrer(oApplication, 7 * JOUR + lDeuxMinutes, "R_LIMITE_PASSEE");
		String sProche = enregistrer(oApplication, 7 * JOUR - lDeuxMinutes, "R_LIMITE_PROCHE");
		// Messages : seul le jour de création (yyyyMMdd) compte, le jour limite entier est gardé
		SimpleDateFormat oJour = new SimpleDateFormat("yyyyMMdd");
		// Midnight at the start of the limit day is kept although it is older than 7 whole days.
		// 23:59:59 the day before is purged, though only one second earlier. Each creation date is
		// built as yyyyMMdd followed by HHmmss.
		message(oApplication, 8201, oJour.format(new Date(System.currentTimeMillis() - 7 * JOUR)) + "000000", "M_JOUR_LIMITE");
		message(oApplication, 8202, oJour.format(new Date(System.currentTimeMillis() - 8 * JOUR)) + "235959", "M_VEILLE");

		DatabaseService.epurationBDD(oApplication);

		assertEquals(0, restants(oApplication, sPassee, "R_LIMITE_PASSEE"));
		assertEquals(3, restants(oApplication, sProche, "R_LIMITE_PROCHE"));
		assertTrue(titres(oApplication).contains("M_JOUR_LIMITE"));
		assertFalse(titres(oApplication).contains("M_VEILLE"));
	}

	/** Une position, une livraison et une photo datées d'il y a lIlYA ms ; sCle est leur récépissé. Rend leur date. */
	private static String enregistrer(Context oContexte, long lIlYA, String sCle)
	{
		// The same date string dates all three rows and is returned, because restants looks them
		// up by it.
		String sDate = StringDateFormat.getDateHeure(System.currentTimeMillis() - lIlYA);
		new PositionsDBAdaptateur(oContexte).insertPositions(new Position(sDate, 45.75, 4.83, 0.0, 0f, "N", 0, 8f, 0f));
		new InfoLivraisonsDBAdaptateur(oContexte).insertRemontees(new InfoLivraison(sDate, "", "", sCle, "LIVCFM", 45.75, 4.83, sDate, "N", 0.0, (short) 0));
		new PhotosLivraisonDBAdaptateur(oContexte).insertImages(new PhotosLivraison(sDate, sCle, 1, "", sCle, "N", "N", 0, 0, 0, 45.75, 4.83, "IMG", 0));
		return sDate;
	}

	/**
	 * Counts, from 0 to 3, how many of the three rows written by enregistrer are still found by
	 * date and key. Each lookup counts as present when it returns non-null.
	 */
	private static int restants(Context oContexte, String sDate, String sCle)
	{
		return (new PositionsDBAdaptateur(oContexte).getPositions(sDate) != null ? 1 : 0)
				+ (new InfoLivraisonsDBAdaptateur(oContexte).getInfoLivraisons(sDate, sCle) != null ? 1 : 0)
				+ (new PhotosLivraisonDBAdaptateur(oContexte).getImages(sDate, sCle, 1) != null ? 1 : 0);
	}

	private static void message(Context oContexte, int idMission, String sDateCreation, String sTitre)
	{
		// Only the mission id, the title and the creation date vary; the title is what titres
		// later searches for.
		new MissionsDBAdaptateur(oContexte).insertMission(new CMission(idMission, sTitre, "", "", 0, sDateCreation, 1, 0));
	}

	private static String titres(Context oContexte)
	{
		// Returns the titles joined as one string, so contains in the tests is a substring match.
		// No title used here contains another.
		return new MissionsDBAdaptateur(oContexte).getAllMessage().stream().map(CMission::getSTitre).toList().toString();
	}

	private static void journal(Context oContexte, long lIlYA, String sTexte)
	{
		CLog oLog = new CLog(sTexte);
		// The journal timestamp is in seconds, so the age in milliseconds is divided by 1000; 91
		// days gives 7,862,400 seconds before now.
		oLog.setITimeStamp((System.currentTimeMillis() - lIlYA) / 1000);
		oLog.enregistrer(oContexte);
	}
}
