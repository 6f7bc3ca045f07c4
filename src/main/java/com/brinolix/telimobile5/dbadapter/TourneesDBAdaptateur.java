/*
 * Reads and writes Tournee rows in the tournees table through the base adapter helpers. Lookups go
 * either by Intitule with a bound argument or by Code, with the integer written straight into the
 * SQL text. getAllTournees treats an agency id of 0 as no filter.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.Tournee;

import java.util.ArrayList;

public class TourneesDBAdaptateur extends TeliMobileDBAdaptateur<Tournee> {

	/** Colonne Code. **/
	private static final String COLONNE_CODE = "Code";
	/** Position colonne Code. **/
	private static final int COLONNE_CODE_ID = 0;

	/** Colonne Intitulé. **/
	private static final String COLONNE_INTITULE = "Intitule";
	/** Position colonne Intitulé. **/
	private static final int COLONNE_INTITULE_ID = 1;

	/** Colonne idAgence. **/
	private static final String COLONNE_IDAGENCE = "idAgence";
	/** Position colonne idAgence. **/
	private static final int COLONNE_IDAGENCE_ID = 2;

	/** Nom de la table utilisee. **/
	private static final String TABLE_TOURNEES = "tournees";

	/** Tableau de chaine pour les colonnes. **/
	private static final String[] tabSChamps = new String[] { COLONNE_CODE,
			COLONNE_INTITULE, COLONNE_IDAGENCE };

	public TourneesDBAdaptateur(Context ctx) {
		super(ctx);
	}

	@Override
	Tournee getObjetFromCursor(Cursor oCursor) {
		return new Tournee(oCursor.getString(COLONNE_CODE_ID),
				oCursor.getString(COLONNE_INTITULE_ID),
				oCursor.getInt(COLONNE_IDAGENCE_ID));
	}

	/**
	 * Exact match on the label; if several rows share it, only the first is returned, and null is
	 * returned when none match.
	 */
	public Tournee getTourneeFromLibelle(String p_sLibelle) {
		Cursor oCursor = maBaseDonnees.query(TABLE_TOURNEES, tabSChamps,
				COLONNE_INTITULE + " = ?",
				new String[] { String.valueOf(p_sLibelle) }, null, null,
				null);
		return cursorToObjet(oCursor);
	}

	/**
	 * The int is written into the condition as text, so 12 gives "Code = 12" and no selection
	 * arguments are used.
	 */
	public Tournee getTournee(int id) {
		Cursor oCursor = maBaseDonnees.query(TABLE_TOURNEES, tabSChamps,
				COLONNE_CODE + " = " + id, null, null, null, null);
		return cursorToObjet(oCursor);
	}

	public void TruncateTable() {
		TruncateTable(TABLE_TOURNEES);
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the row.
	 */
	public long insertTournee(Tournee tournee) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_CODE, tournee.getCode());
		valeurs.put(COLONNE_INTITULE, tournee.getIntitule());
		valeurs.put(COLONNE_IDAGENCE, tournee.getIdAgence());

		return maBaseDonnees.insert(TABLE_TOURNEES, null, valeurs);
	}

	public ArrayList<Tournee> getAllTournees(int p_idAgence) {
		
		String sCondition = null;
		
		// Zero leaves sCondition null, so every row in the table is returned; any other value,
		// such as 3, selects only rows whose idAgence is 3.
		if(p_idAgence != 0)
			sCondition = COLONNE_IDAGENCE + " = " + p_idAgence;
		
		Cursor oCursor = maBaseDonnees.query(TABLE_TOURNEES, tabSChamps,
				sCondition, null, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}

}
