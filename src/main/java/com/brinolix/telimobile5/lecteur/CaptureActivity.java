/*
 * Full-screen camera scanner that stacks a preview surface, the aiming overlay and a status line.
 * onResume opens the camera through CameraManager and gives it a Decodeur for one frame. The
 * preview starts in whichever of onResume and surfaceCreated runs last. A decoded code reaches
 * handleDecode through the main-looper Handler, which closes the camera, shows the content type
 * and text, beeps and finishes with the text and format as extras. onPause always closes the
 * camera, so each resume reopens it.
 */
package com.brinolix.telimobile5.lecteur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.TelimobileApplication;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.tools.zxing.Decodeur;
import com.brinolix.telimobile5.tools.zxing.IDecoderActivity;
import com.brinolix.telimobile5.tools.zxing.ViewfinderView;
import com.brinolix.telimobile5.tools.zxing.camera.CameraManager;
import com.brinolix.telimobile5.tools.zxing.result.ResultHandler;
import com.brinolix.telimobile5.tools.zxing.result.ResultHandlerFactory;
import com.google.zxing.Result;

/**
 * Lecteur de codes-barres par la caméra (sLecteurCode "zxing").
 * Rend RESULT_OK avec SCAN_RESULT (texte lu) et SCAN_RESULT_FORMAT (nom du BarcodeFormat zxing).
 */
public class CaptureActivity extends Activity implements IDecoderActivity, SurfaceHolder.Callback
{

	/**
	 * Returned by getHandler so that decode results posted by the decoder run handleDecode on the
	 * UI thread.
	 */
	private final Handler oHandler = new Handler(Looper.getMainLooper());
	private final CameraManager oCameraManager = new CameraManager();
	private ViewfinderView oViewfinder = null;
	private TextView oTexteStatut = null;
	private SurfaceHolder oSurface = null;
	/**
	 * Set once a code is read. It blocks a second result and keeps onResume from reopening the
	 * camera while the activity finishes.
	 */
	private boolean bCodeLu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before setContentView, which runs at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Aperçu caméra, vue de visée par dessus, texte d'aide en bas.
		FrameLayout oConteneur = new FrameLayout(this);
		SurfaceView oApercu = new SurfaceView(this);
		oApercu.getHolder().addCallback(this);
		oViewfinder = new ViewfinderView(this);
		oTexteStatut = new TextView(this);
		oTexteStatut.setText(R.string.capture_aide);
		oTexteStatut.setTextColor(Color.WHITE);
		oTexteStatut.setPadding(0, 0, 0, 24);
		oConteneur.addView(oApercu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		oConteneur.addView(oViewfinder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		oConteneur.addView(oTexteStatut, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(oConteneur);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (bCodeLu)
			return;
		CPropriete oPropriete = CPropriete.getShared(this);
		// The torch choice comes from the shared properties, and the display rotation orients the
		// preview. If no camera opens, a toast is shown and the caller gets RESULT_CANCELED.
		if (!oCameraManager.ouvrir(oPropriete.bScanCameraAvecLumiereAllumee, getRotationEcran()))
		{
			Toast.makeText(this, R.string.capture_erreur_camera, Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		// La première image est demandée tout de suite ; l'aperçu démarre quand la surface existe.
		Decodeur oDecodeur = new Decodeur(this);
		oCameraManager.demanderImage(oDecodeur);
		// Only when the surface already exists, as after a pause. On a first start, surfaceCreated
		// starts the preview instead, and demarrerApercu ignores a second call.
		if (oSurface != null)
			oCameraManager.demarrerApercu(oSurface);
	}

	@Override
	protected void onPause()
	{
		oCameraManager.fermer();
		super.onPause();
	}

	private int getRotationEcran()
	{
		switch (getWindowManager().getDefaultDisplay().getRotation())
		{
		// Converts the rotation constant to degrees. With a sensor mounted at 90 and ROTATION_90,
		// ouvrir sets a display orientation of (90 - 90 + 360) % 360 = 0.
		case Surface.ROTATION_90: return 90;
		case Surface.ROTATION_180: return 180;
		case Surface.ROTATION_270: return 270;
		default: return 0;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder p_oSurface)
	{
		oSurface = p_oSurface;
		oCameraManager.demarrerApercu(p_oSurface);
	}

	@Override
	public void surfaceChanged(SurfaceHolder p_oSurface, int p_iFormat, int p_iLargeur, int p_iHauteur)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder p_oSurface)
	{
		// Cleared so that a later onResume does not start the preview on a surface that is gone.
		oSurface = null;
	}

	@Override
	public void handleDecode(Result p_oResultat, Bitmap p_oCodeBarre)
	{
		// Ignores a result that arrives after one was handled or after finish was called.
		if (bCodeLu || isFinishing())
			return;
		bCodeLu = true;
		// Closed at once so that no further frames are requested while the result is shown.
		oCameraManager.fermer();

		ResultHandler oGestionnaire = ResultHandlerFactory.makeResultHandler(this, p_oResultat);
		oTexteStatut.setText(oGestionnaire.getTitre() + " : " + oGestionnaire.getDisplayContents());
		GDLog.i("Lecture camera " + p_oResultat.getBarcodeFormat().name() + " : " + p_oResultat.getText());

		((TelimobileApplication) getApplicationContext()).jouerSonBeep();

		// The format is the zxing BarcodeFormat enum name, such as EAN_13.
		result(p_oResultat.getText(), p_oResultat.getBarcodeFormat().name());
	}

	private void result(String scanResult, String scanFormat)
	{
		// Construction de l'intent de resultat.
		Bundle oBundle = new Bundle();
		oBundle.putString("SCAN_RESULT", scanResult);
		oBundle.putString("SCAN_RESULT_FORMAT", scanFormat);

		Intent intent = new Intent();
		intent.putExtras(oBundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public Handler getHandler()
	{
		return oHandler;
	}

	@Override
	public ViewfinderView getViewfinder()
	{
		return oViewfinder;
	}

	@Override
	public CameraManager getCameraManager()
	{
		return oCameraManager;
	}
}
