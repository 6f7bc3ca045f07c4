/*
 * Stores Position rows in the positions table, with the same positional cursor mapping and
 * base-class helpers as the other adapters. insertPositions first asks
 * getNbEntryWithTransmisByDate whether a row with the same DateHeure already has Transmis "T" or
 * "E". If one does, nothing is written. Otherwise any row with that DateHeure is deleted before
 * the new one is inserted, so a successful insert leaves a single row for that DateHeure. Transmis
 * is then read and changed per DateHeure or in bulk, and deleteOld trims rows by comparing
 * DateHeure text with a cutoff precise to the minute.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.Position;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PositionsDBAdaptateur extends TeliMobileDBAdaptateur<Position> {
	/** Colonne DateHeure. **/
	private static final String COLONNE_DATEHEURE = "DateHeure";
	/** Position colonne DateHeure. **/
	private static final int COLONNE_DATEHEURE_ID = 0;

	/** Colonne Latitude. **/
	private static final String COLONNE_LATITUDE = "Latitude";
	/** Position colonne Latitude. **/
	private static final int COLONNE_LATITUDE_ID = 1;

	/** Colonne Longitude. **/
	private static final String COLONNE_LONGITUDE = "Longitude";
	/** Position colonne Longitude. **/
	private static final int COLONNE_LONGITUDE_ID = 2;

	/** Colonne Altitude. **/
	private static final String COLONNE_ALTITUDE = "Altitude";
	/** Position colonne Altitude. **/
	private static final int COLONNE_ALTITUDE_ID = 3;

	/** Colonne Vitesse. **/
	private static final String COLONNE_VITESSE = "Vitesse";
	/** Position colonne Vitesse. **/
	private static final int COLONNE_VITESSE_ID = 4;

	/** Colonne Transmis. **/
	private static final String COLONNE_TRANSMIS = "Transmis";
	/** Position colonne Transmis. **/
	private static final int COLONNE_TRANSMIS_ID = 5;

	/** Colonne Satellite. **/
	private static final String COLONNE_SATELLITE = "Satellite";
	/** Position colonne Satellite. **/
	private static final int COLONNE_SATELLITE_ID = 6;

	/** Colonne COLONNE_PRECISION. **/
	private static final String COLONNE_PRECISION = "Precision";
	/** Position colonne COLONNE_PRECISION. **/
	private static final int COLONNE_PRECISION_ID = 7;

	/** Colonne fCap. **/
	private static final String COLONNE_FCAP = "fCap";
	/** Position colonne fCap. **/
	private static final int COLONNE_FCAP_ID = 8;

	/** Nom de la table utilisee. **/
	private static final String TABLE_POSITIONS = "positions";

	/** Tableau de chaine pour les colonnes. **/
	private static final String[] tabSChamps = new String[] { COLONNE_DATEHEURE,
			COLONNE_LATITUDE, COLONNE_LONGITUDE, COLONNE_ALTITUDE,
			COLONNE_VITESSE, COLONNE_TRANSMIS, COLONNE_SATELLITE,
			COLONNE_PRECISION, COLONNE_FCAP };

	public PositionsDBAdaptateur(Context ctx) {
		super(ctx);
	}

	@Override
	Position getObjetFromCursor(Cursor oCursor) {
		// Index order matches tabSChamps; Vitesse, Precision and fCap are read as float, while the
		// coordinates and Altitude are read as double.
		return new Position(oCursor.getString(COLONNE_DATEHEURE_ID),
				oCursor.getDouble(COLONNE_LATITUDE_ID),
				oCursor.getDouble(COLONNE_LONGITUDE_ID),
				oCursor.getDouble(COLONNE_ALTITUDE_ID),
				oCursor.getFloat(COLONNE_VITESSE_ID),
				oCursor.getString(COLONNE_TRANSMIS_ID),
				oCursor.getInt(COLONNE_SATELLITE_ID),
				oCursor.getFloat(COLONNE_PRECISION_ID),
				oCursor.getFloat(COLONNE_FCAP_ID));
	}

	/**
	 * Matches DateHeure with LIKE and returns the first row found, or null if there is none.
	 */
	public Position getPositions(String dateHeure) {
		Cursor oCursor = maBaseDonnees.query(TABLE_POSITIONS, tabSChamps,
				COLONNE_DATEHEURE + " LIKE ?",
				new String[] { String.valueOf(dateHeure) }, null, null,
				null);
		return cursorToObjet(oCursor);
	}

	public void TruncateTable() {
		TruncateTable(TABLE_POSITIONS);
	}

	public long insertPositions(Position position) {

		// Any row at this DateHeure with Transmis "T" or "E" blocks the write, so this method
		// never replaces a stored row in either of those states.
		if (getNbEntryWithTransmisByDate(position.getDateHeure()) == 0) {

			// Removes a row with the same DateHeure that is in some other state, so the insert
			// below replaces it instead of adding a second one.
			maBaseDonnees.execSQL("DELETE FROM " + TABLE_POSITIONS + " WHERE "
					+ COLONNE_DATEHEURE + "=?",
					new Object[] { position.getDateHeure() });

			ContentValues valeurs = new ContentValues();
			valeurs.put(COLONNE_DATEHEURE, position.getDateHeure());
			valeurs.put(COLONNE_LATITUDE, position.getLatitude());
			valeurs.put(COLONNE_LONGITUDE, position.getLongitude());
			valeurs.put(COLONNE_ALTITUDE, position.getAltitude());
			valeurs.put(COLONNE_VITESSE, position.getVitesse());
			valeurs.put(COLONNE_TRANSMIS, position.getTransmis());
			valeurs.put(COLONNE_SATELLITE, position.getSatellite());
			valeurs.put(COLONNE_PRECISION, position.getPrecision());
			valeurs.put(COLONNE_FCAP, position.getFCap());

			// Returns the new row id, or -1 if SQLite rejects the row.
			return maBaseDonnees.insert(TABLE_POSITIONS, null, valeurs);
		} else {
			// 0L is returned when the write is skipped.
			return 0L;
		}
	}

	public int getNbEntry() {
		return super.getNbEntry(TABLE_POSITIONS);
	}

	public int getNbEntryWithTransmis(String transmis) {
		Cursor oCursor = maBaseDonnees.query(TABLE_POSITIONS, null,
				COLONNE_TRANSMIS + "=?", new String[] { transmis }, null, null,
				null);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}

	/**
	 * Matches DateHeure exactly, unlike the LIKE in getPositions, and counts only rows whose
	 * Transmis is "T" or "E".
	 */
	public int getNbEntryWithTransmisByDate(String dateHeure) {
		Cursor oCursor = maBaseDonnees.query(TABLE_POSITIONS, null,
				"(" + COLONNE_TRANSMIS + "=? OR " + COLONNE_TRANSMIS
						+ "=?) AND " + COLONNE_DATEHEURE + "=?",
				new String[] { "T", "E", dateHeure }, null, null, null);
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}

	public int setTransmis(String dateHeure, String transmis) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_TRANSMIS, transmis);
		return maBaseDonnees.update(TABLE_POSITIONS, valeurs,
				COLONNE_DATEHEURE + "=?", new String[] { dateHeure });
	}

	/**
	 * Changes every row in the given state, whatever its DateHeure.
	 */
	public int updateTransmis(String beforeTransmis, String afterTransmis) {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_TRANSMIS, afterTransmis);
		return maBaseDonnees.update(TABLE_POSITIONS, valeurs, COLONNE_TRANSMIS
				+ "=?", new String[] { beforeTransmis });
	}

	public ArrayList<Position> getAllPositionsNotEmit() {
		Cursor oCursor = maBaseDonnees.query(TABLE_POSITIONS, tabSChamps,
				COLONNE_TRANSMIS + "=?", new String[] { "N" }, null, null, null);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * Returns the same rows as getAllPositionsNotEmit, sorted ascending by DateHeure text.
	 */
	public ArrayList<Position> getAllPositionsNotEmitOrdered() {
		Cursor oCursor = maBaseDonnees.query(TABLE_POSITIONS, tabSChamps,
				COLONNE_TRANSMIS + "=?", new String[] { "N" }, null, null,
				COLONNE_DATEHEURE + " ASC");
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * maxFileAge is in days; for example, 2 gives a cutoff 172,800,000 ms before now.
	 */
	public int deleteOld(long maxFileAge) {
		SimpleDateFormat oSimpleDateFormatMinute = new SimpleDateFormat(
				"yyyyMMddHHmm");
		Date date = new Date();
		Date dateMin = new Date(date.getTime() - (maxFileAge * 24 * 60 * 60
				* 1000));
		// The cutoff string has 12 characters and stops at the minute; rows whose DateHeure sorts
		// as text at or before it are deleted, and their count is returned.
		return maBaseDonnees.delete(TABLE_POSITIONS, COLONNE_DATEHEURE
				+ "<=?", new String[] { oSimpleDateFormatMinute.format(dateMin) });
	}

}
