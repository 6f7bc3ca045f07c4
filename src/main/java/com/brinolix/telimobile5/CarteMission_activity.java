/*
 * Shows on a map the missions whose ids arrive in the launching intent, with a route through their
 * planned positions. onCreate reads the intent extras, registers for the "TELIMOBILE_FIN_ACTIVITE"
 * notification and builds the device-location overlay. Each onResume sets up the map, adds a
 * transparent marker at each mission's planned position and an opaque marker at its actual
 * position, and gathers the planned positions as waypoints. The route is then fetched on a worker
 * thread and drawn on the UI thread. receiveNotification closes the screen when the end
 * notification arrives, and onPause stops location updates.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class CarteMission_activity
        extends AppCompatActivity
            implements GDNotificationInterface
{

    /**
     * Registered in onCreate under "TELIMOBILE_FIN_ACTIVITE"; receiveNotification calls finish()
     * when a notification of that name arrives.
     */
    protected GDNotification oGDNotificationFinEtape = null;

    protected MapView map = null;
    protected IMapController mapController = null;
    /**
     * Holds the mission most recently loaded by the loop in onResume, so after the loop it is the
     * last id's mission.
     */
    protected CVoyageMission oVoyageMission = null;
    /**
     * Null when the intent has no "tabIdVoyageMission" extra; onResume then adds no markers and
     * the route gets only the device position, if any.
     */
    protected ArrayList<Long> tabIdVoyageMission;
    /**
     * Null until the location overlay has a fix; onResume reads it twice, once to center the map
     * and once to start the route.
     */
    protected GeoPoint maPosition = null;
    protected MyLocationNewOverlay mLocationOverlay = null;
    /**
     * Falls back to 0 when the intent has no "iLivraisonDirect" extra.
     */
    protected int iLivraisonDirect = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent oIntent = getIntent();

        // The extra is cast to ArrayList<Long> without a check, so the sender must put a
        // serializable list of Long under this key.
        tabIdVoyageMission = (ArrayList<Long>) oIntent.getSerializableExtra("tabIdVoyageMission");
        iLivraisonDirect = oIntent.getIntExtra("iLivraisonDirect", 0);


        setContentView(R.layout.activity_carte_mission);


        // osmdroid sends this value as the HTTP User-Agent of its tile requests.
        OpenStreetMapTileProviderConstants.setUserAgentValue("com.brinolix.telimobile5");

        oGDNotificationFinEtape = new GDNotification("TELIMOBILE_FIN_ACTIVITE", this);
        GDNotificationService.addNotification(this, oGDNotificationFinEtape);

        // Chargement de la map
        map = (MapView) findViewById(R.id.map);

        // Built once here; onResume enables it and adds it to the map, and onPause disables it.
        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getApplicationContext()), map);


    }

    @Override
    public void receiveNotification(GDNotification _oNotification, Object object)
    {
        GDLog.i("GL receiveNotification");
        // The name test keeps other notifications delivered to this listener from closing the
        // activity.
        if (_oNotification.isNotification("TELIMOBILE_FIN_ACTIVITE"))
        {
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();


        // With the data connection off, osmdroid does not download tiles, so only MAPNIK tiles
        // already stored on the device are drawn.
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setUseDataConnection(false);
        mapController = map.getController();
        // The map opens at zoom 8, and setMaxZoomLevel stops the user from zooming in past 12.
        mapController.setZoom(8);
        map.setMaxZoomLevel(12);

        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);


        // Position de la map
        mLocationOverlay.enableMyLocation();
        // Following the location recenters the map each time the device position changes.
        mLocationOverlay.enableFollowLocation();
        map.getOverlays().add(this.mLocationOverlay);
        // Right after enabling, getMyLocation is usually still null, so the explicit centering is
        // skipped until a fix exists.
        maPosition = mLocationOverlay.getMyLocation();
        if (maPosition != null)
        {

            mapController.setCenter(maPosition);
        }


        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();

        // The transparent icon marks a planned position and the opaque icon an actual position, so
        // both can be told apart when they differ.
        Drawable markerTransparent = getResources().getDrawable(R.drawable.marker_transparent);
        Drawable markerOpaque = getResources().getDrawable(R.drawable.marker);


        if (tabIdVoyageMission != null)
        {
            for (long idVoyageMission : tabIdVoyageMission)
            {
                oVoyageMission = new CVoyageMission();
                // charger returns the loaded mission, which replaces the empty instance built just
                // before it.
                oVoyageMission = oVoyageMission.charger(getApplicationContext(), idVoyageMission);

                // A null or zero value is treated as "no position", so the mission gets no planned marker.
                if (oVoyageMission.getFLatitudeTheorique() != null && oVoyageMission.getFLatitudeTheorique() != 0)
                {

                    // Only the latitude is tested, so a mission with latitude 45.2 and longitude 0
                    // still gets a marker at longitude 0.
                    GeoPoint geoPointMission =
                        new GeoPoint(
                            oVoyageMission.getFLatitudeTheorique(),
                            oVoyageMission.getFLongitudeTheorique()
                        );

                    OverlayItem myLocationOverlayItem =
                        new OverlayItem(
                            oVoyageMission.getSLibelle(),
                            oVoyageMission.getSDescription(),
                            geoPointMission
                        );

                    Drawable marker = markerTransparent;
                    myLocationOverlayItem.setMarker(marker);

                    items.add(myLocationOverlayItem);
                }

                // The actual position follows the same rule: a null or zero latitude means no
                // actual marker for this mission.
                if (oVoyageMission.getFLatitudeReel() != null && oVoyageMission.getFLatitudeReel() != 0)
                {

                    GeoPoint geoPointMission =
                        new GeoPoint(
                            oVoyageMission.getFLatitudeReel(),
                            oVoyageMission.getFLongitudeReel()
                        );

                    OverlayItem myLocationOverlayItem =
                        new OverlayItem(
                            oVoyageMission.getSLibelle(),
                            oVoyageMission.getSDescription(),
                            geoPointMission
                        );

                    Drawable marker = markerOpaque;
                    myLocationOverlayItem.setMarker(marker);

                    items.add(myLocationOverlayItem);
                }

                // The planned positions also become route waypoints in the order of the id list;
                // for ids [5, 7], both positioned, the list is [p5, p7].
                if (oVoyageMission.getFLatitudeTheorique() != null && oVoyageMission.getFLatitudeTheorique() != 0)
                {

                    GeoPoint geoPointMission =
                            new GeoPoint(
                                    oVoyageMission.getFLatitudeTheorique(),
                                    oVoyageMission.getFLongitudeTheorique()
                            );

                    waypoints.add(geoPointMission);
                }

            }
        }
        // Both gesture callbacks return true, which consumes taps and long presses on markers
        // without any other action.
        ItemizedIconOverlay<OverlayItem> currentLocationOverlay =
            new ItemizedIconOverlay<OverlayItem>(
                    items,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>()
                    {
                        @Override
                        public boolean onItemSingleTapUp(final int index, final OverlayItem item)
                        {
                            return true;
                        }

                        @Override
                        public boolean onItemLongPress(final int index, final OverlayItem item)
                        {
                            return true;
                        }
                    },
                    getApplicationContext()
            );
        map.getOverlays().add(currentLocationOverlay);

        // OSRMRoadManager asks the OSRM routing service over the network, and getRoad blocks until
        // it answers.
        final RoadManager roadManager = new OSRMRoadManager(this);
        // The location is read again because a fix may have arrived while the markers were being
        // built.
        maPosition = mLocationOverlay.getMyLocation();
        if (maPosition != null)
        {
            // Inserting at index 0 makes the route start at the device; with ids [5, 7] the
            // waypoints become [device, p5, p7].
            waypoints.add(0, maPosition);
        }
        // The route is asked of the routing server off the main thread, then drawn on it.
        new Thread(new Runnable()
        {
            public void run()
            {
                final Road oRoute = roadManager.getRoad(waypoints);
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // buildRoadOverlay turns the road into a line overlay, and invalidate()
                        // forces the map to redraw with it.
                        map.getOverlays().add(RoadManager.buildRoadOverlay(oRoute));
                        map.invalidate();
                    }
                });
            }
        }).start();


    }




    @Override
    public void onPause()
    {
        super.onPause();
        // Stopping location updates here keeps GPS off while the screen is hidden; onResume
        // enables them again.
        mLocationOverlay.disableMyLocation();
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }
}
