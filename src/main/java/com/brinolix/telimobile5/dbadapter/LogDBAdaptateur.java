package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.CLog;

import java.util.ArrayList;

/**
 *
 * cette classe permet de réaliser les opérations de base sur la base de donnée
 * pour la table contenant les logs
 *
 */
public class LogDBAdaptateur extends TeliMobileDBAdaptateur<CLog>
{

	/**
	 * Column indexes below are positions in tabSChamps, so both lists must keep the same order.
	 */
	private static final String TABLE_LOG = "logs";

	// noms des colonnes
	private static final String COLONNE_IDLOG = "idLog";
	private static final String COLONNE_ITIMESTAMP = "iTimestamp";
	private static final String COLONNE_SVALEUR = "sValeur";
	private static final String COLONNE_IENVOI = "iEnvoi";

	/**
	 * The order here fixes the positions read by getObjetFromCursor through the *_ID constants.
	 */
	private final static String[] tabSChamps
		= new String[] { COLONNE_IDLOG, COLONNE_ITIMESTAMP, COLONNE_SVALEUR, COLONNE_IENVOI };

	// index des colonnes
	private static final int COLONNE_IDLOG_ID = 0;
	private static final int COLONNE_ITIMESTAMP_ID = 1;
	private static final int COLONNE_SVALEUR_ID = 2;
    private static final int COLONNE_IENVOI_ID = 3;

	/**
	 * Constructeur de la classe
	 * 
	 * @param ctx le contexte de l'application android
	 */
	public LogDBAdaptateur(Context ctx) {
		super(ctx);
	}

	/**
	 * Permet le modifier un log
	 * 
	 * @param oLog le log a modifier
	 * @return nombre de lignes modifiées
	 */
	public long update(final CLog oLog) {
		// The id is written too, but the WHERE clause matches on it, so the row keeps its key.
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_IDLOG, oLog.getIdLog());
		valeurs.put(COLONNE_ITIMESTAMP, oLog.getITimeStamp());
		valeurs.put(COLONNE_SVALEUR, oLog.getSValeur());
		valeurs.put(COLONNE_IENVOI, oLog.getIEnvoi());
        return maBaseDonnees.update(
				TABLE_LOG, valeurs, COLONNE_IDLOG + "=?",
				new String[] { Integer.toString(oLog.getIdLog()) }
		);
	}

	/**
	 * Permet d'inserer un log
	 * 
	 * @param oLog le nouveau log
	 */
	public long insert(final CLog oLog)
    {
		// The id is left out so that the database assigns it; the returned value is the new row
		// id, or -1 if the insert fails.
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_ITIMESTAMP, oLog.getITimeStamp());
		valeurs.put(COLONNE_SVALEUR, oLog.getSValeur());
		valeurs.put(COLONNE_IENVOI, oLog.getIEnvoi());
        return maBaseDonnees.insert(TABLE_LOG, null, valeurs);
	}

	/**
	 * Renvoi un log a partir d'un curseur base donnee
	 * 
	 * @param oCursor Curseur sur la base de données
	 * @return le log a partir de la ligne du curseur
	 */
	@Override
	CLog getObjetFromCursor(Cursor oCursor)
    {
		// This reads by position, so the cursor must have been queried with tabSChamps in that
		// order.
		CLog oLogDB = new CLog(oCursor.getString(COLONNE_SVALEUR_ID));
		oLogDB.setIdLog(oCursor.getInt(COLONNE_IDLOG_ID));
		oLogDB.setITimeStamp(oCursor.getInt(COLONNE_ITIMESTAMP_ID));
        oLogDB.setIEnvoi(oCursor.getInt(COLONNE_IENVOI_ID));
        return oLogDB;
	}
	
	/**
	 * Counts the logs not yet sent (iEnvoi = 0). Only the id column is fetched, because only the
	 * row count is used.
	 */
	public int getINbLogPourEnvoi()
    {
		Cursor oCursor = maBaseDonnees.query(
                TABLE_LOG, new String[]{COLONNE_IDLOG},
				COLONNE_IENVOI + " = ? ", new String[]{"0"}, null,
				null, null
		);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}

	/**
	 * An empty selection string applies no filter, so every log row is counted.
	 */
	public int getINbLog()
    {
		Cursor oCursor = maBaseDonnees.query(
                TABLE_LOG, new String[]{COLONNE_IDLOG},
				"", null, null,
				null, null
		);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}

	/**
	 * permet de récupérer tous les logs devant etre envoyes
     *
	 * @return tableau de logs
	 */
	public ArrayList<CLog> getLogPourEnvoi()
    {
		// The full tabSChamps projection is needed here because getObjetFromCursor reads all four
		// positions.
		Cursor oCursor = maBaseDonnees.query(
                TABLE_LOG, tabSChamps,
				COLONNE_IENVOI + "=?", new String[]{"0"}, null,
				null, null
		);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * maxFileAge is in days. Logs whose timestamp is older than that many days are deleted, and
	 * the method returns how many rows were removed.
	 */
	public int deleteOld (long maxFileAge)
    {
		long iTimeStampCourant = System.currentTimeMillis();
		// The cutoff is in seconds because iTimestamp is compared in seconds. For example,
		// maxFileAge = 7 subtracts 604800000 ms from now, and dividing by 1000 gives seconds. The
		// arithmetic stays in long because maxFileAge is a long.
		long iTimeStamp = (iTimeStampCourant - (maxFileAge * 24 * 60 * 60 * 1000)) / 1000;
		int iNbLogsEffaces = maBaseDonnees.delete(
				TABLE_LOG,
				COLONNE_ITIMESTAMP + " < ?",
				new String[] { String.valueOf(iTimeStamp) }
		);
		return iNbLogsEffaces;
	}
}
