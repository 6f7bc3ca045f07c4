/*
 * Downloads the first URL passed to execute into teliMobile/telimobile.apk on external storage.
 * Then, on the UI thread, it opens the file with the package installer through a FileProvider
 * content URI. setContext must be called before execute, because onPostExecute uses the activity.
 */
package com.brinolix.telimobile5.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.brinolix.telimobile5.debug.GDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Mise à jour de l'application : télécharge l'APK de la nouvelle version dans teliMobile/ puis lance son installation.
 */
public class UpdateApp extends AsyncTask<String, Void, File>
{
	private Activity m_oActivity;

	public void setContext(Activity oActivity)
	{
		m_oActivity = oActivity;
	}

	@Override
	protected File doInBackground(String... tabSUrl)
	{
		File oFichier = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/teliMobile/", "telimobile.apk");
		try {
			// Creates the teliMobile directory if it is missing, since FileOutputStream cannot
			// create it.
			oFichier.getParentFile().mkdirs();
			InputStream oEntree = new URL(tabSUrl[0]).openStream();
			OutputStream oSortie = new FileOutputStream(oFichier);
			byte[] tabBuffer = new byte[8192];
			int iLu;
			while ((iLu = oEntree.read(tabBuffer)) != -1)
				oSortie.write(tabBuffer, 0, iLu);
			oSortie.close();
			oEntree.close();
			return oFichier;
		}
		catch (Exception e) {
			GDLog.e(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File oFichier)
	{
		// Null means the download failed, and nothing is launched.
		if (oFichier == null) return;

		// The authority is the package name plus ".provider", which must match the app's declared
		// FileProvider.
		Uri oUri = FileProvider.getUriForFile(m_oActivity, m_oActivity.getPackageName() + ".provider", oFichier);
		Intent oIntent = new Intent(Intent.ACTION_VIEW);
		oIntent.setDataAndType(oUri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI, and NEW_TASK lets it start as
		// its own task.
		oIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		m_oActivity.startActivity(oIntent);
	}
}
