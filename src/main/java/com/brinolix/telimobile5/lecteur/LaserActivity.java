/*
 * Scan screen driven by a CControleLaser built from the configured reader code, with this activity
 * registered as its scan callback. The scanner service is bound in onStart and unbound in onStop.
 * onResume starts listening, enables the plugin and starts scanning, and onPause undoes those
 * steps in reverse order. A scan delivered to onScan, or a press of the quit button, ends the
 * activity with RESULT_OK and the SCAN_RESULT and SCAN_RESULT_FORMAT extras.
 */
package com.brinolix.telimobile5.lecteur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.TelimobileApplication;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.materiel.CControleLaser;
import com.brinolix.telimobile5.materiel.ICallbackOnScan;

public class LaserActivity extends AppCompatActivity implements ICallbackOnScan
{

	private CControleLaser oControleLaser = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laser);
		CPropriete oPropriete = CPropriete.getShared(this);
		oControleLaser = new CControleLaser(this, oPropriete.sLecteurCode);
		// The callback is set before any scanning starts, so scans reach onScan on this activity.
		oControleLaser.setOCallbackOnScan(this);
		
		findViewById(R.id.QuitterButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				((TelimobileApplication) getApplicationContext()).jouerSonBeep();

				// Quitting returns an empty code with the format "ERROR", still under RESULT_OK,
				// so callers must check the format to tell a cancel from a scan.
				result("", "ERROR");
			}
		});
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		oControleLaser.doBindService();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		oControleLaser.ecouterScan();
		oControleLaser.activerPluginScan();
		oControleLaser.demarrerScan();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Steps run in the reverse of onResume: stop scanning, disable the plugin, then stop
		// listening.
		oControleLaser.arreterScan();
		oControleLaser.desactiverPluginScan();
		oControleLaser.desecouterScan();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Pairs with doBindService in onStart.
		oControleLaser.doUnbindService();
	}
	
	@Override
	public void onScan(String p_sCodeBarre, String p_sSymbologie)
	{
		result(p_sCodeBarre, p_sSymbologie);
	}
	
	private void result(String scanResult, String scanFormat)
	{
		// Construction de l'intent de resultat.
		 Bundle oBundle = new Bundle();
		 oBundle.putString("SCAN_RESULT", scanResult);
		 oBundle.putString("SCAN_RESULT_FORMAT", scanFormat);

		 Intent intent = new Intent();
		 intent.putExtras(oBundle);
		  // RESULT_OK is sent even for the quit path; the format extra is what distinguishes the
		  // two cases.
		  setResult(Activity.RESULT_OK, intent);
		  finish();
	}
	
}
