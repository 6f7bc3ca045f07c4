/*
 * Callbacks a listener implements to receive location fixes and GPS on/off status.
 */
package com.brinolix.telimobile5.services;

import android.location.Location;

public interface GPSServiceListener
{
	void setLocation(Location location);
	void setGPSStatus(boolean activated);
}
