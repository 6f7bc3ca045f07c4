/*
 * Reads and writes Statut rows in the statuts table through the base adapter's cursor helpers. The
 * two flag columns are stored from the object's getters and turned back into booleans when read.
 * The ordered reads sort the text Ordre column as an integer.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.Statut;

import java.util.ArrayList;

public class StatutsDBAdaptateur extends TeliMobileDBAdaptateur<Statut> {
	/** Colonne Code. **/
	private static final String COLONNE_CODE = "Code";
	/** Position colonne Code. **/
	private static final int COLONNE_CODE_ID = 0;

	/** Colonne Libelle. **/
	private static final String COLONNE_LIBELLE = "Libelle";
	/** Position colonne Libelle. **/
	private static final int COLONNE_LIBELLE_ID = 1;

	/** Colonne Couleur. **/
	private static final String COLONNE_COULEUR = "Couleur";
	/** Position colonne Couleur. **/
	private static final int COLONNE_COULEUR_ID = 2;

	/** Colonne Ordre. **/
	private static final String COLONNE_ORDRE = "Ordre";
	/** Position colonne Ordre. **/
	private static final int COLONNE_ORDRE_ID = 3;

	/** Colonne bPourPosition. **/
	private static final String COLONNE_POUR_POSITION = "bPourPosition";
	/** Position colonne bPourPosition. **/
	private static final int COLONNE_POUR_POSITION_ID = 4;
	
	/** Colonne bPourUM. **/
	private static final String COLONNE_POUR_UM = "bPourUM";
	/** Position colonne bPourUM. **/
	private static final int COLONNE_POUR_UM_ID = 5;

	/** Nom de la table utilisee. **/
	private static final String TABLE_STATUTS = "statuts";

	/** Tableau de chaine pour les colonnes. **/
	private static final String[] tabSChamps = new String[] {
			COLONNE_CODE, COLONNE_LIBELLE, COLONNE_COULEUR, COLONNE_ORDRE, COLONNE_POUR_POSITION, COLONNE_POUR_UM };

	public StatutsDBAdaptateur(Context ctx) {
		super(ctx);
	}

	@Override
	Statut getObjetFromCursor(Cursor oCursor) {
		return new Statut(oCursor.getString(COLONNE_CODE_ID), 
				oCursor.getString(COLONNE_LIBELLE_ID),
				oCursor.getString(COLONNE_COULEUR_ID), 
				oCursor.getString(COLONNE_ORDRE_ID),
				oCursor.getShort(COLONNE_POUR_POSITION_ID)>0,
				oCursor.getShort(COLONNE_POUR_UM_ID)>0);
	}

	/**
	 * Matches Code exactly and returns the first row, or null when none matches.
	 */
	public Statut getStatut(String code) {
		Cursor oCursor = maBaseDonnees.query(TABLE_STATUTS, tabSChamps,
				"Code = ?", new String[] { code }, null, null, null);
		return cursorToObjet(oCursor);
	}

	public ArrayList<Statut> getAllStatuts() {
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them; use
		// getAllStatutsOrdered when order matters.
		Cursor oCursor = maBaseDonnees.query(TABLE_STATUTS, tabSChamps, null,
				null, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}

	public void TruncateTable() {
		TruncateTable(TABLE_STATUTS);
	}

	public long insertStatut(Statut statut) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_CODE, statut.getCode());
		valeurs.put(COLONNE_LIBELLE, statut.getLibelle());
		valeurs.put(COLONNE_COULEUR, statut.getCouleur());
		valeurs.put(COLONNE_ORDRE, statut.getOrdre());
		valeurs.put(COLONNE_POUR_POSITION, statut.getBPourPosition());
		valeurs.put(COLONNE_POUR_UM, statut.getBPourUM());

		return maBaseDonnees.insert(TABLE_STATUTS, null, valeurs);
	}
	
	public ArrayList<Statut> getAllStatutsOrderedFrom(String p_sStatut) {
		// Prefix match: "A" selects every Code that starts with A. SQLite's LIKE ignores ASCII
		// case, and a % or _ inside p_sStatut acts as a wildcard.
		Cursor oCursor = maBaseDonnees.query(TABLE_STATUTS, tabSChamps, COLONNE_CODE + " LIKE ?",
				new String[] { p_sStatut+"%" }, null, null, "CAST("+COLONNE_ORDRE+" AS INT) ASC");
		return cursorToMultipleObjets(oCursor);
	}
	
	/**
	 * Casting sorts Ordre as a number, so "9" comes before "10", whereas plain text order would
	 * put "10" first.
	 */
	public ArrayList<Statut> getAllStatutsOrdered() {
		Cursor oCursor = maBaseDonnees.query(TABLE_STATUTS, tabSChamps, null,
				null, null, null, "CAST("+COLONNE_ORDRE+" AS INT) ASC");
		return cursorToMultipleObjets(oCursor);
	}

}
