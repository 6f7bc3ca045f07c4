/*
 * Maps the single-column "immatriculations" table to Vehicule objects: getVehicule queries it
 * through the inherited maBaseDonnees and cursorToObjet, insertImmatriculation adds one plate, and
 * TruncateTable clears the table.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.Vehicule;

public class VehiculesDBAdaptateur extends TeliMobileDBAdaptateur<Vehicule>
{
	private static final String TABLE_IMMATRICULATIONS = "immatriculations";
	private static final String COLONNE_IMMATRICULATION = "Immatriculation";
	private static final int COLONNE_IMMATRICULATION_ID = 0;

	private static final String[] tabSChamps =
	{ COLONNE_IMMATRICULATION };


	public VehiculesDBAdaptateur(Context p_oContext)
	{
		super(p_oContext);
	}

	@Override
	Vehicule getObjetFromCursor(Cursor oCursor)
	{
		Vehicule vehicule = new Vehicule(oCursor.getString(COLONNE_IMMATRICULATION_ID));
		return vehicule;
	}


	/**
	 * Retourne le vehicule de la table de la base de données.
	 * 
	 * @param p_oObjetKey
	 * @return le Vehicule
	 */
	public Vehicule getVehicule(int p_iImmatriculation)
	{
		// The number is placed unquoted after LIKE, so 1234 gives Immatriculation LIKE 1234; with
		// no wildcard, only a plate equal to that value matches.
		Cursor oCursor = maBaseDonnees.query(TABLE_IMMATRICULATIONS, tabSChamps, COLONNE_IMMATRICULATION + " LIKE " + p_iImmatriculation, null, null, null, null);

		// Unlike the user lookups, no exception is thrown here; the caller gets whatever
		// cursorToObjet returns, including when nothing matches.
		return cursorToObjet(oCursor);
	}

	public void TruncateTable()
	{
		TruncateTable(TABLE_IMMATRICULATIONS);
	}

	public long insertImmatriculation(Vehicule oVehicule)
	{
		 
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_IMMATRICULATION, oVehicule.getImmatriculation());

		// Returns the result of insert, the new row id for SQLiteDatabase.
		return maBaseDonnees.insert(TABLE_IMMATRICULATIONS, null, valeurs);
	}

}
