/*
 * Drives the laser scanner screen with ServiceLaserBouchon bound in place of the scanner app for
 * the datawedge reader type. Once open, the screen must have registered exactly one client and
 * started a scan. A code that the service then reads must finish the screen with RESULT_OK, with
 * the code and its symbology in the result extras.
 */
package com.brinolix.telimobile5.lecteur;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brinolix.telimobile5.bouchon.ServiceLaserBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaserActivityTest
{
	@Test
	public void leLecteurLaserRenvoieLeCodeLuParLeScanner()
	{
		// installer binds the service only for the intent whose package is built from "datawedge",
		// so the app's reader type is set to the same value.
		CPropriete.getShared(RuntimeEnvironment.getApplication()).sLecteurCode = "datawedge";
		ServiceLaserBouchon oLaser = ServiceLaserBouchon.installer(RuntimeEnvironment.getApplication(), "datawedge");

		LaserActivity oActivite = Robolectric.buildActivity(LaserActivity.class).setup().get();
		// The registration and scan-start messages travel through the main looper, so it is idled
		// before the client count and scan state are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, oLaser.getNbClients());
		assertTrue(oLaser.etreScanEnCours());

		// lire returns true only when the plugin is active, listening was requested and a client
		// is registered. The trailing CR LF sent here must be gone from SCAN_RESULT below.
		assertTrue(oLaser.lire("COLIS-0042\r\n", "CODE_128"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oActivite.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(oActivite).getResultCode());
		Intent oResultat = shadowOf(oActivite).getResultIntent();
		assertEquals("COLIS-0042", oResultat.getStringExtra("SCAN_RESULT"));
		assertEquals("CODE_128", oResultat.getStringExtra("SCAN_RESULT_FORMAT"));
	}
}
