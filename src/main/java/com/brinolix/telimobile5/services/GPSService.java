package com.brinolix.telimobile5.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.configuration.CPermission;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.debug.GDLog;

import java.util.ArrayList;
import java.util.List;

public class GPSService {

	// Instance du singleton
	private static GPSService oGPSServiceSingleton = null;

	/**
	 * True only after a first fix arrives, and reset on stop; it means a position was received,
	 * not that the provider is switched on.
	 */
	private static boolean bLocalisationFournie = false;

	// LocationManager utilisé pour la communication avec le GPS
	private volatile LocationManager locationManager;

	// LocationListener utilisé pour le communication avec le GPS
	private volatile LocationListener locationListener;

	// Dernière position récupérée (peut être null)
	private volatile Location location;

	// Liste des GPSListeners qui encapsulent des fonctions de callback des écouteurs
	private final List<GPSServiceListener> listeners = new ArrayList<GPSServiceListener>();

	// Constructeur privé : l'instance est obtenue via getSingleton()
	private GPSService() {
		bLocalisationFournie = false;
	}

	/**
	 * Retourne le singleton listener et instancie le singleton si nécessaire
	 */
	static private synchronized GPSService getSingleton() {
		if (oGPSServiceSingleton == null) {
			oGPSServiceSingleton = new GPSService();
		}
		return oGPSServiceSingleton;
	}

	/**
	 * Retourne la dernière position GPS  valide récupérée depuis la mise en route du service
	 */
	static public Location getCurrentLocation() {
		GPSService oGPSService = getSingleton();
		return oGPSService.location;
	}

	/**
	 * Indique si le GPS est actif ou pas
	 */
	static public boolean isGPSEnable() {
		return bLocalisationFournie;
	}

	/**
	 * Start GPS service @param context context de l'application
	 */
	static public synchronized void startService(Context context) {
		try {
			GPSService oGPSService = getSingleton();
			// Retourne LocationManager, un service d'android permettant de récupérer la localisation du smartphone
			oGPSService.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			// Création d'un GPSListener
			oGPSService.locationListener = new LocationListener() {
				// Redéfinition de la méthode abstraite qui se déclenche quand la position change
				@Override
				public void onLocationChanged(Location location) {
					oGPSService.location = location;
					bLocalisationFournie = true;
					// Listeners are iterated without a lock, so adding or removing one during a
					// callback can throw ConcurrentModificationException.
					for (GPSServiceListener listener : oGPSService.listeners) {
						listener.setLocation(location);
					}
				}

				// Pas de comportement redéfini
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				// Redéfinition de la méthode abstraite qui se déclenche quand le GPS est activé
				public void onProviderEnabled(String provider) {
					CLog.logger(context.getString(R.string.activaion_gps), context);
					System.out.println("Activation manuelle du gps");
				}

				// Redéfinition de la méthode abstraite qui se déclenche quand le GPS est désactivé
				public void onProviderDisabled(final String provider) {
					CLog.logger(context.getString(R.string.desactivation_gps), context);

					GDLog.writeLog(context, context.getString(R.string.Desactivation_du_gps));

					GDLog.grillToast(context, context.getString(R.string.reactiver_gps));

				}
			};

			// iNbSecondeMinMajPosition is seconds; e.g. the default 10 gives a 10000 ms minimum
			// interval between updates.
			int iNbMillisecondesMinMAJ = CPropriete.getShared(context).iNbSecondeMinMajPosition * 1000;
			int iNbMetreMinMajPosition = CPropriete.getShared(context).iNbMetreMinMajPosition;

			oGPSService.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					iNbMillisecondesMinMAJ, iNbMetreMinMajPosition, oGPSService.locationListener);

			GDLog.v("SERVICE GPS START");
		} catch (Exception e) {
			Log.v("", "");
		}
	}

	/**
	 * Stop GPS service
	 */
	static public void stopService() {

		GPSService oGPSService = getSingleton();
		bLocalisationFournie = false;

		// locationManager is only set by startService; calling this before a start throws
		// NullPointerException.
		if (CPermission.bPosition)
			oGPSService.locationManager.removeUpdates(oGPSService.locationListener);

		GDLog.v("SERVICE GPS STOP");

	}

	/**
	 * Adds to the current GPSService instance a new LocationListener to be notified on location changes.
	 *
	 * @param listener le GPSListener à ajouter au singleton
	 */
	static public void addListener(GPSServiceListener listener) {
		getSingleton().listeners.add(listener);
	}

	/**
	 * Removes a listener to be notified on location changes.
	 *
	 * @param listener le GPSListener à supprimer du singleton
	 */
	static public void removeListener(GPSServiceListener listener) {
		getSingleton().listeners.remove(listener);
	}

	static public int getINiveauPrecision()
	{
		float fPrecision = 0;
		int iNiveauPrecision = 0;

        try {
			fPrecision = getCurrentLocation().getAccuracy();
			if (fPrecision != 0) {
				float fPrecisionMax = 200;
				// Maps accuracy in metres onto [0;100]: 50 m gives 100*(200-50)/200 = 75; 200 m or
				// worse gives 0. No location yields 0 through the caught NullPointerException.
				iNiveauPrecision = (int) Math.max(0.f, 100.0F * (fPrecisionMax - fPrecision) / fPrecisionMax);  // Précision ramenée sur [0;100]
			}
		} catch(NullPointerException ex) {}

		return iNiveauPrecision;
	}
}
