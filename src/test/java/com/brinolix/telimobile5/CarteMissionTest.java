package com.brinolix.telimobile5;

import android.content.Intent;
import android.os.Looper;
import android.widget.ZoomButtonsController;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** La carte de la mission affichée (voyage 1004) : repères prévu et réel, et la route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarteMissionTest.ShadowBoutonsZoom.class)
public class CarteMissionTest
{
	/** L'ombre de Robolectric ne construit pas les boutons de zoom : ceux qu'active la carte (MapView) n'y font rien. */
	@Implements(ZoomButtonsController.class)
	public static class ShadowBoutonsZoom extends ShadowZoomButtonsController
	{
		@Implementation
		protected void setZoomInEnabled(boolean bActif) {}

		@Implementation
		protected void setZoomOutEnabled(boolean bActif) {}
	}

	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void laCarteMontreLesReperesPrevuEtReelEtLaRoute() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		MainActivity oActivite = OuvertureMissionTest.connecterAuVoyage1004(Demarrage.lancer());
		assertEquals(List.of("Livraison Fleuriste Rosa 45.762 4.833", "Livraison Fleuriste Rosa 45.7625 4.8341", "route 45.762 4.833"), carte(oActivite));
		// 2302, pas encore livrée : pas de position réelle (null), le repère prévu et la route seuls
		oActivite.findViewById(R.id.missionSuivante).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Livraison Café du Port 45.764 4.83", "route 45.764 4.83"), carte(oActivite));
	}

	/** Ouvre la carte de la mission affichée : ses repères, puis les points de la route. */
	private static List<String> carte(MainActivity oActivite) throws Exception
	{
		oActivite.findViewById(R.id.voirCarteMission).performClick();
		Intent oIntent = shadowOf(oActivite).getNextStartedActivity();
		assertEquals(CarteMission_activity.class.getName(), oIntent.getComponent().getClassName());
		CarteMission_activity oCarte = Robolectric.buildActivity(CarteMission_activity.class, oIntent).setup().get();
		// La route est demandée hors du fil principal, puis tracée sur la carte
		Boucle.jusqua(() -> ((MapView) oCarte.findViewById(R.id.map)).getOverlays().stream().anyMatch(oCalque -> oCalque instanceof Polyline));

		List<String> tabSReperes = new ArrayList<>();
		List<String> tabSRoute = new ArrayList<>();
		for (Overlay oCalque : ((MapView) oCarte.findViewById(R.id.map)).getOverlays()) {
			if (oCalque instanceof ItemizedIconOverlay)
				for (int i = 0; i < ((ItemizedIconOverlay<?>) oCalque).size(); i++) {
					OverlayItem oRepere = ((ItemizedIconOverlay<?>) oCalque).getItem(i);
					tabSReperes.add(oRepere.getTitle() + " " + oRepere.getPoint().getLatitude() + " " + oRepere.getPoint().getLongitude());
				}
			if (oCalque instanceof Polyline)
				for (GeoPoint oPoint : ((Polyline) oCalque).getPoints()) tabSRoute.add("route " + oPoint.getLatitude() + " " + oPoint.getLongitude());
		}
		tabSReperes.addAll(tabSRoute);
		return tabSReperes;
	}
}
