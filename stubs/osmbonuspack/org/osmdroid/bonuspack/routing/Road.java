/*
 * Stand-in for the osmbonuspack routing library (Road), which no registry serves:
 * a road is the list of points it runs through.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class Road
{
	/**
	 * Only the route points exist; the library's Road also has status, length, duration and nodes.
	 */
	public ArrayList<GeoPoint> mRouteHigh;

	public Road(ArrayList<GeoPoint> waypoints)
	{
		mRouteHigh = new ArrayList<GeoPoint>(waypoints);
	}
}
