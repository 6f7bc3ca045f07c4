package com.brinolix.telimobile5;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Paths;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mise à jour : le serveur annonce une version plus récente, UpdateApp télécharge l'APK et lance l'installeur. */
@RunWith(RobolectricTestRunner.class)
public class MiseAJourApplicationTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		// These are JVM-wide properties. Clearing them keeps later HTTP calls in the same JVM from
		// going through the stub.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		oServeur.stop();
	}

	@Test
	public void uneVersionPlusRecenteEstTelechargeeEtProposeeALInstallation() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		// 2.4.0 is announced as available, which differs from the installed version.
		oServeur.setParametre(null, "dVersionAppDispo", "2.4.0");
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		// L'hôte de téléchargement codé en dur est joint par le proxy HTTP de la JVM : le bouchon
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(oServeur.getPort()));

		Demarrage.lancer(); // la version annoncée, différente, fait relancer l'appli, qui la compare alors à la sienne
		Intent[] tabOIntent = new Intent[1];
		// The restart and the download run asynchronously. Other started activities are skipped
		// until the installer's ACTION_VIEW shows up.
		Boucle.jusqua(() -> (tabOIntent[0] = shadowOf(oApplication).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(tabOIntent[0].getAction()));

		assertEquals(1, oServeur.getNbTelechargementsApk());
		assertEquals("application/vnd.android.package-archive", tabOIntent[0].getType());
		// The APK is handed to the installer through the content provider URI, not as a file path.
		assertEquals("content://com.brinolix.telimobile5.provider/telimobile/telimobile.apk", tabOIntent[0].getData().toString());
		// The stub's APK is a zip holding only version.txt. Reading it proves the stored file is
		// the one the stub served.
		try (ZipInputStream oZip = new ZipInputStream(new FileInputStream(new File(Environment.getExternalStorageDirectory(), "teliMobile/telimobile.apk")))) {
			assertEquals("version.txt", oZip.getNextEntry().getName());
			assertEquals("Telimobile 2.4.0", new String(oZip.readAllBytes(), "UTF-8"));
		}
	}
}
