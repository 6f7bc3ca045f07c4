/*
 * Posts a status-bar notification with a fixed title and the given text. From API 26 it first
 * creates the channel, and creating an existing channel again only re-registers it.
 */
package com.brinolix.telimobile5.services.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Notification dans la barre d'état du téléphone.
 */
public class SystemeNotification
{
	private static final String CANAL = "telimobile";
	private static int iNumeroNotification = 0;

	public static void pushNotification(Context oContext, String sMessage)
	{
		NotificationManager oManager = (NotificationManager) oContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26)
			oManager.createNotificationChannel(new NotificationChannel(CANAL, "Telimobile", NotificationManager.IMPORTANCE_DEFAULT));

		NotificationCompat.Builder oBuilder = new NotificationCompat.Builder(oContext, CANAL)
				.setSmallIcon(android.R.drawable.stat_sys_warning)
				.setContentTitle("Telimobile")
				.setContentText(sMessage)
				.setAutoCancel(true);
		// The static counter gives each notification its own id, so earlier ones are not replaced.
		// It restarts at 1 with a new process.
		oManager.notify(++iNumeroNotification, oBuilder.build());
	}
}
