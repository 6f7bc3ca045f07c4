package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.InfoLivraison;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapteur de la table InfoLivraisons.
 * Informations livraisons lues par scan.
 */
public class InfoLivraisonsDBAdaptateur extends TeliMobileDBAdaptateur<InfoLivraison>
{
	/**
	 * The column order used for reading is set by tabSChamps and the *_ID indices, not by this
	 * list.
	 */
	private final static String TABLE_INFOLIVRAISONS			= "infolivraisons";
	private final static String COLONNE_DATEHEURE= "DateHeure";
	private final static String COLONNE_MATRICULE= "Matricule";
	private final static String COLONNE_IMMATRICULATION= "Immatriculation";
	private final static String COLONNE_NUMRECEP			= "numRecep";
	private final static String COLONNE_STATUT   = "Statut";
	private final static String COLONNE_LATITUDE= "Latitude";
	private final static String COLONNE_LONGITUDE= "Longitude";
	private static final String COLONNE_DATEHEUREGPS = "DateHeureGPS";
	private static final String COLONNE_TRANSMIS = "Transmis";
	private static final String COLONNE_ALTITUDE = "Altitude";
	private static final String COLONNE_ITYPESCAN = "iTypeScan";

	/** Indice de la colonne Date Heure. */
	private final static int COLONNE_DATEHEURE_ID			= 0;
	/** Indice de la colonne Matricule. */
	private final static int COLONNE_MATRICULE_ID			= 1;
	/** Indice de la colonne Immatriculation. */
	private final static int COLONNE_IMMATRICULATION_ID			= 2;
	/** Indice de la colonne numRecep. */
	private final static int COLONNE_NUMRECEP_ID = 3;
	/** Indice de la colonne Statut.*/
	private final static int COLONNE_STATUT_ID   = 4;
	/** Indice de la colonne Latitude. */
	private final static int COLONNE_LATITUDE_ID			= 5;
	/**
	 * Each index is the position of its column in tabSChamps. The two must be kept in step.
	 */
	private final static int COLONNE_LONGITUDE_ID = 6;
	private final static int COLONNE_DATEHEUREGPS_ID = 7;
	private final static int COLONNE_TRANSMIS_ID = 8;
	private final static int COLONNE_ALTITUDE_ID = 9;
	private final static int COLONNE_ITYPESCAN_ID = 10;

	/**Contient les noms des champs de la bases de donnees dans l'ordre d'affichage. */
	private final static String[] tabSChamps = new String[] { 	
		COLONNE_DATEHEURE,
		COLONNE_MATRICULE, 
		COLONNE_IMMATRICULATION,
		COLONNE_NUMRECEP,
		COLONNE_STATUT,
		COLONNE_LATITUDE,
		COLONNE_LONGITUDE,
		COLONNE_DATEHEUREGPS,
		COLONNE_TRANSMIS,
		COLONNE_ALTITUDE,
		COLONNE_ITYPESCAN };

	/**
	 * Construit une instance de {@link InfoLivraisonsDBAdaptateur}.
	 * @param ctx Le contexte a utiliser pour la base de donnees.
	 */
	public InfoLivraisonsDBAdaptateur(final Context ctx)
	{
		super(ctx);
	}	

	/**
	 * The argument order must match the InfoLivraison constructor: latitude, longitude and
	 * altitude are read as double, and iTypeScan as short.
	 */
	@Override
	InfoLivraison getObjetFromCursor(Cursor oCursor) {
		InfoLivraison oInfoLivraison = new InfoLivraison(
				oCursor.getString(COLONNE_DATEHEURE_ID),
				oCursor.getString(COLONNE_MATRICULE_ID),
				oCursor.getString(COLONNE_IMMATRICULATION_ID),
				oCursor.getString(COLONNE_NUMRECEP_ID),
				oCursor.getString(COLONNE_STATUT_ID),
				oCursor.getDouble(COLONNE_LATITUDE_ID),
				oCursor.getDouble(COLONNE_LONGITUDE_ID),
				oCursor.getString(COLONNE_DATEHEUREGPS_ID),
				oCursor.getString(COLONNE_TRANSMIS_ID),
				oCursor.getDouble(COLONNE_ALTITUDE_ID),
				oCursor.getShort(COLONNE_ITYPESCAN_ID));
		return oInfoLivraison;
	}
	
	/**
	 * Retourne un InfoLivraison depuis la base a l'aide de la date heure et du numRecep passes en parametre.
	 */
	public InfoLivraison getInfoLivraisons(String dateHeure, String numRecep) {
		// The parameters are LIKE patterns, so "%" and "_" in dateHeure or numRecep act as
		// wildcards. SQLite's LIKE also ignores ASCII case.
		Cursor oCursor = maBaseDonnees.query(TABLE_INFOLIVRAISONS, tabSChamps, COLONNE_DATEHEURE+" LIKE ? AND "+COLONNE_NUMRECEP+" LIKE ?", new String[] { dateHeure, numRecep }, null, null, null);
		return cursorToObjet(oCursor);
	}
	
	/**
	 * Retourne un tableau de InfoLivraison depuis la base.
	 */
	public ArrayList<InfoLivraison> getAllInfoLivraisons() {
		Cursor oCursor = maBaseDonnees.query(TABLE_INFOLIVRAISONS, tabSChamps, null, null, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}
	
	/**
	 * Efface tout ce qu'il y a dans la table infolivraisons
	 */
	public void TruncateTable() {
		TruncateTable(TABLE_INFOLIVRAISONS);
	}
	
	/*
	 * Insere une nouvelle ligne dans la table infolivraisons, en remplacant celle de meme date heure et numRecep
	 */
	public long insertRemontees(InfoLivraison infoLivraison) {
		// Deleting first keeps at most one row per DateHeure and numRecep pair, so re-inserting
		// the same scan replaces it.
		maBaseDonnees.delete(TABLE_INFOLIVRAISONS, 
				COLONNE_DATEHEURE + "=? AND " + COLONNE_NUMRECEP + "=?",
				new String[] { infoLivraison.getDateHeure(), infoLivraison.getNumRecep() } );

		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_DATEHEURE, infoLivraison.getDateHeure());
		valeurs.put(COLONNE_MATRICULE, infoLivraison.getMatricule());
		valeurs.put(COLONNE_IMMATRICULATION, infoLivraison.getImmatriculation());
		valeurs.put(COLONNE_NUMRECEP, infoLivraison.getNumRecep());
		valeurs.put(COLONNE_STATUT,infoLivraison.getStatut());
		valeurs.put(COLONNE_LATITUDE,infoLivraison.getLatitude());
		valeurs.put(COLONNE_LONGITUDE,infoLivraison.getLongitude());
		valeurs.put(COLONNE_DATEHEUREGPS,infoLivraison.getDateHeureGPS());
		valeurs.put(COLONNE_TRANSMIS,infoLivraison.getTransmis());
		valeurs.put(COLONNE_ALTITUDE,infoLivraison.getAltitude());
		valeurs.put(COLONNE_ITYPESCAN,infoLivraison.getITypeScan());

		// Returns the new row id, or -1 if the insert fails after the old row was already deleted.
		return maBaseDonnees.insert(TABLE_INFOLIVRAISONS, null, valeurs);
	}
	
	/*
	 * Retourne le nombre d'entree dans la table infolivraisons
	 */
	public int getNbEntry() {
		// All rows are fetched only to be counted.
		Cursor oCursor = maBaseDonnees.query(TABLE_INFOLIVRAISONS, null, null , null, null, null, null);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}
	

	/*
	 * Retourne le nombre d'entree dans la table infolivraisons ayant la valeur Transmis donnee
	 */
	public int getNbEntryWithTransmis(String transmis) {
		Cursor oCursor = maBaseDonnees.query(TABLE_INFOLIVRAISONS, null, COLONNE_TRANSMIS+"=?", new String[] {transmis}, null, null, null);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}
	
	public int setTransmis(String dateHeure, String numRecep, String transmis) {
        ContentValues valeurs = new ContentValues();
        valeurs.put(COLONNE_TRANSMIS, transmis);
		// Returns the number of rows updated. It is 0 when no row has this DateHeure and numRecep.
		return maBaseDonnees.update(TABLE_INFOLIVRAISONS, valeurs, COLONNE_DATEHEURE+"=? AND "+COLONNE_NUMRECEP+"=?", new String[] {dateHeure, numRecep});
	}
	
	public int updateTransmis(String beforeTransmis, String afterTransmis) {
        ContentValues valeurs = new ContentValues();
        valeurs.put(COLONNE_TRANSMIS, afterTransmis);
		// Moves every row from one Transmis state to another in a single update.
		return maBaseDonnees.update(TABLE_INFOLIVRAISONS, valeurs, COLONNE_TRANSMIS+"=?", new String[] {beforeTransmis});
	}
	
	/**
	 * Retourne un tableau des InfoLivraison non transmises depuis la base.
	 */
	public ArrayList<InfoLivraison> getAllInfoLivraisonsNotEmit() {
		// "N" is the Transmis value that marks rows not yet sent.
		Cursor oCursor = maBaseDonnees.query(TABLE_INFOLIVRAISONS, tabSChamps, COLONNE_TRANSMIS+"=?", new String[] {"N"}, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}
	
	
	/**
	 * Efface de la table infolivraisons les informations plus vieilles que l'age passe en parametre
	 * @param maxFileAge (en jours)
	 * @return le nombre d'element effaces.
	 */
	public int deleteOld(long maxFileAge) {
		// The yyyyMMddHHmmss format makes string order the same as time order, so the "<="
		// comparison works on the stored text. The cutoff uses the device's default time zone.
		SimpleDateFormat oSimpleDateFormatSeconde = new SimpleDateFormat("yyyyMMddHHmmss");
		Date now = new Date();
		// maxFileAge is long, so the product is computed in long without overflowing int. For
		// example, 7 days gives 24*7*60*60*1000 = 604800000 ms.
		Date past = new Date( now.getTime() - 24*maxFileAge*60*60*1000);  
		return maBaseDonnees.delete(TABLE_INFOLIVRAISONS, COLONNE_DATEHEURE+"<=?", new String[] { oSimpleDateFormatSeconde.format(past) });		

	}
}
