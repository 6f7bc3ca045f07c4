/*
 * Builds log entries and saves them through LogDBAdaptateur, inserting when idLog is 0 and
 * updating otherwise. The static logger reuses one shared instance, resetting it with a fresh
 * timestamp before each save.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.dbadapter.LogDBAdaptateur;

public class CLog extends CClasse
{

	/**
	 * Shared by logger; reinit puts idLog back to 0 before each save, so logger always takes the
	 * insert path.
	 */
	private static CLog oLog = null;
	
	private int idLog;

	private String sValeur;

	private int iEnvoi;
	private long iTimeStamp;

	public CLog(String sValeur)
	{
		reinit();
		setSValeur(sValeur);
	}

	public void enregistrer(Context context)
	{
		LogDBAdaptateur lda = new LogDBAdaptateur(context);
		if (getIdLog() == 0)
		{
			lda.insert(this);
		}
		else
		{
			lda.update(this);
		}
	}

	public int getIdLog()
	{
		return idLog;
	}

	public void setIdLog(int idLog)
	{
		this.idLog = idLog;
	}

	public String getSValeur()
	{
		return sValeur;
	}

	public void setSValeur(String sValeur)
	{
		this.sValeur = sValeur;
	}

	public int getIEnvoi()
	{
		return iEnvoi;
	}

	public void setIEnvoi(int iEnvoi)
	{
		this.iEnvoi = iEnvoi;
	}

	private void reinit()
	{
		idLog = 0;
		iEnvoi = 0;
		// Converts to whole seconds, e.g. 5250 ms becomes 5.
		Long iTimeStamp = System.currentTimeMillis() / 1000;
		setITimeStamp(iTimeStamp);
		sValeur = "";
	}
	
	public static void logger(String string, Context oContext)
	{
		if (oLog == null)
		{
			oLog = new CLog(string);
		}
		else
		{
			oLog.reinit();
			oLog.setSValeur(string);
		}
		
		oLog.enregistrer(oContext);
		
	}

	public long getITimeStamp()
	{
		return iTimeStamp;
	}

	public void setITimeStamp(long iTimeStamp)
	{
		this.iTimeStamp = iTimeStamp;
	}

}
