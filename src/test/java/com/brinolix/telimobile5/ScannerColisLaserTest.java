/*
 * Drives the parcel-scan screen with a laser scanner instead of the camera. ServiceLaserBouchon is
 * installed under the name "datawedge", which is also the reader type the app reads from
 * sLecteurCode. The test seeds the state of a connected phone, opens the scan screen from the home
 * page and feeds two codes through the stub. It then checks the stored delivery records and the
 * code field, idling the main looper after each read so the screen's queued work runs first.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.brinolix.telimobile5.bouchon.ServiceLaserBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.InfoLivraison;
import com.brinolix.telimobile5.data.Statut;
import com.brinolix.telimobile5.data.Utilisateur;
import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.StatutsDBAdaptateur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerColisLaserTest
{
	@Test
	public void lEcranDeScanDesColisEnregistreChaqueCodeLuAuLaser()
	{
		// L'état d'un téléphone validé et connecté : paramètres, statuts reçus du serveur, session
		Application oApplication = RuntimeEnvironment.getApplication();
		CPropriete oPropriete = CPropriete.getShared(oApplication);
		// Must match the name given to ServiceLaserBouchon.installer below.
		oPropriete.sLecteurCode = "datawedge";
		oPropriete.bScanAuColis = true;
		// The only status, flagged for both positions and parcels, so it is the current status
		// when the scan screen opens.
		new StatutsDBAdaptateur(oApplication).insertStatut(new Statut("LIVCFM", "Livré conforme", "#2E7D32", "1", true, true));
		// Writing the session first makes setupActivity open on the home page rather than on the
		// login screen.
		CSession.login(oApplication, new Utilisateur("12", "jdupont", "1234", 0, "00-AAA-00", "101", 1));
		ServiceLaserBouchon oLaser = ServiceLaserBouchon.installer(oApplication, "datawedge");

		// Accueil, puis le bouton du scan des colis
		MainActivity oActivite = Robolectric.setupActivity(MainActivity.class);
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		oActivite.findViewById(R.id.ButtonScannerColis).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oActivite.oFragment instanceof ScannerColisFragment);
		// Exactly one client means the scan screen registered with the laser service when it
		// opened.
		assertEquals(1, oLaser.getNbClients());

		// lire returns true for each code sent. Its effect is checked afterwards in the database.
		assertTrue(oLaser.lire("COLIS-001", "CODE_128"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oLaser.lire("COLIS-002", "CODE_128"));
		shadowOf(Looper.getMainLooper()).idle();

		List<String> tabSLus = new ArrayList<>();
		for (InfoLivraison oInfo : new InfoLivraisonsDBAdaptateur(oApplication).getAllInfoLivraisons())
			tabSLus.add(oInfo.getStatut() + " " + oInfo.getNumRecep() + " " + oInfo.getTransmis());
		// Each code gives its own record under the current status, with transmis "N" (not yet
		// sent). The field ends up showing the last code read, after the status.
		assertEquals(List.of("LIVCFM COLIS-001 N", "LIVCFM COLIS-002 N"), tabSLus);
		assertEquals("LIVCFM : COLIS-002", ((EditText) oActivite.findViewById(R.id.BarCode)).getText().toString());
	}
}
