package com.brinolix.telimobile5.tools.zxing.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.brinolix.telimobile5.debug.GDLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Pilotage de la caméra arrière (android.hardware.Camera) pour le lecteur de codes-barres :
 * ouverture, réglages (taille de l'aperçu, mise au point, torche), aperçu et demande d'images.
 * La caméra est ouverte dans son propre thread : ses callbacks (images, mise au point) arrivent
 * donc hors du thread principal, où le décodage peut se faire sans bloquer l'écran.
 */
public final class CameraManager
{
	// Aire maximale de l'aperçu : au-delà le décodage ralentit sans mieux lire.
	private static final int AIRE_APERCU_MAX = 1280 * 720;
	/**
	 * Milliseconds between the end of one autofocus and the next.
	 */
	private static final long DELAI_MISE_AU_POINT = 2000L;

	private HandlerThread oThreadCamera = null;
	private Camera oCamera = null;
	private Point oResolution = null;
	private boolean bApercuDemarre = false;
	private boolean bMiseAuPointPeriodique = false;
	private Camera.PreviewCallback oCallbackImage = null;
	/**
	 * Focus restarts are posted on the main thread so that fermer can remove them.
	 */
	private final Handler oHandlerPrincipal = new Handler(Looper.getMainLooper());

	private final Runnable oRelanceMiseAuPoint = new Runnable()
	{
		public void run()
		{
			lancerMiseAuPoint();
		}
	};

	private final Camera.AutoFocusCallback oFinMiseAuPoint = new Camera.AutoFocusCallback()
	{
		public void onAutoFocus(boolean p_bReussi, Camera p_oCamera)
		{
			// Periodic focus loop. It stops when fermer removes the pending restart or the preview
			// is no longer running.
			oHandlerPrincipal.postDelayed(oRelanceMiseAuPoint, DELAI_MISE_AU_POINT);
		}
	};

	/**
	 * Ouvre et règle la première caméra arrière.
	 * @param p_bTorche allumer la torche pendant la lecture
	 * @param p_iRotationEcran rotation de l'écran en degrés (0, 90, 180, 270)
	 * @return false si aucune caméra n'a pu être ouverte
	 */
	public synchronized boolean ouvrir(boolean p_bTorche, int p_iRotationEcran)
	{
		// Already open: torch and rotation are not applied again.
		if (oCamera != null)
			return true;

		// Ouverture dans le thread caméra (ses callbacks arrivent sur la boucle du thread qui l'ouvre).
		oThreadCamera = new HandlerThread("camera");
		oThreadCamera.start();
		// One-element arrays carry the results out of the runnable.
		final Camera[] tCamera = new Camera[1];
		final Camera.CameraInfo[] tInfo = new Camera.CameraInfo[1];
		final CountDownLatch oVerrou = new CountDownLatch(1);
		new Handler(oThreadCamera.getLooper()).post(new Runnable()
		{
			public void run()
			{
				try
				{
					// With no back camera, camera 0 is opened and tInfo stays null, so no display
					// orientation is set.
					int iId = 0;
					for (int i = 0; i < Camera.getNumberOfCameras(); i++)
					{
						Camera.CameraInfo oInfo = new Camera.CameraInfo();
						Camera.getCameraInfo(i, oInfo);
						if (oInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
						{
							iId = i;
							tInfo[0] = oInfo;
							break;
						}
					}
					// Throws RuntimeException when the camera is busy or missing; tCamera then
					// stays null.
					tCamera[0] = Camera.open(iId);
				}
				catch (RuntimeException e)
				{
					GDLog.e(e);
				}
				finally
				{
					// Counted down in finally so that await never waits forever.
					oVerrou.countDown();
				}
			}
		});
		try
		{
			// Blocks the caller until the camera thread has tried to open the camera.
			oVerrou.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}

		oCamera = tCamera[0];
		if (oCamera == null)
		{
			// Also stops the camera thread that was started above.
			fermer();
			return false;
		}
		try
		{
			configurer(p_bTorche);
			if (tInfo[0] != null)
				oCamera.setDisplayOrientation((tInfo[0].orientation - p_iRotationEcran + 360) % 360);
		}
		catch (RuntimeException e)
		{
			// Réglages refusés par l'appareil : on garde ceux par défaut.
			GDLog.e(e);
		}
		// Read after configurer, so this is the chosen size, or the default one if the settings
		// were refused.
		Camera.Size oTaille = oCamera.getParameters().getPreviewSize();
		oResolution = new Point(oTaille.width, oTaille.height);
		return true;
	}

	private void configurer(boolean p_bTorche)
	{
		Camera.Parameters oParametres = oCamera.getParameters();
		oParametres.setPreviewFormat(ImageFormat.NV21);

		// Plus grande taille d'aperçu sous l'aire maximale.
		Camera.Size oMeilleure = null;
		for (Camera.Size oTaille : oParametres.getSupportedPreviewSizes())
		{
			int iAire = oTaille.width * oTaille.height;
			// Strict > keeps the first size among equal areas. 1280x720 (921600) is accepted;
			// 1920x1080 is not.
			if (iAire <= AIRE_APERCU_MAX && (oMeilleure == null || iAire > oMeilleure.width * oMeilleure.height))
				oMeilleure = oTaille;
		}
		if (oMeilleure != null)
			oParametres.setPreviewSize(oMeilleure.width, oMeilleure.height);

		// Mise au point continue si possible, sinon automatique relancée périodiquement.
		List<String> lModesFocus = oParametres.getSupportedFocusModes();
		// Reset on each open, because the device may have changed.
		bMiseAuPointPeriodique = false;
		if (lModesFocus != null && lModesFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			oParametres.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		else if (lModesFocus != null && lModesFocus.contains(Camera.Parameters.FOCUS_MODE_AUTO))
		{
			oParametres.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			bMiseAuPointPeriodique = true;
		}

		// Torche
		List<String> lModesFlash = oParametres.getSupportedFlashModes();
		if (lModesFlash != null)
		{
			String sMode = p_bTorche ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			if (lModesFlash.contains(sMode))
				oParametres.setFlashMode(sMode);
		}
		// All settings are applied at once. If they are refused, the RuntimeException reaches
		// ouvrir and none of them apply.
		oCamera.setParameters(oParametres);
	}

	/**
	 * Démarre l'aperçu dans la surface donnée (appelé quand la surface existe et la caméra est ouverte).
	 */
	public synchronized void demarrerApercu(SurfaceHolder p_oSurface)
	{
		// Called from both surfaceCreated and onResume; the flag makes the second call a no-op.
		if (oCamera == null || bApercuDemarre)
			return;
		try
		{
			oCamera.setPreviewDisplay(p_oSurface);
			oCamera.startPreview();
			bApercuDemarre = true;
			// Image demandée avant le démarrage : on la redemande, l'aperçu tournant maintenant.
			if (oCallbackImage != null)
				oCamera.setOneShotPreviewCallback(oCallbackImage);
		}
		catch (IOException | RuntimeException e)
		{
			GDLog.e(e);
			return;
		}
		// Autofocus needs a running preview, so the loop starts only here.
		if (bMiseAuPointPeriodique)
			lancerMiseAuPoint();
	}

	private synchronized void lancerMiseAuPoint()
	{
		if (oCamera == null || !bApercuDemarre)
			return;
		try
		{
			oCamera.autoFocus(oFinMiseAuPoint);
		}
		catch (RuntimeException e)
		{
			GDLog.e(e);
		}
	}

	/**
	 * Demande la prochaine image de l'aperçu : elle sera passée une seule fois au callback
	 * (format NV21, taille getResolution()).
	 */
	public synchronized void demanderImage(Camera.PreviewCallback p_oCallback)
	{
		// Kept so that demarrerApercu can register it again once the preview runs.
		oCallbackImage = p_oCallback;
		if (oCamera != null)
			oCamera.setOneShotPreviewCallback(p_oCallback);
	}

	/**
	 * Arrête l'aperçu et libère la caméra.
	 */
	public synchronized void fermer()
	{
		// Removes the pending focus restart before the camera goes away.
		oHandlerPrincipal.removeCallbacks(oRelanceMiseAuPoint);
		if (oCamera != null)
		{
			oCamera.setPreviewCallback(null);
			if (bApercuDemarre)
			{
				try
				{
					oCamera.cancelAutoFocus();
				}
				catch (RuntimeException e)
				{
					GDLog.e(e);
				}
				oCamera.stopPreview();
			}
			oCamera.release();
			oCamera = null;
		}
		oCallbackImage = null;
		bApercuDemarre = false;
		if (oThreadCamera != null)
		{
			// Lets messages already due run, then ends the thread.
			oThreadCamera.quitSafely();
			oThreadCamera = null;
		}
	}

	/**
	 * @return la taille (largeur x hauteur) des images de l'aperçu, null si la caméra est fermée
	 */
	public synchronized Point getResolution()
	{
		// Null as soon as the camera is closed, even though oResolution keeps its last value.
		return oCamera == null ? null : oResolution;
	}

	/**
	 * @return la caméra ouverte, null sinon
	 */
	public synchronized Camera getCamera()
	{
		return oCamera;
	}
}
