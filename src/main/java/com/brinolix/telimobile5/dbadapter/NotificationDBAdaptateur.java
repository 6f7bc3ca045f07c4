package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.CNotification;

import java.util.List;

/**
 * Manage the notifications sent to the application,
 * simple tools to remind user of messages he didn't read
 *
 */
public class NotificationDBAdaptateur
	extends TeliMobileDBAdaptateur<CNotification>
{

	// Constante definissant le nom de la table contenant les notifications
	private static final String TABLE_NOTIFICATION = "notification";

	// column names
	private static final String COLONNE_IDVOYAGE = "idVoyage";
	private static final String COLONNE_IDMISSION = "idMission";
	private static final String COLONNE_ITYPE = "iType";
	private static final String COLONNE_ISTATUT = "iStatut";

	/**
	 * Positions match the table's column order, because getTabOVoyageMission selects "*".
	 */
	private static final int COLONNE_IDVOYAGE_ID = 0;
	private static final int COLONNE_IDMISSION_ID = 1;
	private static final int COLONNE_ITYPE_ID = 2;
	private static final int COLONNE_ISTATUT_ID = 3;

	private Context m_oContext;

	/**
	 * Constructeur du gestionnaire des notifications
	 * 
	 * @param ctx le contexte de l'application android
	 */
	public NotificationDBAdaptateur(Context ctx) {
		super(ctx);
	}

	/**
	 * Supprimer une notification identifiee par ses identifiants
	 *
	 * @param idVoyage identifiant du voyage
	 * @param idMission identifiant de la mission
	 */
	public void supprimer(long idVoyage, long idMission)
    {
        // The ids are numbers concatenated directly into the SQL. Both ids must match for a row to
        // be deleted.
        maBaseDonnees.execSQL(
                "DELETE FROM " + TABLE_NOTIFICATION + " WHERE "
                        + COLONNE_IDMISSION + "=" + idMission + " AND " + COLONNE_IDVOYAGE
						+ " = " + idVoyage + ";");
	}

	/**
	 * Supprimer toutes les entrees
	 */
	public void delete()
    {
        // Removes every notification row but keeps the table.
        maBaseDonnees.execSQL("DELETE FROM " + TABLE_NOTIFICATION + ";");
	}

	/**
	 * Inserer une nouvelle flag de notification
	 * 
	 * @param idVoyage identifiant du voyage
	 * @param idMission identifiant de la mission
	 * @param iType definit si il s'agit d'un voyage ou une mission
	 * @param iStatut statut : lu/non lu
	 */
	public void insert(long idVoyage, long idMission, int iType, int iStatut)
    {
		ContentValues valeurs = new ContentValues();
		valeurs.put(COLONNE_IDVOYAGE, idVoyage);
		valeurs.put(COLONNE_IDMISSION, idMission);
		valeurs.put(COLONNE_ITYPE, iType);
		valeurs.put(COLONNE_ISTATUT, iStatut);
        // The result of the insert is not returned, so a failed insert goes unnoticed by the
        // caller.
        maBaseDonnees.insert(TABLE_NOTIFICATION, null, valeurs);
	}

    /**
     * Renvoi une notification a partir d'un curseur vers la base de donnees
     *
     * @param oCursor le curseur vers les informations de cette notification
     * @return objet d'interfacage vers la notification recuperee
     */
	@Override
	CNotification getObjetFromCursor(Cursor oCursor)
    {
		// This reads by position, relying on the table's declared column order, since the query
		// uses "*".
		CNotification oNotification = new CNotification(
                oCursor.getLong(COLONNE_IDVOYAGE_ID),
                oCursor.getLong(COLONNE_IDMISSION_ID),
                oCursor.getInt(COLONNE_ITYPE_ID),
				oCursor.getInt(COLONNE_ISTATUT_ID)
        );
		return oNotification;
	}

	/**
	 * Return the collection of entities flagged as notified, but not read
	 * @return tableau de VoyageMission
	 */
	public List<CNotification> getTabOVoyageMission()
    {
		// There is no selection, so all rows are returned, whatever their iStatut.
		Cursor oCursor = maBaseDonnees.query(
                TABLE_NOTIFICATION, new String[]{"*"},
				null, null, null,
				null, null
		);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * Get the number of entries in the notification table
	 * 
	 * @return le nombre d'objets dans la table
	 */
	public int getNbEntry() {
		int res;
		// count(*) always yields exactly one row, so moveToFirst succeeds even when the table is
		// empty, and the result is then 0.
		Cursor oCursor = maBaseDonnees.query(
                TABLE_NOTIFICATION, new String[] { "count(*)" }, null, null,
				null, null, null);

		oCursor.moveToFirst();
		String val = oCursor.getString(0);
		oCursor.close();
		// The count comes back as text and is parsed into an int here.
		res = Integer.valueOf(val);

		return res;
	}
}
