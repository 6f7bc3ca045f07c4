/*
 * Stand-in for the osmbonuspack routing library's OSRM client, which no registry serves.
 * With no OSRM routing server here, the road runs straight through the waypoints, in their order.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class OSRMRoadManager extends RoadManager
{
	/**
	 * The context is ignored here.
	 */
	public OSRMRoadManager(Context context)
	{
	}

	@Override
	public Road getRoad(ArrayList<GeoPoint> waypoints)
	{
		return new Road(waypoints);
	}
}
