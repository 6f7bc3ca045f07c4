/*
 * Robolectric test of a server-side disconnect. After Telephone.connecterAuVoyage, session.ini
 * exists in the ini directory. The server then marks TestTelimobileApplication.IMEI as cut off and
 * a sync is triggered. The test waits until the process is recorded as killed, then checks the
 * toast text and that session.ini has been deleted.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.os.Process;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Le serveur coupe le téléphone connecté : message, session supprimée, application arrêtée. */
@RunWith(RobolectricTestRunner.class)
public class DeconnexionServeurTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void leTelephoneCoupeParLeServeurEstDeconnecteEtLAppliArretee() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecterAuVoyage(oServeur);
		File oSession = new File(CPropriete.getSRepertoireIni(), "session.ini");
		assertTrue(oSession.exists());

		// Le bureau coupe le téléphone ; la synchronisation suivante reçoit KO_DECONNECTER_
		ShadowProcess.clearKilledProcesses(); // l'arrêt du redémarrage au premier contact
		// Set before the sync notification, so the very next exchange sees this phone as cut off.
		oServeur.setTelephoneDeconnecte(TestTelimobileApplication.IMEI, true);
		GDNotificationService.notify(oActivite, "TELIMOBILE_UPDATE", oActivite);
		// The sync and the shutdown run in the background, so the kill record of Process.myPid()
		// is polled for up to 20 s.
		Boucle.jusqua(() -> ShadowProcess.wasKilled(Process.myPid()));

		// The expected text joins serveur_close_app, then in brackets number_IMEI, the IMEI and
		// msg_unknown_tour, with no spaces added.
		assertTrue(ShadowToast.showedToast(oApplication.getString(R.string.serveur_close_app) + "(" + oApplication.getString(R.string.number_IMEI)
				+ TestTelimobileApplication.IMEI + oApplication.getString(R.string.msg_unknown_tour) + ")"));
		assertFalse(oSession.exists());
	}
}
