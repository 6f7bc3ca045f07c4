/*
 * Shows a dialog that lists a fixed set of map link formats and, when one is picked, opens it for
 * a given latitude and longitude through an ACTION_VIEW intent. Each entry pairs a label shown in
 * the dialog with a URI template whose [LAT] and [LONG] placeholders are filled in.
 */
package com.brinolix.telimobile5.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class GPSLinker
{

	/**
	 * Built once, on first access. The dialog index maps straight back into this list, so
	 * toStringList and the click handler must read the same list in the same order.
	 */
	private static List<Pair<String, String>>	protocoles;

	private static List<Pair<String, String>> getProtocoles()
	{
		if (GPSLinker.protocoles == null) {
			GPSLinker.protocoles = new ArrayList<Pair<String, String>>();
			GPSLinker.protocoles.add(new Pair<String, String>("Geo:0,0", "geo:0,0?q=[LAT],[LONG]"));
			GPSLinker.protocoles.add(new Pair<String, String>("Geo:", "geo:[LAT],[LONG]?q=[LAT],[LONG]"));
			GPSLinker.protocoles.add(new Pair<String, String>("HTTP", "http://maps.google.com/maps?f=d&hl=fr&daddr=[LAT],[LONG]"));
			GPSLinker.protocoles.add(new Pair<String, String>("Navigation", "google.navigation:q=[LAT],[LONG]"));
		}
		return GPSLinker.protocoles;
	}

	private static void lanceNavigation(Activity context, Pair<String, String> protocole, Double mLatitude, Double mLongitude)
	{
		// Builds the final URI from the template of the chosen entry and hands it to any app that
		// can view it.
		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(GPSLinker.getUrlScheme(protocole.second, mLatitude, mLongitude)));
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Aucune application ne peut ouvrir ce lien", Toast.LENGTH_SHORT).show();
		}
	}

	private static String getUrlScheme(String protocolParam, Double mLatitude, Double mLongitude)
	{
		// replace substitutes every occurrence. For example, "geo:[LAT],[LONG]?q=[LAT],[LONG]"
		// with 48.85 and 2.35 becomes "geo:48.85,2.35?q=48.85,2.35". A null Double is written as
		// the text "null" by the concatenation.
		String urlReturned = protocolParam.replace("[LAT]", mLatitude + "");
		urlReturned = urlReturned.replace("[LONG]", mLongitude + "");
		return urlReturned;
	}

	/**
	 * Returns the labels (first of each pair) in list order, which is the order the dialog shows.
	 */
	private static String[] toStringList(){
		String[] liste = new String[getProtocoles().size()];
		int i= 0;
		for(Pair<String, String> arg: getProtocoles()){
			liste[i] = arg.first;
			i++;
		}
		return liste;
	}
	
	public static void showSelecteur(final Activity context, final Double mLatitude, final Double mLongitude)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Choisissez votre lien :");
		builder.setItems(GPSLinker.toStringList(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position
				// of the selected item
				GPSLinker.lanceNavigation(context, GPSLinker.getProtocoles().get(which), mLatitude, mLongitude);
			}
		});
		builder.show();
	
	}
}
