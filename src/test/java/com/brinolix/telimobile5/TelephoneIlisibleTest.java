/*
 * Launches the app under an application subclass whose IMEI lookup returns null, with a
 * session.ini left over from the day before. It then checks the effects of that launch: an empty
 * IMEI field, the unknown-IMEI toast, a log entry queued for sending, a disconnection line in the
 * trace file, and the session file removed. The @Config annotation swaps in TelephoneSansNumero
 * for the whole test class.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.dbadapter.LogDBAdaptateur;
import com.brinolix.telimobile5.tools.ReadWriteFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Un téléphone dont le numéro (IMEI) ne se lit pas : message, journal, session de la veille supprimée. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelephoneIlisibleTest.TelephoneSansNumero.class)
public class TelephoneIlisibleTest
{
	/**
	 * A public static nested class, so it can be instantiated without an instance of the test
	 * class.
	 */
	public static class TelephoneSansNumero extends TestTelimobileApplication
	{
		@Override
		protected String numeroImei()
		{
			// Returning null plays a phone whose number cannot be read.
			return null;
		}
	}

	@Test
	public void unNumeroIlisibleEstSignaleJournaliseEtLaSessionSupprimee() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		ServeurBouchon oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		// Written in the same field format the app uses for its session file.
		ReadWriteFile.writeFile(oApplication, "session.ini", "idUtilisateur:12|idTournee:101|idVoyage:0"); // laissée par la veille
		MainActivity oActivite = Demarrage.lancer();
		// The server is stopped right after launch, so every check below reads local state only.
		oServeur.stop();

		assertEquals("", ((TextView) oActivite.findViewById(R.id.sNumImei)).getText().toString());
		assertTrue(ShadowToast.showedToast(oApplication.getString(R.string.unknown_IMEI)));
		assertTrue(new LogDBAdaptateur(oApplication).getLogPourEnvoi().stream()
				.anyMatch(l -> l.getSValeur().equals(oApplication.getString(R.string.end_application_IMEI_null))));
		File[] tabTraces = new File(CPropriete.getSRepertoireTrace()).listFiles();
		// Reads the first file listed in the trace directory. listFiles gives no order, so this
		// assumes a single trace file.
		assertTrue(new String(Files.readAllBytes(tabTraces[0].toPath()), "UTF-8").contains(oApplication.getString(R.string.deconnexion)));
		assertFalse(new File(CPropriete.getSRepertoireIni(), "session.ini").exists());
	}
}
