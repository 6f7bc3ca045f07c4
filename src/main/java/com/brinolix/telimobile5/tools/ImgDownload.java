/*
 * Downloads an image on the AsyncTask background thread and decodes it to a Bitmap. When decoding
 * succeeds, it stores the image through ReadWriteImage under the name and density joined by an
 * underscore, so logo and hdpi give logo_hdpi.
 */
package com.brinolix.telimobile5.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brinolix.telimobile5.debug.GDLog;

import java.io.InputStream;
import java.net.URL;

/**
 * Téléchargement d'une image (logo client) et enregistrement là où TelimobileClientLogo la relit.
 */
public class ImgDownload extends AsyncTask<Void, Void, Bitmap>
{
	private Activity m_oActivity;
	private String m_sNom;
	private String m_sDensite;
	private String m_sUrl;
	private String m_sRepertoire;

	public ImgDownload(Activity oActivity, String sNom, String sDensite, String sUrl, String sRepertoire)
	{
		m_oActivity = oActivity;
		m_sNom = sNom;
		m_sDensite = sDensite;
		m_sUrl = sUrl;
		m_sRepertoire = sRepertoire;
	}

	@Override
	protected Bitmap doInBackground(Void... params)
	{
		try {
			InputStream oFlux = new URL(m_sUrl).openStream();
			Bitmap oImage = BitmapFactory.decodeStream(oFlux);
			oFlux.close();
			// decodeStream gives null for data it cannot decode. In that case nothing is written,
			// and null is returned, as for any exception.
			if (oImage != null)
				ReadWriteImage.writeImageResources(m_oActivity, m_sNom + "_" + m_sDensite, oImage, m_sRepertoire);
			return oImage;
		}
		catch (Exception e) {
			GDLog.e(e);
			return null;
		}
	}
}
