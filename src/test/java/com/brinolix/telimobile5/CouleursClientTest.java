/*
 * Robolectric test that connects to voyage 1001 with Telephone.connecterAuVoyage and reads back
 * the colours applied to the loaded-tour screen. It checks the progress bar's two tints, then the
 * DARKEN colour filters on the navigation bar and on the view right after it.
 */
package com.brinolix.telimobile5;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

/** Couleurs du client : les données du voyage 1001 (sCouleurPrincipale, sCouleurSecondaire, sCouleurTertiaire) colorent l'écran du voyage chargé. */
@RunWith(RobolectricTestRunner.class)
public class CouleursClientTest
{
	private ServeurBouchon oServeur;

	@After
	public void arreter()
	{
		oServeur.stop();
	}

	@Test
	public void lesCouleursDuVoyageColorentLEcran() throws Exception
	{
		oServeur = new ServeurBouchon(0, Paths.get("stubs/serveur/donnees.txt"));
		MainActivity oActivite = Telephone.connecterAuVoyage(oServeur);

		ProgressBar oBarre = (ProgressBar) oActivite.findViewById(R.id.ProgressBar01);
		// getDefaultColor reads the tint list's colour for the default state: #FF8F00 for progress
		// and #1565C0 for the background.
		assertEquals(Color.parseColor("#FF8F00"), oBarre.getProgressTintList().getDefaultColor());
		assertEquals(Color.parseColor("#1565C0"), oBarre.getProgressBackgroundTintList().getDefaultColor());
		// La barre de navigation (celle du logo) et le séparateur sous elle
		View oBarreNavigation = (View) oActivite.findViewById(R.id.imageView1).getParent();
		ViewGroup oEcran = (ViewGroup) oBarreNavigation.getParent();
		// The separator is the sibling right after the navigation bar, so reordering the layout
		// breaks this lookup.
		View oSeparateur = oEcran.getChildAt(oEcran.indexOfChild(oBarreNavigation) + 1);
		// PorterDuffColorFilter equality compares both colour and mode, so the filter must use
		// #1565C0 with DARKEN.
		assertEquals(new PorterDuffColorFilter(Color.parseColor("#1565C0"), PorterDuff.Mode.DARKEN), oBarreNavigation.getBackground().getColorFilter());
		assertEquals(new PorterDuffColorFilter(Color.parseColor("#90CAF9"), PorterDuff.Mode.DARKEN), oSeparateur.getBackground().getColorFilter());
	}
}
