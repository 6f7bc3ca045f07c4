/*
 * Manual barcode entry screen: the user types a code and presses the quit button, which plays a
 * beep and returns the typed text as a RESULT_OK result. The result carries the same SCAN_RESULT
 * and SCAN_RESULT_FORMAT extras that a scan would.
 */
package com.brinolix.telimobile5.lecteur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.TelimobileApplication;

public class KeyboardActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard);
		findViewById(R.id.QuitterButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				((TelimobileApplication) getApplicationContext()).jouerSonBeep();

				result();
			}
		});
	}


	private void result()
	{
		// Construction de l'intent de resultat.
		Bundle oBundle = new Bundle();
		// An empty field yields an empty SCAN_RESULT rather than an error.
		oBundle.putString("SCAN_RESULT", ((EditText) findViewById(R.id.BarCode)).getEditableText().toString());
		// The format is always reported as CODE_128, whatever was typed.
		oBundle.putString("SCAN_RESULT_FORMAT", "CODE_128");

		Intent intent = new Intent();
		intent.putExtras(oBundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
