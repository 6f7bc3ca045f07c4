/*
 * Central logging helper: every message goes to the Android log under the tag TELIMOBILE. The
 * trace_* methods add a "TM|category|" prefix and log at verbose level only when that category's
 * static flag is true. writeLog also appends a timestamped line to an hourly text file, but only
 * when storage permission and the debug property are both on, and grillToast shows a long toast.
 * All flags start true, so every category is logged by default.
 */
package com.brinolix.telimobile5.debug;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.brinolix.telimobile5.configuration.CPermission;
import com.brinolix.telimobile5.configuration.CPropriete;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GDLog
{
	private static final String mTag = "TELIMOBILE";

	/**
	 * Category switches read by the trace_* methods; none of them is changed in this class.
	 */
	private static Boolean bDebug_PERMISSION = true;
	private static Boolean bDebug_SESSION = true;

	private static Boolean bDebug_EVT = true;

	private static Boolean bDebug_CHARGEMENT_MISSION_TACHE = true;

	private static Boolean bDebug_COMMUNICATION_SERVEUR = true;

	private static Boolean bDebug_LIFECYCLE = true;
	
	private static Boolean bDebug_CHARGEMENT_PROPRIETE = true;
	
	private static Boolean bDebug_CHARGEMENT_AUTRE = true;

	private static Boolean bDebug_ENREGISTREMENT_TOURNEE = true;
	
	private static Boolean bDebug_um = true;



	/*******************************************************************************
	 * Fonction qui envoi le message dans les logs comme un verbose.
	 *******************************************************************************/
	public static void v(String message)
	{
		Log.v(mTag, message);
	}

	/*******************************************************************************
	 * Fonction qui envoi le message dans les logs comme une info.
	 *******************************************************************************/
	public static void i(String message)
	{
		Log.i(mTag, message);
	}
	
	/*******************************************************************************
	 * Fonction qui envoi le message dans les logs comme une erreur.
	 *******************************************************************************/
	public static void e(Throwable t)
	{
		Log.e(mTag, "Exception", t);
	}

	public static void trace_UM(String p_sString)
	{
		// For example, trace_UM("x") logs "TM|um|x" at verbose level.
		if (bDebug_um) v("TM|um|" + p_sString);
	}
	public static void trace_PERMISSION(String p_sString)
	{
		if (bDebug_PERMISSION) v("TM|PERMISSION|" + p_sString);
	}
	public static void trace_SESSION(String p_sString)
	{
		if (bDebug_SESSION) v("TM|SESSION|" + p_sString);
	}
	public static void trace_COMMUNICATION_EVENEMENT(String p_sString)
	{
		if (bDebug_EVT) v("TM|EVENEMENT|" + p_sString);
	}
	public static void trace_COMMUNICATION_SERVEUR(String p_sString)
	{
		if (bDebug_COMMUNICATION_SERVEUR) v("TM|COMMUNICATION_SERVEUR|" + p_sString);
	}
	public static void trace_LIFECYCLE(String p_sString)
	{
		if (bDebug_LIFECYCLE) v("TM|LIFE_CYCLE|" + p_sString);
	}
	public static void trace_CHARGEMENT_MISSION_TACHE(String p_sString)
	{
		if (bDebug_CHARGEMENT_MISSION_TACHE) v("TM|CHARGEMENT_MISSION_TACHE|" + p_sString);
	}
	public static void trace_PHOTO(String p_sString)
	{
		// Gated by the mission/task flag, since photo traces have no switch of their own.
		if (bDebug_CHARGEMENT_MISSION_TACHE) v("TM|PHOTO|" + p_sString);
	}
	public static void trace_ENREGISTREMENT_TOURNEE(String p_sString)
	{
		if (bDebug_ENREGISTREMENT_TOURNEE) v("TM|ENREGISTREMENT_TOURNEE|" + p_sString);
	}
	public static void trace_ENREGISTREMENT_AUTRE(String p_sString)
	{
		if (bDebug_CHARGEMENT_AUTRE) v("TM|AUTRE|" + p_sString);
	}
	public static void trace_CHARGEMENT_PROPRIETE(String p_sString)
	{
		if (bDebug_CHARGEMENT_PROPRIETE) v("TM|CHARGEMENT_PROPRIETE|" + p_sString);
	}

	public static void writeLog(Context p_oContext, String p_sMessage)
	{
		// Writing needs both the storage permission flag and the debug property; if either is off,
		// the call does nothing.
		if (CPermission.bStockage)
		{
			if (CPropriete.getShared(p_oContext).bDebug)
			{
				SimpleDateFormat oSimpleDateFormatSeconde = new SimpleDateFormat("yyyyMMddHHmmss");
				// The file-name pattern stops at the hour, so all messages logged within one hour
				// share a single file.
				SimpleDateFormat oSimpleDateFormatPourNomFichier = new SimpleDateFormat("yyyyMMddHH");
				// Répertoire des fichiers de trace
				File path = new File(CPropriete.getSRepertoireTrace());
				// If the trace directory does not exist, only a warning is logged and the message
				// is dropped.
				if (path.exists())
				{
					File file = new File(path, "log_" + oSimpleDateFormatPourNomFichier.format(new Date()) + ".txt");
					FileOutputStream fOut = null;
					try
					{
						// Append mode keeps the lines already in this hour's file.
						fOut = new FileOutputStream(file, true);
						OutputStreamWriter osw = new OutputStreamWriter(fOut);
						// Each line is a seconds timestamp, " =>  ", the message, then CRLF.
						osw.write(oSimpleDateFormatSeconde.format(new Date()) + " =>  " + p_sMessage + "\r\n");
						// The writer itself is never closed, so this flush is what moves its
						// buffered text into fOut before fOut is closed in the finally block.
						osw.flush();
					}
					catch (IOException | OutOfMemoryError e)
					{
						// OutOfMemoryError is caught along with IOException, so a failed write
						// never propagates to the caller.
						GDLog.e(e);
						e.printStackTrace();

					}
					finally
					{
						// fOut stays null when opening the file failed, and then there is nothing
						// to close.
						if (fOut != null)
						{
							try
							{
								fOut.close();
							}
							catch (IOException e)
							{
								GDLog.e(e);
							}
						}
					}
				}
				else
				{
					Log.w(mTag, "SDCard is not mounted on the phone.");
				}
			}
		}
	}
	public static void grillToast(Context p_oContext, String p_sMessage)
	{
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(p_oContext, p_sMessage, duration);
		toast.show();
	}
}
