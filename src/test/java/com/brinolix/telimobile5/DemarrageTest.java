/*
 * Robolectric tests of app start with no ServeurBouchon running. UpdateService must already be
 * started, MainActivity must show the login screen, and the phone check fails with a toast. The
 * battery test sends sticky ACTION_BATTERY_CHANGED broadcasts at falling levels and counts the
 * notifications and the process kill.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.brinolix.telimobile5.services.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemarrageTest
{
	@Test
	public void lApplicationDemarreSurLEcranDeConnexion() throws Exception
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		// getNextStartedService takes the first recorded service start, so UpdateService must be
		// started before any other service and before any activity exists here.
		Intent oService = shadowOf(oApplication).getNextStartedService();
		assertEquals(UpdateService.class.getName(), oService.getComponent().getClassName());

		final MainActivity oActivite = Robolectric.setupActivity(MainActivity.class);
		assertTrue(oActivite.oFragment instanceof LoginFragment);
		assertEquals(TestTelimobileApplication.IMEI, ((TextView) oActivite.findViewById(R.id.sNumImei)).getText().toString());
		// No test in this class calls ecrireUrl, so the app keeps the URL it started with.
		assertEquals("http://127.0.0.1:9/indata.php", ((TextView) oActivite.findViewById(R.id.sUrl)).getText().toString());
		assertNotNull(oActivite.findViewById(R.id.EditPassword));

		// Aucun serveur sur ce port : le téléphone n'est pas validé
		Boucle.jusqua(() -> oApplication.getString(R.string.telephone_not_found_message).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void uneBatterieSousDixPourCentNotifieUneFoisPuisSousCinqArreteLApplication()
	{
		Application oApplication = RuntimeEnvironment.getApplication();
		Robolectric.setupActivity(MainActivity.class);
		NotificationManager oManager = (NotificationManager) oApplication.getSystemService(Context.NOTIFICATION_SERVICE);
		// 50 is above both thresholds, so no notification appears.
		batterie(oApplication, 50);
		assertEquals(0, shadowOf(oManager).getAllNotifications().size());
		batterie(oApplication, 8);
		batterie(oApplication, 7);
		// 8 and then 7 are both under 10, yet the count stays at 1, so the warning is sent once
		// and not on each further drop.
		assertEquals(1, shadowOf(oManager).getAllNotifications().size());
		assertEquals(oApplication.getString(R.string.msg_battery),
				shadowOf(oManager).getAllNotifications().get(0).extras.getString("android.text"));
		// Under 10 but not under 5, the process is not killed.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		batterie(oApplication, 4);
		// At 4 a second notification is added. anyMatch is used because the order of the
		// notification list is not checked.
		assertEquals(2, shadowOf(oManager).getAllNotifications().size());
		assertTrue(shadowOf(oManager).getAllNotifications().stream()
				.anyMatch(n -> oApplication.getString(R.string.battery_close_app).equals(n.extras.getString("android.text"))));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void batterie(Application oApplication, int iNiveau)
	{
		// With scale 100 the level reads as a percentage, e.g. level 8 is 8 %. The broadcast is
		// sticky, so its last value stays available, and idle() delivers it before the asserts.
		oApplication.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", iNiveau).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
