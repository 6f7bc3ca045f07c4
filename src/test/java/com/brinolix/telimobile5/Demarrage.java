package com.brinolix.telimobile5;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.services.GPSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in server on port bouchon.port (8089), then the app as a phone starts it
 * (TestTelimobileApplication, then MainActivity as the launcher does); prints the texts of the screen it
 * shows and saves it to target/ecran.png. Run: mvn -B test -Dtest=Demarrage -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage
{
	@Test
	public void demarrer() throws Exception
	{
		// The bouchon.port system property overrides the port; otherwise IPORT_DEFAUT is used.
		ServeurBouchon oServeur = new ServeurBouchon(Integer.getInteger("bouchon.port", ServeurBouchon.IPORT_DEFAUT), Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		MainActivity oActivite = lancer();
		afficherTextes(oActivite.getWindow().getDecorView());
		View oVue = oActivite.getWindow().getDecorView();
		// Uses the laid-out size of the decor view; NATIVE graphics mode makes draw produce real
		// pixels.
		Bitmap oImage = Bitmap.createBitmap(oVue.getWidth(), oVue.getHeight(), Bitmap.Config.ARGB_8888);
		oVue.draw(new Canvas(oImage));
		try (FileOutputStream oFichier = new FileOutputStream("target/ecran.png")) {
			oImage.compress(Bitmap.CompressFormat.PNG, 100, oFichier);
		}
		oServeur.stop();
	}

	/**
	 * Launches MainActivity and lets the app run until its progress dialog is gone. When the app asks to be
	 * restarted (an alarm that launches it again, then the kill), plays the system's part: a new process, whose
	 * TelimobileApplication.onCreate starts the GPS again (the kill stopped it), then MainActivity again.
	 */
	public static MainActivity lancer() throws Exception
	{
		AlarmManager oAlarmes = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ActivityController<MainActivity> oControleur = Robolectric.buildActivity(MainActivity.class).setup();
		while (true) {
			// Stops waiting once a restart alarm is set or no progress dialog is showing.
			Boucle.jusqua(() -> shadowOf(oAlarmes).peekNextScheduledAlarm() != null
					|| ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
			// getNextScheduledAlarm also removes the alarm, so a restart already handled is not
			// seen again.
			ShadowAlarmManager.ScheduledAlarm oAlarme = shadowOf(oAlarmes).getNextScheduledAlarm();
			// No alarm means the dialog closed without a restart request, so this activity is the
			// result.
			if (oAlarme == null) return oControleur.get();
			// The old activity is torn down as the killed process would take it down.
			oControleur.pause().stop().destroy();
			// Clears the kill so that later wasKilled checks see only new kills.
			ShadowProcess.clearKilledProcesses();
			GPSService.startService(RuntimeEnvironment.getApplication());
			// Relaunched with the intent saved in the alarm's PendingIntent.
			oControleur = Robolectric.buildActivity(MainActivity.class, shadowOf(oAlarme.operation).getSavedIntent()).setup();
		}
	}

	private static void afficherTextes(View oVue)
	{
		// A hidden view is skipped together with all its children.
		if (oVue.getVisibility() != View.VISIBLE) return;
		if (oVue instanceof TextView && ((TextView) oVue).getText().length() > 0)
			System.out.println(((TextView) oVue).getText());
		if (oVue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) oVue).getChildCount(); i++)
				afficherTextes(((ViewGroup) oVue).getChildAt(i));
	}
}
