package com.brinolix.telimobile5.tools.zxing;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.brinolix.telimobile5.tools.zxing.camera.CameraManager;

/**
 * Contract between the barcode decoding code and the screen that hosts the camera preview, the
 * viewfinder and the decoded result.
 */
public interface IDecoderActivity {

	/**
	 * Resultat de la lecture du code barre.
	 * @param result résultat en texte brut de la lecture du code barre
	 * @param barcode bitmap contenant l'image du code barre
	 */
	public void handleDecode(Result result, Bitmap barcode);
	
	/**
	 * Handler.
	 * @return le handler utilisé pour la création de la vue de visée
	 */
	public Handler getHandler();

	/**
	 * Vue de visée.
	 * @return la vue utilisée pour la visée
	 */
	public ViewfinderView getViewfinder();

	/**
	 * Camera Manager.
	 * @return le camera manager utilisé pour prendre des photos
	 */
	public CameraManager getCameraManager();
}
