/*
 * Feeds camera preview frames to the barcode capture screen. A frame holding no code must leave
 * the screen open. A frame carrying a CODE_128 code must finish it with RESULT_OK, with the code's
 * text and format in the SCAN_RESULT and SCAN_RESULT_FORMAT extras.
 */
package com.brinolix.telimobile5.lecteur;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.brinolix.telimobile5.Telephone;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest
{
	@Test
	public void leLecteurRenvoieLeCodeMontreALaCamera() throws Exception
	{
		CaptureActivity oActivite = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera oCamera = oActivite.getCameraManager().getCamera();
		// Frames are built at the camera's own preview size, so their width and height match what
		// the preview callback is set up for.
		Camera.Size oTaille = oCamera.getParameters().getPreviewSize();

		// Une image sans code : le lecteur reste ouvert et attend l'image suivante
		shadowOf(oCamera).invokePreviewCallback(Telephone.image(null, null, oTaille.width, oTaille.height));
		// Idling the main looper runs whatever handling of the frame was posted there, before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(oActivite.isFinishing());

		shadowOf(oCamera).invokePreviewCallback(Telephone.image("COLIS-0123456789", BarcodeFormat.CODE_128, oTaille.width, oTaille.height));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oActivite.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(oActivite).getResultCode());
		Intent oResultat = shadowOf(oActivite).getResultIntent();
		assertEquals("COLIS-0123456789", oResultat.getStringExtra("SCAN_RESULT"));
		assertEquals("CODE_128", oResultat.getStringExtra("SCAN_RESULT_FORMAT"));
	}
}
