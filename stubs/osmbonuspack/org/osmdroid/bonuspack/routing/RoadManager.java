/*
 * Stand-in for the osmbonuspack routing library (RoadManager), which no registry serves:
 * builds a road from waypoints and the osmdroid Polyline that draws it.
 */
package org.osmdroid.bonuspack.routing;

import android.graphics.Color;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;

public abstract class RoadManager
{
	public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

	public static Polyline buildRoadOverlay(Road road)
	{
		Polyline roadOverlay = new Polyline();
		roadOverlay.setColor(Color.BLUE);
		roadOverlay.setWidth(5.0f);
		roadOverlay.setPoints(road.mRouteHigh);
		return roadOverlay;
	}
}
