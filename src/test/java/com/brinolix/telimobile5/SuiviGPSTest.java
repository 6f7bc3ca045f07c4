/*
 * Drives GPS tracking from end to end against the stub server. The test launches the app and logs
 * in through the real login screens, and feeds fixes to the shadow LocationManager. It fires the
 * UpdateService timer notification to refresh the home indicator, disables the GPS provider, then
 * fires the synchronisation notification and waits until no position is left unsent. The fix taken
 * before login and the one less precise than the threshold are expected to be dropped, so the
 * server receives two points. For every fix, simuler advances the main looper past the minimum
 * update interval and sleeps one second of wall time.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Suivi GPS (téléphone ...810, accueil) : les points plus précis que iPrecisionGPS (46 m) sont enregistrés une fois
 * connecté, puis envoyés par la synchronisation ; l'indicateur GPS de l'accueil suit le dernier point ; la coupure du GPS est
 * signalée et journalisée.
 */
@RunWith(RobolectricTestRunner.class)
public class SuiviGPSTest
{
	@Test
	public void lesPointsPrecisSontEnregistresPuisEnvoyesEtLIndicateurSuit() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		ServeurBouchon oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		CPropriete.getShared(oApplication).sNumeroTelephone = "356938035643810";
		MainActivity oActivite = Demarrage.lancer();
		// This latitude must not appear among the points the server receives at the end.
		simuler(45.70, 8); // pas encore connecté : ignoré
		((EditText) oActivite.findViewById(R.id.EditPassword)).setText("1234");
		oActivite.findViewById(R.id.connecter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		oActivite.findViewById(R.id.BoutonValidTournee).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oActivite.oFragment instanceof HomeFragment);

		simuler(45.71, 8);
		// An accuracy of 60 m is worse than the 46 m threshold.
		simuler(45.72, 60); // moins précis que 46 m : ignoré
		simuler(45.73, 20);
		GDNotificationService.notify(oActivite, "TELIMOBILE_TIMER", 10); // le minuteur d'UpdateService
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar oIndicateur = oActivite.findViewById(R.id.progressBar1);
		assertEquals(View.VISIBLE, oIndicateur.getVisibility());
		// The ignored 60 m fix came in between, so the last accepted fix is the 20 m one.
		assertEquals(90, oIndicateur.getProgress()); // 100 * (200 - 20) / 200
		// Two positions (45.71 and 45.73) are waiting to be sent. The label is built as count +
		// position string + "s" + waiting string.
		assertEquals("2" + oApplication.getString(R.string.position) + "s" + oApplication.getString(R.string.en_attente),
				((TextView) oActivite.findViewById(R.id.sNbPosition)).getText().toString());

		// Le chauffeur coupe le GPS : invité à le réactiver, et c'est journalisé
		LocationManager oLocalisation = (LocationManager) oApplication.getSystemService(Context.LOCATION_SERVICE);
		// Disabling the provider on the shadow LocationManager makes the app show the reactivation
		// toast once queued work runs.
		shadowOf(oLocalisation).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(oApplication.getString(R.string.reactiver_gps), ShadowToast.getTextOfLatestToast());

		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		// Polls until no position row is still marked "N", which means the background cycle has
		// sent them all.
		Boucle.jusqua(() -> new PositionsDBAdaptateur(oApplication).getNbEntryWithTransmis("N") == 0);
		assertEquals(2, oServeur.getPointsGps().size());
		// Field 2 of each point received by the server is the latitude, and points arrive in
		// recording order.
		assertEquals("45.71", oServeur.getPointsGps().get(0)[2]);
		assertEquals("45.73", oServeur.getPointsGps().get(1)[2]);
		// The GPS shutdown entry reaches the server in the same synchronisation cycle.
		assertTrue(oServeur.getLogs().stream().anyMatch(t -> t[1].equals(oApplication.getString(R.string.desactivation_gps))));
		oServeur.stop();
	}

	/**
	 * Builds a GPS fix at fixed coordinates with the given accuracy. simuler then overwrites the
	 * latitude.
	 */
	static Location point(float fPrecision)
	{
		Location oFix = new Location(LocationManager.GPS_PROVIDER);
		oFix.setLatitude(45.7578);
		oFix.setLongitude(4.832);
		oFix.setAccuracy(fPrecision);
		return oFix;
	}

	private static void simuler(double dLatitude, float fPrecision) throws InterruptedException
	{
		Location oFix = point(fPrecision);
		oFix.setLatitude(dLatitude);
		// The fix gets the current elapsed-realtime stamp, as a fix taken now would.
		oFix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The simulated fix goes to the listeners registered on the shadow LocationManager.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(oFix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // iNbSecondeMinMajPosition = 10
		Thread.sleep(1000); // une position par seconde d'horloge (clé DateHeure)
	}
}
