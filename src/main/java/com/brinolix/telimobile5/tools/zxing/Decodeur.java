package com.brinolix.telimobile5.tools.zxing;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

import com.brinolix.telimobile5.tools.zxing.camera.CameraManager;
import com.brinolix.telimobile5.tools.zxing.data.Preferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Décodage des images de l'aperçu caméra (NV21) avec zxing.
 * Chaque image est décodée dans le thread qui la reçoit (celui de la caméra) ; un code lu est
 * rendu à l'activité par son Handler, sinon l'image suivante est demandée.
 */
public final class Decodeur implements Camera.PreviewCallback
{
	private final IDecoderActivity oActivite;
	/**
	 * 2D formats are included only when their Preferences flags are on.
	 */
	private final MultiFormatReader oLecteur = creerLecteur(getFormats());
	// Pour l'image tournée : les codes 2D se lisent dans tous les sens, seuls les 1D sont cherchés.
	private final MultiFormatReader oLecteur1D = creerLecteur(getFormats1D());

	public Decodeur(IDecoderActivity p_oActivite)
	{
		oActivite = p_oActivite;
	}

	private static MultiFormatReader creerLecteur(Set<BarcodeFormat> p_oFormats)
	{
		Map<DecodeHintType, Object> oIndices = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		oIndices.put(DecodeHintType.POSSIBLE_FORMATS, p_oFormats);
		MultiFormatReader oLecteur = new MultiFormatReader();
		oLecteur.setHints(oIndices);
		return oLecteur;
	}

	/**
	 * Formats cherchés, selon les options de Preferences.
	 */
	public static Set<BarcodeFormat> getFormats()
	{
		// getFormats1D returns a new set on each call, so adding 2D formats here does not change
		// oLecteur1D.
		Set<BarcodeFormat> oFormats = getFormats1D();
		if (Preferences.KEY_DECODE_QR)
			oFormats.add(BarcodeFormat.QR_CODE);
		if (Preferences.KEY_DECODE_DATA_MATRIX)
			oFormats.add(BarcodeFormat.DATA_MATRIX);
		return oFormats;
	}

	private static Set<BarcodeFormat> getFormats1D()
	{
		if (!Preferences.KEY_DECODE_1D)
			return EnumSet.noneOf(BarcodeFormat.class);
		return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
	}

	@Override
	public void onPreviewFrame(byte[] p_tImage, Camera p_oCamera)
	{
		CameraManager oCameraManager = oActivite.getCameraManager();
		Point oTaille = oCameraManager.getResolution();
		// getResolution is null once the camera is closed.
		if (oTaille == null)
			return; // caméra fermée entre temps

		// Only the luminance plane is read. For 1280x720 that is the first 921600 bytes of a
		// 1382400-byte NV21 frame. Shorter buffers are skipped.
		final Result oResultat = (p_tImage != null && p_tImage.length >= oTaille.x * oTaille.y)
				? decoder(p_tImage, oTaille.x, oTaille.y) : null;
		if (oResultat == null)
		{
			// Frame requests are one-shot, so each failed frame asks for the next one.
			oCameraManager.demanderImage(this);
			return;
		}

		Handler oHandler = oActivite.getHandler();
		// This runs on the camera thread; the activity must be called on its own thread.
		oHandler.post(new Runnable()
		{
			public void run()
			{
				oActivite.handleDecode(oResultat, null);
			}
		});
	}

	/**
	 * Décode le plan de luminance (les largeur x hauteur premiers octets d'une image NV21).
	 * @return le résultat, null si aucun code n'est trouvé
	 */
	public Result decoder(byte[] p_tImage, int p_iLargeur, int p_iHauteur)
	{
		// Image telle quelle : un code 1D couché dans le sens de l'écran paysage.
		Result oResultat = essayer(oLecteur, new PlanarYUVLuminanceSource(p_tImage, p_iLargeur, p_iHauteur,
				0, 0, p_iLargeur, p_iHauteur, false));
		// Code 1D tenu debout : luminance tournée d'un quart de tour.
		if (oResultat == null && Preferences.KEY_DECODE_1D)
		{
			// Rotates a quarter turn clockwise: (x, y) goes to row x, column H-1-y. With W=4 and
			// H=3, the top-left pixel lands at index 2, the top-right corner.
			byte[] tTournee = new byte[p_iLargeur * p_iHauteur];
			for (int y = 0; y < p_iHauteur; y++)
				for (int x = 0; x < p_iLargeur; x++)
					tTournee[x * p_iHauteur + (p_iHauteur - 1 - y)] = p_tImage[y * p_iLargeur + x];
			// Width and height are swapped for the rotated buffer.
			oResultat = essayer(oLecteur1D, new PlanarYUVLuminanceSource(tTournee, p_iHauteur, p_iLargeur,
					0, 0, p_iHauteur, p_iLargeur, false));
		}
		return oResultat;
	}

	private Result essayer(MultiFormatReader p_oLecteur, PlanarYUVLuminanceSource p_oSource)
	{
		Result oResultat = essayerSource(p_oLecteur, p_oSource);
		// Code clair sur fond sombre
		if (oResultat == null && Preferences.KEY_REVERSE_IMAGE)
			oResultat = essayerSource(p_oLecteur, p_oSource.invert());
		return oResultat;
	}

	private static Result essayerSource(MultiFormatReader p_oLecteur, LuminanceSource p_oSource)
	{
		try
		{
			// Uses the hints set in creerLecteur. Any ReaderException, including no code found,
			// gives null.
			return p_oLecteur.decodeWithState(new BinaryBitmap(new HybridBinarizer(p_oSource)));
		}
		catch (ReaderException e)
		{
			return null;
		}
		finally
		{
			// Reset after every attempt so that one try leaves no state behind for the next.
			p_oLecteur.reset();
		}
	}
}
