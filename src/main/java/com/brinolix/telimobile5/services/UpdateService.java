/*
 * Runs a background thread that counts seconds toward a configured interval, posting a progress
 * notification each second and an update notification when the count is reached. The interval is
 * re-read on every pass, so a configuration change applies without a restart. The loop stops once
 * onDestroy runs or a kill notification arrives.
 */
package com.brinolix.telimobile5.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateService extends Service implements Runnable,GDNotificationInterface {
	
	private int state;
	private int timer;
	private AtomicBoolean isKilled;
	private GDNotification killNotification;
	
	@Override
	public void onCreate() {
		super.onCreate();
		GDLog.v("SERVICE UPDATE START");
		isKilled = new AtomicBoolean(false);;
		
		state = 0;
		timer = CPropriete.getShared(this).iNbMinuteEntreEnvoi*60; // number of seconds between two updates
		killNotification = new GDNotification("TELIMOBILE_KILL_SERVICE", this);
		GDNotificationService.addNotification(this, killNotification);
		Thread th = new Thread(this);
		th.start();
	}

	@Override
	public void run() {
		while(!isKilled.get()) {
			try {
				timer = CPropriete.getShared(getApplicationContext()).iNbMinuteEntreEnvoi*60;
				// Example: 5 minutes gives a timer of 300; at state 150 the progress sent is 50,
				// and at state 300 the state resets and the update is posted without sleeping.
				if(state<timer){
					GDNotificationService.notify(getApplicationContext(), "TELIMOBILE_TIMER", state*100/timer);
					state++;
					Thread.sleep(1000);
				}else{
					state = 0;
					GDNotificationService.notify(getApplicationContext(), "TELIMOBILE_UPDATE", getApplicationContext());
					// With a zero or negative interval every pass posts an update, so this sleep
					// limits that to one per second.
					if(timer<=0){
						Thread.sleep(1000);
					}
				}
				

			} catch (InterruptedException e) {}
			
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		isKilled.set(true);
		GDNotificationService.removeNotification(this, killNotification);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void receiveNotification(GDNotification notification, Object obj) {
		// Setting the flag ends the run loop, and stopSelf stops the service directly.
		if(notification.isNotification("TELIMOBILE_KILL_SERVICE")) {
			GDLog.v("KILL SERVICE");
			isKilled.set(true);
			stopSelf();
		}
		
	}

}
