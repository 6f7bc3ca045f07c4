/*
 * Sets up the application when its process starts: permissions, properties, a crash handler, a
 * pool of six click sounds, the update service, database cleanup, the background job and session
 * singletons, and GPS tracking with this object as a listener. It also watches the battery level
 * through a broadcast receiver. Each GPS fix that is precise enough, taken while a user is logged
 * in, is written to the positions database. Screens call jouerSonBeep, which plays the sound
 * chosen in the properties. onTerminate stops the update service, detaches from GPS and releases
 * the sound pool that onCreate built.
 */
package com.brinolix.telimobile5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.brinolix.telimobile5.configuration.CPermission;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.Position;
import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.exception.CustomExceptionHandler;
import com.brinolix.telimobile5.services.BackgroundJobService;
import com.brinolix.telimobile5.services.DatabaseService;
import com.brinolix.telimobile5.services.GPSService;
import com.brinolix.telimobile5.services.GPSServiceListener;
import com.brinolix.telimobile5.services.UpdateService;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.services.notification.SystemeNotification;
import com.brinolix.telimobile5.tools.StringDateFormat;

import java.util.HashMap;
import java.util.Map;

/** Class Application de Telimobile
 */
public class TelimobileApplication extends MultiDexApplication implements GPSServiceListener
{
	/**
	 * Properties loaded in onCreate; jouerSonBeep reads the chosen sound number from it.
	 */
	private CPropriete	oPropriete					= null;
	private SoundPool oSoundPool = null;
	
	/**
	 * The update service intent is kept so that onTerminate can stop the same service.
	 */
	private Intent service;
	
	/**
	 * Maps the sound number used in the properties (1 to 6) to the ID that SoundPool.load
	 * returned.
	 */
	private Map<Integer, Integer> oMapConversionNumeroSonNumeroStream = null;
	/**
	 * Set once the under-10% message has been shown, so it is shown only once per drop below 10%.
	 */
	private boolean bNotificationBatterieFaible = false;
	public long idVoyageEnCoursSuivi = 0;
	
	 @Override
	 public void onCreate()
	 {
		 	super.onCreate();
		 	
			CPermission.chargerPermission(this.getApplicationContext());
		 	
            // Recuperation de la version de l'application
            int iVersion = 0;
                // If the package cannot be found, the version stays 0 and is passed that way to
                // the crash handler.
                try 
                {
                        PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                        iVersion = pInfo.versionCode;
                }
                catch (PackageManager.NameNotFoundException e) 
                {
                        e.printStackTrace();
                }

            // Chargement de la propriété
    		oPropriete = CPropriete.getShared(this);
    		
            // The properties must be loaded first because the handler takes the phone number from
            // them.
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler("/teliMobile/Exception/", "http://crashreport.example/upload.php", "Telimobile", iVersion, oPropriete.sNumeroTelephone));
	   	
    		
    		oMapConversionNumeroSonNumeroStream = new HashMap<Integer, Integer>();
    		
    		// SoundPool.Builder and AudioAttributes exist only from API 21; older devices use the
    		// constructor with the notification stream. In both cases at most 3 sounds play at the
    		// same time.
    		if(Build.VERSION.SDK_INT >= 21)
    		{
    			SoundPool.Builder oSoundPool_Builder = new SoundPool.Builder();
    			oSoundPool_Builder.setMaxStreams(3);
    			
    			AudioAttributes.Builder oAudioAttributes_Builder = new AudioAttributes.Builder();
    			oAudioAttributes_Builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
    			oAudioAttributes_Builder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
    			oAudioAttributes_Builder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
    			oAudioAttributes_Builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION);
    			AudioAttributes oAudioAttributes = oAudioAttributes_Builder.build();
    			
    			oSoundPool_Builder.setAudioAttributes(oAudioAttributes);
    			oSoundPool = oSoundPool_Builder.build();
    		}
    		else
    		{
    			oSoundPool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0);
    		}
    		
    		
    		
    		
    		// load returns an ID at once while decoding continues in the background. Keys 1 to 6
    		// here are the values jouerSonBeep accepts.
    		int iCible = oSoundPool.load(this, R.raw.beep, 1);
    		oMapConversionNumeroSonNumeroStream.put(1, iCible);
    		
    		iCible = oSoundPool.load(this, R.raw.toc, 1);
    		oMapConversionNumeroSonNumeroStream.put(2, iCible);
    		
    		iCible = oSoundPool.load(this, R.raw.lunettes_nocturnes_1, 1);
    		oMapConversionNumeroSonNumeroStream.put(3, iCible);
    		
    		iCible = oSoundPool.load(this, R.raw.machine_ecrire_sf, 1);
    		oMapConversionNumeroSonNumeroStream.put(4, iCible);
    		
    		iCible = oSoundPool.load(this, R.raw.sf_agent_secret_5, 1);
    		oMapConversionNumeroSonNumeroStream.put(5, iCible);
    		
    		iCible = oSoundPool.load(this, R.raw.sf_souris_02, 1);
    		oMapConversionNumeroSonNumeroStream.put(6, iCible);
    		
    		
    		
            // Verification de la presence de nouvelle version de Télimobile
            service = new Intent(this, UpdateService.class);
            
            startService(service);
            
            DatabaseService.epurationBDD(this);
            
            Handler oHandler = new Handler(Looper.getMainLooper());
            
            BackgroundJobService.getShared(this, oHandler);
            
            CSession.getShared(this);
            
		   // Start le service de localisation GPS
		   GPSService.startService(this);
		   GPSService.addListener(this);
		   
		   // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the current level as soon
		   // as it is registered.
		   registerReceiver(batteryInfoReceiver,
			        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	 }
	 
	 @Override
	public void onTerminate()
	{
			super.onTerminate();
			
			// Undoes onCreate: stops the same update service intent, unregisters from GPS, then
			// frees the sound pool.
			stopService(service);
			
			GPSService.removeListener(this);
			GPSService.stopService();
			
			oSoundPool.release();
	}
	// Gestion du service des notifications de batterie
	private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() 
	{
	      @Override
	      public void onReceive(Context context, Intent intent) 
	      {
	    	  	// Missing extras give -1, which leaves the percentage at -1 and so falls into the
	    	  	// under-5% branch.
	    	  	int iNiveauBatterie = intent.getIntExtra("level", -1);
	    	  	int iEchelleBatterie = intent.getIntExtra("scale", -1);
	    	  	
	    	  	int iPourcentageBatterie = -1;

	    	  	// Integer percentage. For example, level 45 on scale 100 gives 45, and level 8 on
	    	  	// scale 200 gives 4, which closes the app.
	    	  	if(iNiveauBatterie >= 0 && iEchelleBatterie > 0)
	    	  		iPourcentageBatterie = (iNiveauBatterie * 100) / iEchelleBatterie;
	    	  	
	    	  	if(iPourcentageBatterie < 5)
	    	  	{
	    	  		// Fermeture de l'application : pas assez d'energie dans la batterie
	    	  		SystemeNotification.pushNotification(TelimobileApplication.this, context.getString(R.string.battery_close_app));
					// Sent on every battery broadcast while below 5%, with no once-only flag,
					// unlike the under-10% message.
					GDNotificationService.notify(TelimobileApplication.this, "TELIMOBILE_KILL", null);
	    	  	}
	    	  	else if(iPourcentageBatterie < 10)
	    	  	{
	    	  		// Notification de niveau de batterie faible
	    	  		if(bNotificationBatterieFaible == false)
	    	  		{
	    	  			// Prévenir la personne qu'il faut recharger le mobile
	    	  			SystemeNotification.pushNotification(TelimobileApplication.this, context.getString(R.string.msg_battery));
	    	  			bNotificationBatterieFaible = true;
	    	  		}
	    	  	}
	    	  	else
	    	  	{
	    	  		// RAZ des elements de notification de batterie faible
	    	  		bNotificationBatterieFaible = false;
	    	  	}
	    	  	
	      }
	};
	
	@Override
	public void setGPSStatus(boolean statut) 
	{
			
	}
	@Override
	public void setLocation(Location location) 
	{
		if(CSession.isLogged(this, false))
		{
				GDLog.trace_LIFECYCLE("GPS=>Check OK session");
		}
		
		// Keeps the fix only when its accuracy is below the configured limit (an iPrecisionGPS of
		// 0 turns the check off) and a user is logged in.
		if( (location.getAccuracy() < CPropriete.getShared(this).iPrecisionGPS || CPropriete.getShared(this).iPrecisionGPS == 0) && CSession.isLogged(this, false))
		{
				// Enregistrement de la position
            PositionsDBAdaptateur pda = new PositionsDBAdaptateur(this);
            // getSpeed is in m/s; multiplying by 3.6 stores km/h, so 10 m/s becomes 36.
            Position p = new Position(StringDateFormat.getDateHeureGPS(), location.getLatitude(), location.getLongitude(), location.getAltitude(), (float) (location.getSpeed() * 3.6), "N", 0, location.getAccuracy(), location.getBearing());
            
            // The static fields hold the last recorded coordinates for code that reads Position
            // directly.
            Position.dLatitude = location.getLatitude();
            Position.dLongitude = location.getLongitude();
            
            pda.insertPositions(p);
		}
	}
	
	
	public void jouerSonBeep()
	{
		// Values 1 to 6 play their sound at half volume on both channels, once, at normal rate;
		// any other value plays nothing.
		switch(oPropriete.iJouerSonOnClick)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			int iSoundID = oMapConversionNumeroSonNumeroStream.get(oPropriete.iJouerSonOnClick);
				oSoundPool.play(iSoundID, 0.5f, 0.5f, 0, 0, 1.0f);
				break;
		}
	}
}
