/*
 * Maps rows of the photoslivraison table to PhotosLivraison objects and back, using the writable
 * database and cursor helpers of the generic base adapter. Reads select the fourteen columns of
 * tabSChamps in that order, and getObjetFromCursor then reads them by position. Writes mostly find
 * rows by DateHeure alone, so every row that shares that value is changed together. EntTransmis
 * and DetTransmis hold short string flags, and several DetTransmis queries only match rows whose
 * EntTransmis is "T". deleteOld removes rows by comparing DateHeure text against a cutoff
 * formatted as yyyyMMddHHmmss.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.PhotosLivraison;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotosLivraisonDBAdaptateur extends
		TeliMobileDBAdaptateur<PhotosLivraison> {
	/** Colonne DateHeure. **/
	private static final String COLONNE_DATEHEURE = "DateHeure";
	/** Position colonne DateHeure. **/
	private static final int COLONNE_DATEHEURE_ID = 0;

	/** Colonne numRecep. **/
	private static final String COLONNE_NUMRECEP = "numRecep";
	/** Position colonne numRecep. **/
	private static final int COLONNE_NUMRECEP_ID = 1;

	/** Colonne IdPhoto. **/
	private static final String COLONNE_IDPHOTO = "IdPhoto";
	/** Position colonne IdPhoto. **/
	private static final int COLONNE_IDPHOTO_ID = 2;

	/** Colonne Chemin. **/
	private static final String COLONNE_CHEMIN = "Chemin";
	/** Position colonne Chemin. **/
	private static final int COLONNE_CHEMIN_ID = 3;

	/** Colonne Nom. **/
	private static final String COLONNE_NOM = "Nom";
	/** Position colonne Nom. **/
	private static final int COLONNE_NOM_ID = 4;

	/** Colonne EntTransmis. **/
	private static final String COLONNE_ENTETE_TRANSMIS = "EntTransmis";
	/** Position colonne EntTransmis. **/
	private static final int COLONNE_ENTETE_TRANSMIS_ID = 5;

	/** Colonne DetTransmis. **/
	private static final String COLONNE_DETAIL_TRANSMIS = "DetTransmis";
	/** Position colonne DetTransmis. **/
	private static final int COLONNE_DETAIL_TRANSMIS_ID = 6;

	/** Colonne SegTransmis. **/
	private static final String COLONNE_SEGTRANSMIS = "SegTransmis";
	/** Position colonne SegTransmis. **/
	private static final int COLONNE_SEGTRANSMIS_ID = 7;

	/** Colonne SegEnCours. **/
	private static final String COLONNE_SEGENCOURS = "SegEnCours";
	/** Position colonne SegEnCours. **/
	private static final int COLONNE_SEGENCOURS_ID = 8;

	/** Colonne SegTotal. **/
	private static final String COLONNE_SEGTOTAL = "SegTotal";
	/** Position colonne SegTotal. **/
	private static final int COLONNE_SEGTOTAL_ID = 9;

	/** Colonne Latitude. **/
	private static final String COLONNE_LATITUDE = "Latitude";
	/** Position colonne Latitude. **/
	private static final int COLONNE_LATITUDE_ID = 10;

	/** Colonne Longitude. **/
	private static final String COLONNE_LONGITUDE = "Longitude";
	/** Position colonne Longitude. **/
	private static final int COLONNE_LONGITUDE_ID = 11;

	/** Colonne Type. **/
	private static final String COLONNE_TYPE = "Type";
	/** Position colonne Type. **/
	private static final int COLONNE_TYPE_ID = 12;

	/**
	 * Index 13, the last entry of tabSChamps; read with getInt, written from
	 * getINbTentativesEnvoiHorsWifi on insert, and changed on its own by
	 * setINbTentativesEnvoiHorsWifi.
	 */
	private static final String COLONNE_NB_TENTATIVES_ENVOI_HORS_WIFI = "iNbTentativesEnvoiHorsWifi";
	private static final int COLONNE_NB_TENTATIVES_ENVOI_HORS_WIFI_ID = 13;

	/** Nom de la table utilisee. **/
	private static final String TABLE_PHOTOLIVRAISON = "photoslivraison";

	/** Tableau de chaine pour les colonnes. **/
	private static final String[] tabSChamps = new String[] { COLONNE_DATEHEURE,
			COLONNE_NUMRECEP, COLONNE_IDPHOTO, COLONNE_CHEMIN, COLONNE_NOM,
			COLONNE_ENTETE_TRANSMIS, COLONNE_DETAIL_TRANSMIS, COLONNE_SEGTRANSMIS, COLONNE_SEGENCOURS,
			COLONNE_SEGTOTAL, COLONNE_LATITUDE, COLONNE_LONGITUDE,
			COLONNE_TYPE, COLONNE_NB_TENTATIVES_ENVOI_HORS_WIFI};

	public PhotosLivraisonDBAdaptateur(Context ctx) {
		super(ctx);
	}

	@Override
	PhotosLivraison getObjetFromCursor(Cursor oCursor) {
		// Each _ID constant is the index of its column name in tabSChamps, so this mapping only
		// holds for cursors built with that projection; adding or reordering a column means
		// updating the array and the matching index together.
		return new PhotosLivraison(oCursor.getString(COLONNE_DATEHEURE_ID),
				oCursor.getString(COLONNE_NUMRECEP_ID),
				oCursor.getInt(COLONNE_IDPHOTO_ID),
				oCursor.getString(COLONNE_CHEMIN_ID),
				oCursor.getString(COLONNE_NOM_ID),
				oCursor.getString(COLONNE_ENTETE_TRANSMIS_ID),
				oCursor.getString(COLONNE_DETAIL_TRANSMIS_ID),
				oCursor.getInt(COLONNE_SEGTRANSMIS_ID),
				oCursor.getInt(COLONNE_SEGENCOURS_ID),
				oCursor.getInt(COLONNE_SEGTOTAL_ID),
				oCursor.getDouble(COLONNE_LATITUDE_ID),
				oCursor.getDouble(COLONNE_LONGITUDE_ID),
				oCursor.getString(COLONNE_TYPE_ID),
				oCursor.getInt(COLONNE_NB_TENTATIVES_ENVOI_HORS_WIFI_ID));
	}

	public PhotosLivraison getImages(String dateHeure, String numRecep,
			int idPhoto) {
		// All three keys are matched with LIKE and bound arguments, so a % or _ inside dateHeure
		// or numRecep acts as a wildcard; idPhoto is passed as its decimal text.
		Cursor oCursor = maBaseDonnees.query(TABLE_PHOTOLIVRAISON, tabSChamps,
				COLONNE_DATEHEURE + " LIKE ? AND "
						+ COLONNE_NUMRECEP + " LIKE ? AND "
						+ COLONNE_IDPHOTO + " LIKE ?",
				new String[] { String.valueOf(dateHeure),
						String.valueOf(numRecep), String.valueOf(idPhoto) },
				null, null, null);
		// Only the first matching row is returned, or null when none match; the helper closes the
		// cursor either way.
		return cursorToObjet(oCursor);
	}

	public void TruncateTable() {
		TruncateTable(TABLE_PHOTOLIVRAISON);
	}

	/**
	 * Builds one value per column from the object's getters; insert returns the new row id, or -1
	 * if SQLite rejects the row.
	 */
	public long insertImages(PhotosLivraison photosLivraison) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_DATEHEURE, photosLivraison.getDateHeure());
		valeurs.put(COLONNE_NUMRECEP, photosLivraison.getNumrecep());
		valeurs.put(COLONNE_IDPHOTO, photosLivraison.getIdPhoto());
		valeurs.put(COLONNE_CHEMIN, photosLivraison.getChemin());
		valeurs.put(COLONNE_NOM, photosLivraison.getNom());
		valeurs.put(COLONNE_ENTETE_TRANSMIS,
				photosLivraison.getEnteteTransmis());
		valeurs.put(COLONNE_DETAIL_TRANSMIS,
				photosLivraison.getDetailTransmis());
		valeurs.put(COLONNE_SEGTRANSMIS, photosLivraison.getSegTransmis());
		valeurs.put(COLONNE_SEGENCOURS, photosLivraison.getSegEnCours());
		valeurs.put(COLONNE_SEGTOTAL, photosLivraison.getSegTotal());
		valeurs.put(COLONNE_LATITUDE, photosLivraison.getLatitude());
		valeurs.put(COLONNE_LONGITUDE, photosLivraison.getLongitude());
		valeurs.put(COLONNE_TYPE, photosLivraison.getType());
		valeurs.put(COLONNE_NB_TENTATIVES_ENVOI_HORS_WIFI, photosLivraison.getINbTentativesEnvoiHorsWifi());

		return maBaseDonnees.insert(TABLE_PHOTOLIVRAISON, null, valeurs);
	}

	public int getNbEntry() {
		return super.getNbEntry(TABLE_PHOTOLIVRAISON);
	}

	/**
	 * Counts by fetching every column of the matching rows and reading the cursor size; the cursor
	 * is closed before the count is returned.
	 */
	public int getNbEntryWithEnteteTransmis(String transmis) {
		Cursor oCursor = maBaseDonnees.query(TABLE_PHOTOLIVRAISON, null, COLONNE_ENTETE_TRANSMIS + "=?",
				new String[] { transmis }, null, null, null);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}

	/**
	 * Returns how many rows were changed, which is 0 when no row has exactly that DateHeure.
	 */
	public int setEnteteTransmis(String dateHeure, String transmis) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_ENTETE_TRANSMIS, transmis);
		return maBaseDonnees.update(TABLE_PHOTOLIVRAISON, valeurs,
				COLONNE_DATEHEURE + "=?", new String[] { dateHeure });
	}

	/**
	 * Selects rows whose EntTransmis is exactly "N"; when none match, an empty list comes back
	 * rather than null.
	 */
	public ArrayList<PhotosLivraison> getAllPositionsNotEntEmit() {
		Cursor oCursor = maBaseDonnees.query(TABLE_PHOTOLIVRAISON,
				tabSChamps, COLONNE_ENTETE_TRANSMIS + "=?",
				new String[] { "N" }, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * Unlike getNbEntryWithEnteteTransmis, this also requires EntTransmis to be "T", so rows with
	 * any other header flag are not counted whatever their DetTransmis value.
	 */
	public int getNbEntryWithDetTransmis(String transmis) {
		Cursor oCursor = maBaseDonnees.query(TABLE_PHOTOLIVRAISON, null,
				COLONNE_DETAIL_TRANSMIS + "=? AND " + COLONNE_ENTETE_TRANSMIS +" =?",
				new String[] { transmis, "T" }, null, null, null);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}

	public int setDetTransmis(String dateHeure, String transmis) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_DETAIL_TRANSMIS, transmis);
		return maBaseDonnees.update(TABLE_PHOTOLIVRAISON, valeurs,
				COLONNE_DATEHEURE + "=?", new String[] { dateHeure });
	}

	/**
	 * Bulk change across the whole table: every row whose DetTransmis equals beforeTransmis gets
	 * afterTransmis, regardless of DateHeure.
	 */
	public int updateDetTransmis(String beforeTransmis, String afterTransmis) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_DETAIL_TRANSMIS, afterTransmis);
		return maBaseDonnees.update(TABLE_PHOTOLIVRAISON, valeurs,
				COLONNE_DETAIL_TRANSMIS + "=?", new String[] { beforeTransmis });
	}

	/**
	 * Same change limited to one DateHeure; a row whose DetTransmis no longer equals
	 * beforeTransmis is left as it is and is not counted in the returned total.
	 */
	public int updateDetTransmisByDateHeure(String dateHeure, String beforeTransmis,
		String afterTransmis) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_DETAIL_TRANSMIS, afterTransmis);
		return maBaseDonnees.update(TABLE_PHOTOLIVRAISON, valeurs,
				COLONNE_DETAIL_TRANSMIS + "=? AND " + COLONNE_DATEHEURE + "=?", new String[] {
				beforeTransmis, dateHeure });
	}

	/**
	 * Returns the rows with DetTransmis "N" and EntTransmis "T", the same pair that
	 * getNbEntryWithDetTransmis("N") counts.
	 */
	public ArrayList<PhotosLivraison> getAllEntryNotDetEmit() {
		Cursor oCursor = maBaseDonnees.query(TABLE_PHOTOLIVRAISON, tabSChamps,
				COLONNE_DETAIL_TRANSMIS + "=? AND " + COLONNE_ENTETE_TRANSMIS +"=?",
				new String[] { "N", "T" }, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * No EntTransmis condition is applied here, unlike getAllEntryNotDetEmit.
	 */
	public ArrayList<PhotosLivraison> getAllEntryWithDetTransmis(String transmis) {
		Cursor oCursor = maBaseDonnees.query(TABLE_PHOTOLIVRAISON, tabSChamps,
				COLONNE_DETAIL_TRANSMIS+"=?",
				new String[] { transmis }, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * SegTransmis, SegEnCours and SegTotal are each set by a separate update keyed on DateHeure;
	 * getAllPositionsNotSegEmit compares SegTransmis with SegTotal, so both must be kept current
	 * for a row to leave that list.
	 */
	public int setSegTransmis(String dateHeure, int nb) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_SEGTRANSMIS, nb);
		return maBaseDonnees.update(TABLE_PHOTOLIVRAISON, valeurs,
				COLONNE_DATEHEURE + "=?", new String[] { dateHeure });
	}

	public int setSegEnCours(String dateHeure, int nb) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_SEGENCOURS, nb);
		return maBaseDonnees.update(TABLE_PHOTOLIVRAISON, valeurs,
				COLONNE_DATEHEURE + "=?", new String[] { dateHeure });
	}

	public int setSegTotal(String dateHeure, int nb) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_SEGTOTAL, nb);
		return maBaseDonnees.update(TABLE_PHOTOLIVRAISON, valeurs,
				COLONNE_DATEHEURE + "=?", new String[] { dateHeure });
	}

	/**
	 * Rows whose SegTransmis count is still below SegTotal.
	 */
	public ArrayList<PhotosLivraison> getAllPositionsNotSegEmit() {
		// The condition compares two columns of the same row, so no selection arguments are
		// needed; for example, SegTransmis 3 with SegTotal 5 is returned, but 5 with 5 is not.
		Cursor oCursor = maBaseDonnees.query(TABLE_PHOTOLIVRAISON,
				tabSChamps, COLONNE_SEGTRANSMIS + "<" + COLONNE_SEGTOTAL,
				null, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * maxFileAge is a number of days; the product stays in long arithmetic because maxFileAge is
	 * long, so 7 subtracts 604,800,000 ms from the current time.
	 */
	public int deleteOld(long maxFileAge) {
		SimpleDateFormat oSimpleDateFormatSeconde = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date date = new Date();
		Date dateMin = new Date(date.getTime() - (maxFileAge * 24 * 60 * 60
				* 1000));

		// The cutoff is compared as text, which orders like time only because the yyyyMMddHHmmss
		// form has a fixed width with the largest unit first; rows at or before the cutoff are
		// deleted and their count is returned.
		return maBaseDonnees.delete(TABLE_PHOTOLIVRAISON, COLONNE_DATEHEURE
				+ "<=?", new String[] { oSimpleDateFormatSeconde.format(dateMin) });
	}

	/**
	 * Returns the number of rows changed for that DateHeure, which is 0 if none has it.
	 */
	public int setINbTentativesEnvoiHorsWifi(String dateHeure, int nb) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_NB_TENTATIVES_ENVOI_HORS_WIFI, nb);
		return maBaseDonnees.update(TABLE_PHOTOLIVRAISON, valeurs,
				COLONNE_DATEHEURE + "=?", new String[] { dateHeure });
	}

}
