package com.brinolix.telimobile5;

import android.os.Environment;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rapport de plantage, dans sa classe (une JVM par classe) : chaque démarrage de l'appli enchaîne son gestionnaire
 * à celui qu'il trouve, et un seul doit répondre.
 */
@RunWith(RobolectricTestRunner.class)
public class RapportCrashTest
{
	@Test
	public void uneExceptionNonIntercepteeEstEcriteDansUnFichierPuisTransmise() throws Exception
	{
		// L'hôte des rapports codé en dur est joint par le proxy HTTP de la JVM : le bouchon
		ServeurBouchon oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// These properties apply to the whole JVM, so the finally block clears them; otherwise any
		// later HTTP call would still go through a stopped stub.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(oServeur.getPort()));
		try {
			// Without this step the Exception directory would not exist. listFiles would then
			// return null, and the length check would throw instead of failing cleanly.
			Robolectric.setupActivity(MainActivity.class); // l'écran de connexion crée les répertoires
			// Le gestionnaire qu'a installé TelimobileApplication.onCreate reçoit l'exception d'un thread de l'appli
			Thread oThread = new Thread(() -> { throw new RuntimeException("panne de test"); });
			// The uncaught-exception handler runs on the dying thread, so join returns only after
			// it has finished.
			oThread.start();
			oThread.join();

			File[] tabFichiers = new File(Environment.getExternalStorageDirectory(), "teliMobile/Exception").listFiles();
			// There is exactly one file. A second handler left in the chain would write a second
			// one.
			assertEquals(1, tabFichiers.length);
			String sContenu = new String(java.nio.file.Files.readAllBytes(tabFichiers[0].toPath()), "UTF-8");
			assertTrue(sContenu.contains("panne de test"));
			assertEquals(1, oServeur.getRapportsCrash().size());
			assertEquals(tabFichiers[0].getName(), oServeur.getRapportsCrash().get(0).get("filename"));
			assertEquals(sContenu, oServeur.getRapportsCrash().get(0).get("stacktrace"));
		}
		finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			oServeur.stop();
		}
	}
}
