package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.CMission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * cette classe permet de réaliser les opérations de base sur la base de donnée
 * pour la table contenant les messages
 * 
 */
public class MissionsDBAdaptateur extends TeliMobileDBAdaptateur<CMission>
{

	private static final String TABLE_MISSION = "missions";
	
	// noms des colonnes
	private static final String COLONNE_IDMISSION = "idMission";
	private static final String COLONNE_STITRE = "sTitre";
	private static final String COLONNE_SDESIGNATION = "sDesignation";
	private static final String COLONNE_SMESSAGERETOUR = "sMessageRetour";
	private static final String COLONNE_BNOTIFICATION = "bNotification";
	private static final String COLONNE_SDATECREATION = "sDateCreation";
	private static final String COLONNE_ISTATUT = "iStatut";
	private static final String COLONNE_BENVOI = "bEnvoi";
	/**
	 * The order here fixes the positions read by getObjetFromCursor and getTab, and must match the
	 * *_ID constants below.
	 */
	private final static String[] tabSChamps = {
		COLONNE_IDMISSION,
		COLONNE_STITRE,
		COLONNE_SDESIGNATION,
		COLONNE_SMESSAGERETOUR,
		COLONNE_BNOTIFICATION,
		COLONNE_SDATECREATION,
		COLONNE_ISTATUT,
		COLONNE_BENVOI
	};
	
	// index des colonnes
	private static final int COLONNE_IDMISSION_ID = 0;
	private static final int COLONNE_STITRE_ID = 1;
	private static final int COLONNE_SDESIGNATION_ID = 2;
	private static final int COLONNE_SMESSAGERETOUR_ID = 3;
	private static final int COLONNE_BNOTIFICATION_ID = 4;
	private static final int COLONNE_SDATECREATION_ID = 5;
	private static final int COLONNE_ISTATUT_ID = 6;
	private static final int COLONNE_BENVOI_ID = 7;	
	
	/**
	 * Constructeur de la classe
	 * 
	 * @param ctx
	 *            le contexte de l'application android
	 */
	public MissionsDBAdaptateur(Context ctx) {
		super(ctx);
	}
	
	/**
	 * permet de récupérer le nombre de message envoyes ou non envoyes
	 * en fonction de la valeur du paramètre
	 * 
	 * @return nombre de message
	 */
	public int getINbMissionPourEnvoi(Boolean p_bEnvoi)
    {
		int res;
		Cursor oCursor;
		String[] tabSParametres;
		// bEnvoi is stored as the text "1" or "0" in the bound argument. A null p_bEnvoi throws on
		// unboxing.
		if ( p_bEnvoi ) {
			tabSParametres = new String[] { "1" };
		}
		else {
			tabSParametres = new String[] { "0" };
		}
		oCursor = maBaseDonnees.query(TABLE_MISSION, new String[] {
                COLONNE_IDMISSION }, COLONNE_BENVOI + "=?", tabSParametres,
				null, null, null);
		res = oCursor.getCount();
		oCursor.close();
		return res;
	}
	
    /**
     * Renvoi une mission a partir d'un curseur base donnee
     *
     * @param oCursor Curseur sur la base de données
     * @return la mission a partir de la ligne du curseur
     */
	@Override
	CMission getObjetFromCursor(Cursor oCursor)
    {
		// This reads by position, so the query must project the mission columns in tabSChamps
		// order. Extra trailing columns, such as iOrderBy, are ignored.
		CMission oRetourMission = new CMission(
				oCursor.getInt(COLONNE_IDMISSION_ID),
				oCursor.getString(COLONNE_STITRE_ID),
				oCursor.getString(COLONNE_SDESIGNATION_ID),
				oCursor.getString(COLONNE_SMESSAGERETOUR_ID),
				oCursor.getInt(COLONNE_BNOTIFICATION_ID),
				oCursor.getString(COLONNE_SDATECREATION_ID),
				oCursor.getInt(COLONNE_ISTATUT_ID),
				oCursor.getInt(COLONNE_BENVOI_ID)
			);
		return oRetourMission;
	}
	
	/**
	 * permet de récupérer tous les missions devant etre envoyes/non envoye
	 * En fonction de la valeur du paramètre
	 *
	 * @return tableau de message
	 */
	public ArrayList<CMission> getMissionPourEnvoi(Boolean p_bEnvoi)
    {
		Cursor oCursor;
		String[] tabSParametres;
		// Same mapping as getINbMissionPourEnvoi: true selects sent missions ("1") and false
		// selects unsent ones ("0").
		if ( p_bEnvoi ) {
			tabSParametres = new String[] { "1" };
		}
		else {
			tabSParametres = new String[] { "0" };
		}
		oCursor = maBaseDonnees.query(TABLE_MISSION, tabSChamps,
				COLONNE_BENVOI + "=?", tabSParametres,
				null, null, null);
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * permet de récupérer tous les messages
	 * 
	 * @return tableau de message
	 */
	public ArrayList<CMission> getAllMessage()
    {
		//SELECT idMission, sTitre, sDesignation, sMessageRetour, bNotification,
		//sDateCreation, iStatut, bEnvoi,
		// (CASE WHEN iStatut=1 THEN 1 WHEN (iStatut=2 AND bNotification=1) THEN 2 WHEN (iStatut=3) THEN 3 ELSE sDateCreation END) AS iOrderBy 
		//FROM missions 
		//ORDER BY iOrderBy ASC
		
		// expression de tri
		String sTotal = "(CASE  ";
		sTotal+= "WHEN "+COLONNE_ISTATUT+"=1 THEN 1 ";
		sTotal+= "WHEN ("+COLONNE_ISTATUT+"=2 AND "+ COLONNE_BNOTIFICATION+"=1) THEN 2 ";
		sTotal+= "WHEN ("+COLONNE_ISTATUT+"=3) THEN 3 ";
		sTotal+= "ELSE "+COLONNE_SDATECREATION+" ";
		sTotal+= "END) AS iOrderBy ";		

        // The eight mission columns come first, in tabSChamps order, so getObjetFromCursor's
        // indexes still match. iOrderBy is only used for sorting.
        Cursor oCursor = maBaseDonnees.query(
                TABLE_MISSION,
                new String[]{
                        COLONNE_IDMISSION,
                        COLONNE_STITRE,
                        COLONNE_SDESIGNATION,
                        COLONNE_SMESSAGERETOUR,
                        COLONNE_BNOTIFICATION,
                        COLONNE_SDATECREATION,
                        COLONNE_ISTATUT,
                        COLONNE_BENVOI,
                        sTotal
                }, null, null, null, null,
                "iOrderBy ASC"
        );
        return cursorToMultipleObjets(oCursor);
	}

	/**
	 * Returns one mission as strings, in tabSChamps order.
	 */
	public String[] getTab(String p_id)
    {
		String[] ret;
		// These defaults are returned unchanged when no mission has this id. The numeric fields
		// default to "0" and the text fields to an empty string.
		ret = new String[] { "0", "", "", "", "", "", "0", "0" };
        Cursor oCursor = maBaseDonnees.query(
				TABLE_MISSION, tabSChamps,
				COLONNE_IDMISSION + " = ?", new String[] { p_id }, null, null,
				null
		);
		if ( oCursor.getCount() == 0 ) {
			oCursor.close();
		}
		else {
			// Only the first row is read if several match.
			oCursor.moveToFirst();
			ret[0] = oCursor.getString(COLONNE_IDMISSION_ID);
			ret[1] = oCursor.getString(COLONNE_STITRE_ID);
			ret[2] = oCursor.getString(COLONNE_SDESIGNATION_ID);
			ret[3] = oCursor.getString(COLONNE_SMESSAGERETOUR_ID);
			ret[4] = oCursor.getString(COLONNE_BNOTIFICATION_ID);
			ret[5] = oCursor.getString(COLONNE_SDATECREATION_ID);
			ret[6] = oCursor.getString(COLONNE_ISTATUT_ID);
			ret[7] = oCursor.getString(COLONNE_BENVOI_ID);
			oCursor.close();
		}
		return ret;
	}
		
	/**
	 * The id is included, so an insert keeps the caller's id rather than letting the database
	 * assign one.
	 */
	public ContentValues getOContentValuesPour(CMission oMission)
    {
		ContentValues oContentValues = new ContentValues();
		oContentValues.put(COLONNE_IDMISSION, oMission.getIdMission());
		oContentValues.put(COLONNE_STITRE, oMission.getSTitre());
		oContentValues.put(COLONNE_SDESIGNATION, oMission.getSDesignation());
		oContentValues.put(COLONNE_SMESSAGERETOUR, oMission.getSMessageRetour());
		oContentValues.put(COLONNE_BNOTIFICATION, oMission.getBNotification());
		oContentValues.put(COLONNE_SDATECREATION, oMission.getSDateCreation());
		oContentValues.put(COLONNE_ISTATUT, oMission.getIStatut());
		oContentValues.put(COLONNE_BENVOI, oMission.getBEnvoi());
		return oContentValues;
	}

	/**
	 * Permet le modifier un message
	 * 
	 * @param oMission
	 *            le message a modifier
	 * @return nombre de lignes modifiées
	 */
	public long updateMission(final CMission oMission)
    {
		// The id is both written and matched on, so this updates the row in place.
		ContentValues oContentValues = this.getOContentValuesPour(oMission);
        return maBaseDonnees.update(
				TABLE_MISSION, oContentValues,
				COLONNE_IDMISSION + "=?",
				new String[] { Integer.toString(oMission.getIdMission()) }
		);
	}

	/**
	 * Permet d'inserer un message
	 * 
	 * @param oMission
	 *            le nouveau message
	 */
	public long insertMission(final CMission oMission)
    {
		ContentValues oContentValues = this.getOContentValuesPour(oMission);
        return maBaseDonnees.insert(TABLE_MISSION, null, oContentValues);
	}

	/**
	 * permet de vider la table contenant les messages
	 */	 
	public void TruncateTable()
    {
		TruncateTable(TABLE_MISSION);
	}
	
	/**
	 * Counts the missions whose iStatut equals p_sStatut.
	 */
	public int getINbMissionNonLu(String p_sStatut)
    {		
		Cursor oCursor = maBaseDonnees.query(TABLE_MISSION, new String[] { COLONNE_IDMISSION },
				COLONNE_ISTATUT + " = ?", new String[] { p_sStatut }, null,
				null, null);		
		int res = oCursor.getCount();
		oCursor.close();
		return res;
	}
	
	/**
	 * Deletes missions created more than maxFileAge days ago, and returns how many rows were
	 * removed.
	 */
	public int deleteOld (long maxFileAge)
    {
        // The cutoff is formatted as yyyyMMdd so that comparing strings follows date order. For
        // example, 20240105 < 20240110. This relies on sDateCreation starting in the same format.
        SimpleDateFormat oSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date maintenant = new Date();
        // The L suffixes keep the day-to-millisecond product in long arithmetic.
        Date oToDelete = new Date(maintenant.getTime() - (maxFileAge * 24L * 60L * 60L * 1000L));
        return maBaseDonnees.delete(
                TABLE_MISSION,
                COLONNE_SDATECREATION + " < ?",
                new String[] { oSimpleDateFormat.format(oToDelete) });
	}
	
}
