/*
 * Polls network connectivity every second on a background thread and passes each reading through a
 * Handler, which notifies registered observers only when the online state flips. A lazily created
 * singleton owns the thread, the cached status and the observer list, and the static methods reach
 * it. Polling pauses once the last observer is removed and resumes on the next add.
 */
package com.brinolix.telimobile5.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.debug.GDLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InternetEnableService {
	/**
	 * Field initialisers, including the handler, run before this body, so the handler exists
	 * before the thread starts posting.
	 */
	private InternetEnableService(Context context) {
		this.mContext = context;
		Thread background;
			background = new Thread(new Runnable() {
				public void run() {
					try {
						// polls the connection state every second while not paused
						while(isRunning.get()) {
							// While paused the thread wakes every two seconds only to check the
							// flags, and posts nothing.
							while(isPausing.get()&&isRunning.get()) {
								
									Thread.sleep(2000);
								
							}
							Thread.sleep(1000);
							
							sendMessageHandler();
							

							
						} 
						
						
					} catch (Throwable t) {
					}
				}
			});
		
		isRunning.set(true);
		isPausing.set(false);
		background.start();
	}

	/**
	 * Returns INFO_3G whatever the context, so every notification carries that code.
	 */
	public static int getInfosValue(Context context) {
		return INFO_3G;
	}
	
	
	private static InternetEnableService shared = null;
	private static final String CONNECTED_INFOS = "ConnectedInfos";
	private static final String CONNECTED_VALUE = "ConnectedValue";
	
	private final Context mContext;
	private final AtomicBoolean isRunning = new AtomicBoolean(false);
	private final AtomicBoolean isPausing = new AtomicBoolean(false);
	/**
	 * Last online state passed to observers; it starts false, so a first online reading counts as
	 * a change.
	 */
	private boolean status = false;
	
	public static final int INFO_3G = 0;
	public static final int INFO_WIFI = 1;
	public static final int INFO_ROAMING = 2;
	public static final int INFO_OFF_ROAMING = 3;
	public static final int INFO_OFF = 4;
	

	private final List<InternetEnableServiceObserver> observers = new ArrayList<InternetEnableServiceObserver>();
	
	private static InternetEnableService getConditionService(Context context) {
		if(shared == null) {
			shared = new InternetEnableService(context);
		}
		return shared;
	}
	
	/**
	 * Packs the online flag and info code into a Bundle so the reading crosses to the handler's
	 * thread as a message.
	 */
	private void sendMessageHandler() {
		
		 Bundle messageBundle = new Bundle();
    	 Message myMessage = handler.obtainMessage();
		 messageBundle.putBoolean(CONNECTED_VALUE, isOnline(this.mContext));
		 messageBundle.putInt(CONNECTED_INFOS, InternetEnableService.getInfosValue(mContext));
		 myMessage.setData(messageBundle);
		 handler.sendMessage(myMessage);
	}
	

	/**
	 * Bound to the Looper of the thread that first created the singleton, so handleMessage runs
	 * there.
	 */
	private final Handler handler = new Handler() {
       public void handleMessage(Message msg) {
    	   // observers are only notified when the connection state changes
    	   if(status == !msg.getData().getBoolean(CONNECTED_VALUE)) {
    		   
   				// Example: with status false and a true reading the test holds, so status becomes
   				// true and each observer gets true; a repeated true reading then matches and
   				// notifies nobody.
   				status = msg.getData().getBoolean(CONNECTED_VALUE);
   				// Uses the same lock as addObserver and removeObserver, so the list cannot change
   				// mid-iteration.
   				synchronized(observers) {
                 	for(InternetEnableServiceObserver obs : observers) {
                 		obs.statusChange(msg.getData().getBoolean(CONNECTED_VALUE),
                 				InternetEnableService.getInfosValue(mContext));
                 	}
   				}
    	   }
       }
	};
	
	/**
	 * Clearing the pause flag resumes polling, and the new observer is called at once with the
	 * cached status while the lock is held.
	 */
	public static void addObserver(Context context,InternetEnableServiceObserver obs) {
		synchronized(getConditionService(context).observers) {
			getConditionService(context).observers.add(obs);
			getConditionService(context).isPausing.set(false);
			obs.statusChange(getConditionService(context).status,InternetEnableService.getInfosValue(context));
		
		}
	}
	
	/**
	 * Removing the last observer pauses polling; the thread keeps running.
	 */
	public static void removeObserver(Context context,InternetEnableServiceObserver obs) {
		synchronized(getConditionService(context).observers) {
			getConditionService(context).observers.remove(obs);
			if(getConditionService(context).observers.isEmpty()) {
				getConditionService(context).isPausing.set(true);
			}
		}
	}
	
	public static void getStatusInfos(Context context,InternetEnableServiceObserver obs) {
		obs.statusChange(getConditionService(context).status,InternetEnableService.getInfosValue(context));
	}
	
	/**
	 * Counts a connecting network as online; any exception is logged and yields false.
	 */
	public static boolean isOnline(Context context) {
		boolean isConnected = false;
		try{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            if (cm != null) {
	                NetworkInfo netInfo = cm.getActiveNetworkInfo();
	                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	                	isConnected = true;
	                }
	            }
		}catch(Exception e) {
			GDLog.writeLog(context, "CONNEXION INTERNET EXCEPTION ");
		}
		 return isConnected;
	}
	
	public static boolean isOnlineWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when the active network is Wi-Fi and connected or connecting.
        if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
       return false;
    }
	
	/**
	 * When offline, shows a non-cancelable dialog whose OK button only closes it, and returns
	 * false at once without waiting for the user.
	 */
	public static boolean isOnlineWithPopUp(final Context context) {
		
		boolean  isOn = false;
		if(isOnline(context)){
			isOn = true;
		}else{
			String pop_up_message = context.getResources().getString(R.string.INTERNET_POP_UP);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(pop_up_message)
			   .setCancelable(false)
			   .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			    	
			       }
			   });
		
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		return isOn;
	}
}
