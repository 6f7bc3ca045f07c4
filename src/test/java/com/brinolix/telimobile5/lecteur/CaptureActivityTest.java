package com.brinolix.telimobile5.lecteur;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest
{
	/** Image NV21 de l'aperçu : le code CODE_128 en noir sur blanc au milieu, chrominance neutre. */
	private static byte[] image(String sTexte, int iLargeur, int iHauteur) throws Exception
	{
		byte[] tabImage = new byte[iLargeur * iHauteur * 3 / 2];
		Arrays.fill(tabImage, 0, iLargeur * iHauteur, (byte) 255);
		Arrays.fill(tabImage, iLargeur * iHauteur, tabImage.length, (byte) 128);
		if (sTexte == null) return tabImage;
		BitMatrix oCode = new Code128Writer().encode(sTexte, BarcodeFormat.CODE_128, iLargeur - 40, iHauteur / 3);
		int iX0 = (iLargeur - oCode.getWidth()) / 2, iY0 = (iHauteur - oCode.getHeight()) / 2;
		for (int y = 0; y < oCode.getHeight(); y++)
			for (int x = 0; x < oCode.getWidth(); x++)
				if (oCode.get(x, y)) tabImage[(iY0 + y) * iLargeur + iX0 + x] = 0;
		return tabImage;
	}

	@Test
	public void leLecteurRenvoieLeCodeMontreALaCamera() throws Exception
	{
		CaptureActivity oActivite = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera oCamera = oActivite.getCameraManager().getCamera();
		Camera.Size oTaille = oCamera.getParameters().getPreviewSize();

		// Une image sans code : le lecteur reste ouvert et attend l'image suivante
		shadowOf(oCamera).invokePreviewCallback(image(null, oTaille.width, oTaille.height));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(oActivite.isFinishing());

		shadowOf(oCamera).invokePreviewCallback(image("COLIS-0123456789", oTaille.width, oTaille.height));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oActivite.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(oActivite).getResultCode());
		Intent oResultat = shadowOf(oActivite).getResultIntent();
		assertEquals("COLIS-0123456789", oResultat.getStringExtra("SCAN_RESULT"));
		assertEquals("CODE_128", oResultat.getStringExtra("SCAN_RESULT_FORMAT"));
	}
}
