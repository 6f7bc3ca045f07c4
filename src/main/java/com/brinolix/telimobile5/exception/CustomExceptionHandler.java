/*
 * Writes an uncaught exception's stack trace to a timestamped file under external storage, posts
 * it as a form to the report URL from a helper thread, then hands the exception on to the handler
 * that was the default when this one was built. The same file name is sent as the filename field.
 */
package com.brinolix.telimobile5.exception;

import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gestion des exceptions non interceptées : la pile est écrite dans un fichier du répertoire des exceptions,
 * envoyée au serveur de rapports, puis l'exception est rendue au gestionnaire précédent.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler
{
	/**
	 * This is read in the constructor, so the instance must be built before it is installed as the
	 * default handler. Otherwise it would pass exceptions back to itself.
	 */
	private Thread.UncaughtExceptionHandler oGestionnairePrecedent;
	private String sRepertoire;
	private String sUrl;
	private String sNomApplication;
	private int iVersion;
	private String sTelephone;

	public CustomExceptionHandler(String sRepertoire, String sUrl, String sNomApplication, int iVersion, String sTelephone)
	{
		this.oGestionnairePrecedent = Thread.getDefaultUncaughtExceptionHandler();
		this.sRepertoire = sRepertoire;
		this.sUrl = sUrl;
		this.sNomApplication = sNomApplication;
		this.iVersion = iVersion;
		this.sTelephone = sTelephone;
	}

	public void uncaughtException(Thread oThread, Throwable oException)
	{
		StringWriter oTexte = new StringWriter();
		oException.printStackTrace(new PrintWriter(oTexte));
		final String sPile = oTexte.toString();
		// Application "tm" at version 12 gives tm_12_, then 14 digits of local time, then
		// .stacktrace. Two crashes in the same second share a name.
		final String sNomFichier = sNomApplication + "_" + iVersion + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".stacktrace";

		try {
			// sRepertoire is appended directly to the storage path, so it needs its own leading
			// and trailing separators. A failed write is only printed, and the post still runs.
			FileWriter oFichier = new FileWriter(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + sRepertoire + sNomFichier);
			oFichier.write(sPile);
			oFichier.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Envoi hors du thread en erreur (le réseau est interdit sur le thread principal), attendu au plus 10 s
		Thread oEnvoi = new Thread(new Runnable() {
			public void run() {
				envoyer(sNomFichier, sPile);
			}
		});
		oEnvoi.start();
		try {
			// Waits at most 10 s. If the post is still running, or the wait is interrupted,
			// control still goes on to the previous handler.
			oEnvoi.join(10000);
		}
		catch (InterruptedException e) {
		}

		if (oGestionnairePrecedent != null)
			oGestionnairePrecedent.uncaughtException(oThread, oException);
	}

	private void envoyer(String sNomFichier, String sPile)
	{
		try {
			String sCorps = "filename=" + URLEncoder.encode(sNomFichier, "UTF-8")
					+ "&application=" + URLEncoder.encode(sNomApplication, "UTF-8")
					+ "&version=" + iVersion
					+ "&telephone=" + URLEncoder.encode(String.valueOf(sTelephone), "UTF-8")
					+ "&stacktrace=" + URLEncoder.encode(sPile, "UTF-8");
			HttpURLConnection oConnexion = (HttpURLConnection) new URL(sUrl).openConnection();
			oConnexion.setConnectTimeout(10000);
			oConnexion.setReadTimeout(10000);
			oConnexion.setDoOutput(true);
			oConnexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream oSortie = oConnexion.getOutputStream();
			oSortie.write(sCorps.getBytes("UTF-8"));
			oSortie.close();
			// Reading the response code sends the request and waits for the reply before
			// disconnecting. The code itself is not checked.
			oConnexion.getResponseCode();
			oConnexion.disconnect();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
