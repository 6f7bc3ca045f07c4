/*
 * Maps trip-mission records between the SQLite table VoyageMission and CVoyageMission objects, and
 * answers the ordering and status queries that the rest of the app runs on a trip's missions.
 * Writes build a ContentValues set from an object, and full-row reads project the columns in the
 * order of tabSChamps so that getObjetFromCursor can read them by fixed position. Helpers that
 * return one id read the first row of a cursor and fall back to 0 or null, and neighbour lookups
 * return an empty CVoyageMission when nothing matches. The database handle and the
 * cursor-to-object helpers come from the parent adapter.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.debug.GDLog;

import java.util.ArrayList;

//------------------------------------------------------------------------------------------------------------------------

public class CVoyageMissionDBAdaptateur extends TeliMobileDBAdaptateur<CVoyageMission>
{	
	/**
	 * Context kept so that chargerVoyageMissionFromPager can read the current trip id from the
	 * shared session.
	 */
	protected Context oCtx;

	/**
	 * Public so that other code can name this table, for example in joins such as the one in
	 * getBAvoirAutreFinMission.
	 */
	public static final String TABLE = "VoyageMission";
	private static final String NOM_COLONNE_ID_VOYAGE_MISSION = "idVoyageMission" ;
	private static final String NOM_COLONNE_ID_VOYAGE_MISSION_TMS = "idVoyageMissionTMS";
	private static final String NOM_COLONNE_I_TYPE = "iType";
	private static final String NOM_COLONNE_S_DATE_EXPLOITATION = "sDateExploitation";	
	private static final String NOM_COLONNE_ID_VOYAGE = "idVoyage";
	private static final String NOM_COLONNE_ID_POSITION = "idPosition";
	private static final String NOM_COLONNE_S_LIBELLE = "sLibelle";
	private static final String NOM_COLONNE_S_DESCRIPTION = "sDescription";
	private static final String NOM_COLONNE_I_STATUT_METIER = "iStatutMetier";
	private static final String NOM_COLONNE_I_STATUT_TRANSMISSION = "iStatutTransmission";
	private static final String NOM_COLONNE_I_ORDRE = "iOrdre";
	private static final String NOM_COLONNE_S_DATE_HEURE_DEBUT_THEORIQUE = "sDateHeureDebutTheorique";
	private static final String NOM_COLONNE_S_DATE_HEURE_FIN_THEORIQUE = "sDateHeureFinTheorique";
	private static final String NOM_COLONNE_S_DATE_HEURE_DEBUT_REEL = "sDateHeureDebutReel";
	private static final String NOM_COLONNE_S_DATE_HEURE_FIN_REEL = "sDateHeureFinReel";
	private static final String NOM_COLONNE_F_LATITUDE_THEORIQUE = "fLatitudeTheorique";
	private static final String NOM_COLONNE_F_LONGITUDE_THEORIQUE = "fLongitudeTheorique";
	private static final String NOM_COLONNE_F_LATITUDE_REEL = "fLatitudeReel";
	private static final String NOM_COLONNE_F_LONGITUDE_REEL = "fLongitudeReel";
	
	/**
	 * Column positions used by getObjetFromCursor; each value must equal the index of the matching
	 * name in tabSChamps, or reads will take the wrong column.
	 */
	private static final int ID_COLONNE_ID_VOYAGE_MISSION = 0 ;
	private static final int ID_COLONNE_ID_VOYAGE_MISSION_TMS = 1;
	private static final int ID_COLONNE_I_TYPE = 2;
	private static final int ID_COLONNE_S_DATE_EXPLOITATION = 3;
	private static final int ID_COLONNE_ID_VOYAGE = 4;
	private static final int ID_COLONNE_ID_POSITION = 5;
	private static final int ID_COLONNE_S_LIBELLE = 6;
	private static final int ID_COLONNE_S_DESCRIPTION = 7;
	private static final int ID_COLONNE_I_STATUT_METIER = 8;
	private static final int ID_COLONNE_I_STATUT_TRANSMISSION = 9;
	private static final int ID_COLONNE_I_ORDRE = 10;
	private static final int ID_COLONNE_S_DATE_HEURE_DEBUT_THEORIQUE = 11;
	private static final int ID_COLONNE_S_DATE_HEURE_FIN_THEORIQUE = 12;
	private static final int ID_COLONNE_S_DATE_HEURE_DEBUT_REEL = 13;
	private static final int ID_COLONNE_S_DATE_HEURE_FIN_REEL = 14;
	private static final int ID_COLONNE_F_LATITUDE_THEORIQUE = 15;
	private static final int ID_COLONNE_F_LONGITUDE_THEORIQUE = 16;
	private static final int ID_COLONNE_F_LATITUDE_REEL = 17;
	private static final int ID_COLONNE_F_LONGITUDE_REEL = 18;
	
	/**
	 * Projection used by every full-row query here; its order defines the cursor positions that
	 * the ID_COLONNE_ constants rely on.
	 */
	private static final String[] tabSChamps = new String[] {
		NOM_COLONNE_ID_VOYAGE_MISSION, 
		NOM_COLONNE_ID_VOYAGE_MISSION_TMS,
		NOM_COLONNE_I_TYPE,
		NOM_COLONNE_S_DATE_EXPLOITATION,
		NOM_COLONNE_ID_VOYAGE,
		NOM_COLONNE_ID_POSITION, 
		NOM_COLONNE_S_LIBELLE, 
		NOM_COLONNE_S_DESCRIPTION,
		NOM_COLONNE_I_STATUT_METIER,
		NOM_COLONNE_I_STATUT_TRANSMISSION,
		NOM_COLONNE_I_ORDRE,
		NOM_COLONNE_S_DATE_HEURE_DEBUT_THEORIQUE,
		NOM_COLONNE_S_DATE_HEURE_FIN_THEORIQUE,
		NOM_COLONNE_S_DATE_HEURE_DEBUT_REEL,
		NOM_COLONNE_S_DATE_HEURE_FIN_REEL,
		NOM_COLONNE_F_LATITUDE_THEORIQUE,
		NOM_COLONNE_F_LONGITUDE_THEORIQUE,
		NOM_COLONNE_F_LATITUDE_REEL,
		NOM_COLONNE_F_LONGITUDE_REEL
	};
	
	 //------------------------------------------------------------------------------------------------------------------------
     
    public CVoyageMissionDBAdaptateur(Context ctx)
    {
    	// The parent constructor receives the same context; a local copy is kept as well for the
    	// session lookup.
    	super(ctx);
		oCtx = ctx;
    }
    
	//------------------------------------------------------------------------------------------------------------------------

	public ContentValues getOContentValuesPour(CVoyageMission oVoyageMission)
	{
		// Every column except the id is always written, so an update rewrites the whole row from
		// the object.
		ContentValues oContentValues = new ContentValues();
		
		// An id of 0 or less leaves the id column out, so insert supplies none; when the id is
		// positive, update writes it back with the same value it matches on.
		if (oVoyageMission.getIdVoyageMission() > 0)	
			oContentValues.put(NOM_COLONNE_ID_VOYAGE_MISSION, oVoyageMission.getIdVoyageMission());
		
		oContentValues.put(NOM_COLONNE_ID_VOYAGE_MISSION_TMS, oVoyageMission.getIdVoyageMissionTMS());
		oContentValues.put(NOM_COLONNE_I_TYPE, oVoyageMission.getIType());
		oContentValues.put(NOM_COLONNE_S_DATE_EXPLOITATION, oVoyageMission.getSDateExploitation());
		oContentValues.put(NOM_COLONNE_ID_VOYAGE, oVoyageMission.getIdVoyage());
		oContentValues.put(NOM_COLONNE_ID_POSITION, oVoyageMission.getIdPosition());
		oContentValues.put(NOM_COLONNE_S_LIBELLE, oVoyageMission.getSLibelle());
		oContentValues.put(NOM_COLONNE_S_DESCRIPTION, oVoyageMission.getSDescription());
		oContentValues.put(NOM_COLONNE_I_STATUT_METIER, oVoyageMission.getIStatutMetier());
		oContentValues.put(NOM_COLONNE_I_STATUT_TRANSMISSION, oVoyageMission.getIStatutTransmission());
		oContentValues.put(NOM_COLONNE_I_ORDRE, oVoyageMission.getIOrdre());
		oContentValues.put(NOM_COLONNE_S_DATE_HEURE_DEBUT_THEORIQUE, oVoyageMission.getSDateHeureDebutTheorique());
		oContentValues.put(NOM_COLONNE_S_DATE_HEURE_FIN_THEORIQUE, oVoyageMission.getSDateHeureFinTheorique());
		oContentValues.put(NOM_COLONNE_S_DATE_HEURE_DEBUT_REEL, oVoyageMission.getSDateHeureDebutReel());
		oContentValues.put(NOM_COLONNE_S_DATE_HEURE_FIN_REEL, oVoyageMission.getSDateHeureFinReel());
		oContentValues.put(NOM_COLONNE_F_LATITUDE_THEORIQUE, oVoyageMission.getFLatitudeTheorique());
		oContentValues.put(NOM_COLONNE_F_LONGITUDE_THEORIQUE, oVoyageMission.getFLongitudeTheorique());
		oContentValues.put(NOM_COLONNE_F_LATITUDE_REEL, oVoyageMission.getFLatitudeReel());
		oContentValues.put(NOM_COLONNE_F_LONGITUDE_REEL, oVoyageMission.getFLongitudeReel());

		return oContentValues;
	}
	
	/**
	 * Retourne vrai si une autre fin de mission existe, false sinon
	 * 
	 * @param idVoyageMissionAExclure
	 * 			Identifiant de la fin de mission qu'il ne faut pas prendre en compte dans le test
	 */
	public Boolean getBAvoirAutreFinMission(long idVoyageMissionAExclure)
    {
		// Only the row count matters here; the columns chosen by SELECT * are never read.
		Boolean bFinMissionExiste = false;
		
		// Joins each mission to its tasks and keeps rows whose mission is not the excluded one and
		// whose task type and status equal the literal values 12 and 0; any one such row makes the
		// result true.
		String sRequete = "SELECT * FROM VoyageMissionTache  INNER JOIN VoyageMission ON (VoyageMission.idVoyageMission = VoyageMissionTache.idVoyageMission) "+
			"WHERE VoyageMission.idVoyageMission <> ? "+
			"AND VoyageMissionTache.iType =  12 "+
			"AND VoyageMissionTache.iStatut =  0";
		// The excluded id is bound as a parameter, not concatenated into the SQL.
		String[] tabSParametres = new String[] { String.valueOf(idVoyageMissionAExclure)};
		Cursor oCursor = maBaseDonnees.rawQuery(sRequete, tabSParametres);
		
		// The cursor is closed in both branches before returning, so no cursor is left open.
		if (oCursor.getCount() > 0)
		{
			bFinMissionExiste = true;
			oCursor.close();
		}
		else
		{
			bFinMissionExiste = false;
			oCursor.close();
		}

		return bFinMissionExiste;
    }
	
	/**
	 * Retourne le nombre de mission d'un voyage avec un statut différent de ABANDONNE
	 * et ANNULE
	 * 
	 * @param idVoyage
	 * 			Identifiant du voyage
	 */
	public int getNbVoyageMissionSansAbandonneePour(long idVoyage)
	{
		int nbVoyageMission = 0; 
		
		// The trip id and status constants are concatenated straight into the SQL. Missions in
		// either abandoned status are excluded, and every other status is counted.
		String sCondition = NOM_COLONNE_ID_VOYAGE + " = " + idVoyage + " AND " + NOM_COLONNE_I_STATUT_METIER + " NOT IN (" + CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE + ", " + CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS + ")";
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		// A count(*) with no GROUP BY returns exactly one row, so the else branch is the one that
		// runs in practice; the ORDER BY does not change the single count.
		Cursor oCursor = maBaseDonnees.query(TABLE, new String[] { "count(*)" }, sCondition, null, null, null, sOrderBy);
		if ( oCursor.getCount() == 0 )
		{
			oCursor.close();
			nbVoyageMission = 0;
		}
		else
		{
			oCursor.moveToFirst();
			// The count is read as text from column 0 and parsed with Integer.valueOf.
			String sResult = oCursor.getString(0);
			oCursor.close();
			
			nbVoyageMission = Integer.valueOf(sResult);
		}
		
		return nbVoyageMission;
	}
	
	/**
	 * Retourne le nombre de mission d'un voyage avec un statut différent de ABANDONNE,
	 * TERMINE et ANNULE
	 * 
	 * @param idVoyage
	 * 			Identifiant du voyage
	 */
	public int getNbVoyageMissionNonRealiseePour(long idVoyage)
	{
		int nbVoyageMission = 0; 
		
		// Excludes TERMINE as well as both abandoned statuses. For example, a trip with missions
		// in statuses TERMINE, ABANDONNE_TMS and one other status gives 1.
		String sCondition = NOM_COLONNE_ID_VOYAGE + " = " + idVoyage + " AND " + NOM_COLONNE_I_STATUT_METIER + " NOT IN (" + CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE + ", " + CVoyageMission.ISTATUT_METIER__TERMINE + ", " + CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS + ")";
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		Cursor oCursor = maBaseDonnees.query(TABLE, new String[] { "count(*)" }, sCondition, null, null, null, sOrderBy);
		if ( oCursor.getCount() == 0 )
		{
			oCursor.close();
			nbVoyageMission = 0;
		}
		else
		{
			oCursor.moveToFirst();
			String sResult = oCursor.getString(0);
			oCursor.close();
			
			nbVoyageMission = Integer.valueOf(sResult);
		}
		
		return nbVoyageMission;
	}
	
	
	/**
	 * Retourne le nombre de mission d'un voyage
	 * 
	 * @param idVoyage
	 * 			Identifiant du voyage
	 */
	public int getNbVoyageMissionPour(long idVoyage)
	{
		int nbVoyageMission = 0; 
		
		// Counts every mission of the trip whatever its status; the trip id is bound as a
		// parameter.
		String sCondition = NOM_COLONNE_ID_VOYAGE + " = ?";
		String[] tabSArguments = new String[] { String.valueOf(idVoyage) };
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		Cursor oCursor = maBaseDonnees.query(TABLE, new String[] { "count(*)" }, sCondition, tabSArguments, null, null, sOrderBy);
		if ( oCursor.getCount() == 0 )
		{
			oCursor.close();
			nbVoyageMission = 0;
		}
		else
		{
			oCursor.moveToFirst();
			String sResult = oCursor.getString(0);
			oCursor.close();
			
			nbVoyageMission = Integer.valueOf(sResult);
		}
		
		return nbVoyageMission;
	}
	
	/**
	 * Matches the row on idVoyageMission and returns SQLiteDatabase.update's count of changed
	 * rows, which is 0 when no row has that id.
	 */
	public long update(CVoyageMission oVoyageMission)
	{
		ContentValues oContentValues = getOContentValuesPour(oVoyageMission);
		return maBaseDonnees.update(TABLE, oContentValues, NOM_COLONNE_ID_VOYAGE_MISSION+"=?", new String[] {Long.toString(oVoyageMission.getIdVoyageMission())});
	}
	
	public long insert(CVoyageMission oVoyageMission)
	{
		// A new object with id 0 or less yields values without an id column.
		ContentValues oContentValues = getOContentValuesPour(oVoyageMission);
		
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; that value is
		// stored on the object as it is.
		long iRowId = maBaseDonnees.insert(TABLE, null, oContentValues);
		
		// On met à jour le vrai id dans l'objet 
		oVoyageMission.setIdVoyageMission(iRowId);
		
		return iRowId;
	}
	
	/**
	 * Reads one row laid out as tabSChamps; it is only valid for cursors projected with that array
	 * in that order.
	 */
	@Override
	public CVoyageMission getObjetFromCursor(Cursor oCursor)
	{	
    	// Built from a null check on the order column, but the constructor call below reads the
    	// order with getLong directly.
    	Long i_Ordre = new Long(0);
    	if (!oCursor.isNull(ID_COLONNE_I_ORDRE))
    		i_Ordre = oCursor.getLong(ID_COLONNE_I_ORDRE);
    	
    	// The four coordinates use boxed Doubles so that a NULL column stays null instead of
    	// becoming 0.0.
    	Double fLatitudeTheorique = null;
    	if (!oCursor.isNull(ID_COLONNE_F_LATITUDE_THEORIQUE))
    		fLatitudeTheorique = oCursor.getDouble(ID_COLONNE_F_LATITUDE_THEORIQUE);
    	
    	Double fLongitudeTheorique = null;
    	if (!oCursor.isNull(ID_COLONNE_F_LONGITUDE_THEORIQUE))
    		fLongitudeTheorique = oCursor.getDouble(ID_COLONNE_F_LONGITUDE_THEORIQUE);
    	
    	Double fLatitudeReel = null;
    	if (!oCursor.isNull(ID_COLONNE_F_LATITUDE_REEL))
    		fLatitudeReel = oCursor.getDouble(ID_COLONNE_F_LATITUDE_REEL);
    	
    	Double fLongitudeReel = null;
    	if (!oCursor.isNull(ID_COLONNE_F_LONGITUDE_REEL))
    		fLongitudeReel = oCursor.getDouble(ID_COLONNE_F_LONGITUDE_REEL);
    	
		// The argument order must match the CVoyageMission constructor; the id, type, status and
		// order columns are read with getLong, so a NULL in any of them becomes 0.
		return new CVoyageMission(
				oCursor.getLong(ID_COLONNE_ID_VOYAGE_MISSION), 
				oCursor.getLong(ID_COLONNE_ID_VOYAGE_MISSION_TMS), 
				oCursor.getLong(ID_COLONNE_I_TYPE), 
				oCursor.getString(ID_COLONNE_S_DATE_EXPLOITATION),
				oCursor.getLong(ID_COLONNE_ID_VOYAGE), 
				oCursor.getLong(ID_COLONNE_ID_POSITION), 
				oCursor.getString(ID_COLONNE_S_LIBELLE), 
				oCursor.getString(ID_COLONNE_S_DESCRIPTION), 
				oCursor.getLong(ID_COLONNE_I_STATUT_METIER), 
				oCursor.getLong(ID_COLONNE_I_STATUT_TRANSMISSION),
				oCursor.getLong(ID_COLONNE_I_ORDRE),
				oCursor.getString(ID_COLONNE_S_DATE_HEURE_DEBUT_THEORIQUE),
				oCursor.getString(ID_COLONNE_S_DATE_HEURE_FIN_THEORIQUE),
				oCursor.getString(ID_COLONNE_S_DATE_HEURE_DEBUT_REEL),
				oCursor.getString(ID_COLONNE_S_DATE_HEURE_FIN_REEL),
				fLatitudeTheorique,
				fLongitudeTheorique,
				fLatitudeReel,
				fLongitudeReel
				);
	}

	//------------------------------------------------------------------------------------------------------------------------
	
	public CVoyageMission charger(long idVoyageMission) {
		CVoyageMission oVoyageMission = null;
		
		// Looks up by local id; the inherited cursorToObjet turns the cursor into the result
		// object.
		Cursor oCursor = maBaseDonnees.query( TABLE, tabSChamps, NOM_COLONNE_ID_VOYAGE_MISSION+" = "+Long.toString(idVoyageMission), null, null, null, null);
		
		oVoyageMission = cursorToObjet(oCursor);
		
		return oVoyageMission;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	
	public CVoyageMission chargerPourIdVoyageMissionTMS(long idVoyageMissionTMS) {
		CVoyageMission oVoyageMission = null;
		
		// Same lookup as charger, but keyed on the TMS id instead of the local id.
		Cursor oCursor = maBaseDonnees.query( TABLE, tabSChamps, NOM_COLONNE_ID_VOYAGE_MISSION_TMS+" = "+Long.toString(idVoyageMissionTMS), null, null, null, null);
		
		oVoyageMission = cursorToObjet(oCursor);
		
		return oVoyageMission;
	}
	
    //------------------------------------------------------------------------------------------------------------------------
	
	public Long getIdVoyageMissionPourIdVoyageMissionTMS(long idVoyageMissionTMS) 
	{
		Long idVoyageMission = null;
		
		// Projects only the local id; the result is null, not 0, when no row has this TMS id.
		Cursor oCursor = maBaseDonnees.query( TABLE, new String[] {NOM_COLONNE_ID_VOYAGE_MISSION}, NOM_COLONNE_ID_VOYAGE_MISSION_TMS+" = "+Long.toString(idVoyageMissionTMS), null, null, null, null);
		
		if (oCursor.getCount() == 0) 
		{
			oCursor.close();
		}
		else 
		{
			oCursor.moveToFirst();
			// When several rows share the TMS id, the first row of the unordered cursor is used.
			idVoyageMission = oCursor.getLong(0);
			oCursor.close();
		}
		
		return idVoyageMission;
	}
	
    //------------------------------------------------------------------------------------------------------------------------
    
	public CVoyageMission chargerVoyageMissionAvant(long idVoyage, long idVoyageMission, long iOrdre) 
	{
		CVoyageMission oVoyageMission;
		
		// Descending order with a limit of 1 picks the nearest earlier mission. For example, with
		// orders 1, 2 and 4 and iOrdre 4, the mission at order 2 is returned.
		String sOrderBy = NOM_COLONNE_I_ORDRE+" DESC ";
		// The current mission is excluded by id as well as by the strict order comparison, so an
		// equal order never matches.
		String sCondition = NOM_COLONNE_ID_VOYAGE+" = "+Long.toString(idVoyage)+" AND "+NOM_COLONNE_ID_VOYAGE_MISSION+" != "+Long.toString(idVoyageMission)+" AND "+NOM_COLONNE_I_ORDRE+" < "+Long.toString(iOrdre);
		
		Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps, sCondition, null, null, null, sOrderBy, "1");
		
		// With no earlier mission, an empty CVoyageMission is returned instead of null, so callers
		// must test the object's fields, not null.
		if (oCursor.getCount() == 0)
			oVoyageMission = new CVoyageMission();
		else
			oVoyageMission = cursorToObjet(oCursor);
		
		return oVoyageMission;
	}
	
    // ------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Permet de charger une mission à partir de l'index associé (dans le contexte du ViewPager)
	 * 
	 * @param iPager
	 * 			Index dans le pager
	 * @return
	 * 			Objet CVoyageMission à charger
	 */
	public CVoyageMission chargerVoyageMissionFromPager(int iPager) {
		// Each call reloads the whole mission list of the session's trip and walks it to the
		// requested index.
		GDLog.trace_COMMUNICATION_SERVEUR("chargerVoyageMissionFromPager => iPager : "+iPager);
		
		int i = 0;
		CVoyageMission oVoyageMission = new CVoyageMission();
		// The list is ordered by iOrdre, so the pager index is the mission's rank in that order,
		// not its iOrdre value.
		ArrayList<CVoyageMission> tabOVOyageMission = getTabVoyageMissionPour(CSession.getShared(oCtx).idVoyage);
		for (CVoyageMission oVM : tabOVOyageMission)
		{
			// An index that is negative or past the end never matches. For example, with 3
			// missions, iPager 3 returns the empty object created above.
			if (iPager == i)
			{
				oVoyageMission = oVM;
				break;
			}
			i++;
		}
		return oVoyageMission;
	}

    //------------------------------------------------------------------------------------------------------------------------

	public CVoyageMission chargerVoyageMissionApres(long idVoyage, long idVoyageMission, long iOrdre, Boolean bAvecTerminee) 
	{
		CVoyageMission oVoyageMission;
		
		// Ascending order with a limit of 1 picks the nearest later mission. For example, with
		// orders 1, 3 and 5 and iOrdre 1, the mission at order 3 is returned.
		String sOrderBy = NOM_COLONNE_I_ORDRE+" ASC ";
		String sCondition = NOM_COLONNE_ID_VOYAGE+" = "+idVoyage+" AND "+NOM_COLONNE_ID_VOYAGE_MISSION+" != "+ Long.toString(idVoyageMission)+" AND "+NOM_COLONNE_I_ORDRE+" > "+ Long.toString(iOrdre);
		
		// When bAvecTerminee is false, finished and abandoned missions are skipped. In the example
		// above, if order 3 is TERMINE, the mission at order 5 is returned instead.
		if (!bAvecTerminee)
			sCondition += " AND "+NOM_COLONNE_I_STATUT_METIER+" NOT IN ("+CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE+", "+CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS+", "+CVoyageMission.ISTATUT_METIER__TERMINE+")";
		
		Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps, sCondition, null, null, null, sOrderBy, "1");

		// As in chargerVoyageMissionAvant, no match gives an empty object instead of null.
		if (oCursor.getCount() == 0)
			oVoyageMission = new CVoyageMission();
		else
			oVoyageMission = cursorToObjet(oCursor);
		
		return oVoyageMission;
	}
	
    //------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Permet de récupérer l'ID du voyage qui a été marqué comme terminé, 0 si aucun
	 */
	public Long getIdVoyageTermine() 
	{
		Long idVoyage;
		
		// Searches every trip, not one trip, for a mission in status TERMINE.
		String sCondition = NOM_COLONNE_I_STATUT_METIER+" IN ("+CVoyageMission.ISTATUT_METIER__TERMINE+")";
		
		// No ORDER BY is given, so when several trips match, which trip id the first row holds is
		// not fixed by the query.
		Cursor oCursor = maBaseDonnees.query( TABLE, new String[] {NOM_COLONNE_ID_VOYAGE}, sCondition, null, null, null, null);
		
		if (oCursor.getCount() == 0) 
		{
			oCursor.close();			
			idVoyage = new Long(0);
		}
		else 
		{
			oCursor.moveToFirst();
			String sRetour = oCursor.getString(0);
			oCursor.close();
			
			// A NULL trip id in the matched row is returned as 0, the same as having no match.
			if (sRetour == null)
				idVoyage = new Long(0);
			else
				idVoyage = Long.valueOf(sRetour);
		}
		
		return idVoyage;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Permet de récupérer l'ID du voyage qui n'est pas terminé, 0 s'il n'existe pas
	 */
	public Long getIdVoyageNonTermine() 
	{
		Long idVoyage;
		
		// Matches any mission, across all trips, that is neither finished nor abandoned; the first
		// row's trip id is returned.
		String sCondition = NOM_COLONNE_I_STATUT_METIER+" NOT IN ("+CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE+", "+CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS+", "+CVoyageMission.ISTATUT_METIER__TERMINE+")";
		
		Cursor oCursor = maBaseDonnees.query( TABLE, new String[] {NOM_COLONNE_ID_VOYAGE}, sCondition, null, null, null, null);
		
		if (oCursor.getCount() == 0) 
		{
			oCursor.close();			
			idVoyage = new Long(0);
		}
		else 
		{
			oCursor.moveToFirst();
			String sRetour = oCursor.getString(0);
			oCursor.close();
			
			if (sRetour == null)
				idVoyage = new Long(0);
			else
				idVoyage = Long.valueOf(sRetour);
		}
		
		return idVoyage;
	}
	
    //------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Récuperer l'identitant d'une mission terminée avant l'ordre passé en paramètre
	 */
	public Long getIdVoyageMissionTermineeAvant(long idVoyage, long iOrdre) 
	{
		Long idVoyageMission;
		
		// Takes finished missions of the trip with an order strictly below iOrdre.
		String sCondition = NOM_COLONNE_ID_VOYAGE+" = "+idVoyage+" AND "+NOM_COLONNE_I_STATUT_METIER+" IN ("+CVoyageMission.ISTATUT_METIER__TERMINE+") AND "+NOM_COLONNE_I_ORDRE+" < "+iOrdre;
		// Ascending order means the first row holds the lowest order, not the one closest to
		// iOrdre. For example, finished orders 1 and 3 with iOrdre 5 give the mission at order 1.
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		
		Cursor oCursor = maBaseDonnees.query( TABLE, new String[] {NOM_COLONNE_ID_VOYAGE_MISSION}, sCondition, null, null, null, sOrderBy);
		
		if (oCursor.getCount() == 0) 
		{
			oCursor.close();			
			idVoyageMission = new Long(0);
		}
		else 
		{
			oCursor.moveToFirst();
			String sRetour = oCursor.getString(0);
			oCursor.close();
			
			// The id column is parsed from text; 0 is returned only when no row matches.
			idVoyageMission = Long.valueOf(sRetour);
		}
		
		return idVoyageMission;
	}

    //------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Récuperer l'identitant d'une mission terminée après l'ordre passé en paramètre
	 */
	public Long getIdVoyageMissionTermineeApres(long idVoyage, long iOrdre) 
	{
		Long idVoyageMission;
		
		// Ascending order makes the first row the finished mission just after iOrdre. For example,
		// finished orders 4 and 6 with iOrdre 2 give order 4.
		String sCondition = NOM_COLONNE_ID_VOYAGE+" = "+idVoyage+" AND "+NOM_COLONNE_I_STATUT_METIER+" IN ("+CVoyageMission.ISTATUT_METIER__TERMINE+") AND "+NOM_COLONNE_I_ORDRE+" > "+iOrdre;
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		
		Cursor oCursor = maBaseDonnees.query( TABLE, new String[] {NOM_COLONNE_ID_VOYAGE_MISSION}, sCondition, null, null, null, sOrderBy);
		
		if (oCursor.getCount() == 0) 
		{
			oCursor.close();			
			idVoyageMission = new Long(0);
		}
		else 
		{
			oCursor.moveToFirst();
			String sRetour = oCursor.getString(0);
			oCursor.close();
			
			idVoyageMission = Long.valueOf(sRetour);
		}
		
		return idVoyageMission;
	}
	
    //------------------------------------------------------------------------------------------------------------------------
	
	public Long getIdVoyageMissionTerminee(long idVoyage) 
	{
		Long idVoyageMission;
		
		// Returns the finished mission of the trip with the lowest order, or 0 after logging when
		// there is none.
		String sCondition = NOM_COLONNE_ID_VOYAGE+" = "+idVoyage+" AND "+NOM_COLONNE_I_STATUT_METIER+" IN ("+CVoyageMission.ISTATUT_METIER__TERMINE+")";
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		Cursor oCursor = maBaseDonnees.query( TABLE, new String[] {NOM_COLONNE_ID_VOYAGE_MISSION}, sCondition, null, null, null, sOrderBy);
		if (oCursor.getCount() == 0) 
		{
			GDLog.trace_ENREGISTREMENT_AUTRE("Impossible de charger, genre aucun résultat...???!!!");
			oCursor.close();			
			idVoyageMission = new Long(0);
		}
		else 
		{
			oCursor.moveToFirst();
			String sRetour = oCursor.getString(0);
			oCursor.close();
			idVoyageMission = Long.valueOf(sRetour);
		}
		
		return idVoyageMission;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	
	public Long getIdVoyageMissionEnCours(long idVoyage) 
	{
		Long idVoyageMission;
		
		// Open missions are those not finished and not abandoned; ordering by iOrdre makes the
		// result the earliest open mission in the trip's sequence.
		String sCondition = NOM_COLONNE_ID_VOYAGE+" = "+idVoyage+" AND "+NOM_COLONNE_I_STATUT_METIER+" NOT IN ("+CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE+", "+CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS+", "+CVoyageMission.ISTATUT_METIER__TERMINE+")";
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		
		Cursor oCursor = maBaseDonnees.query( TABLE, new String[] {NOM_COLONNE_ID_VOYAGE_MISSION}, sCondition, null, null, null, sOrderBy);
		
		if (oCursor.getCount() == 0) 
		{
			oCursor.close();			
			// 0 means every mission of the trip is finished or abandoned, or that the trip has
			// none.
			idVoyageMission = new Long(0);
		}
		else 
		{
			oCursor.moveToFirst();
			String sRetour = oCursor.getString(0);
			oCursor.close();
			
			idVoyageMission = Long.valueOf(sRetour);
		}
		
		return idVoyageMission;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	
	public ArrayList<CVoyageMission> getTabVoyageMissionPour(long idVoyage) 
	{
		ArrayList<CVoyageMission> tabOVoyageMission = new ArrayList<CVoyageMission>();
		
		// The trip id is bound as a parameter; the result follows iOrdre, which is the order the
		// pager index relies on.
		String sCondition = NOM_COLONNE_ID_VOYAGE+" = ?";
		String[] tabSParametres = new String[] {Long.toString(idVoyage)};
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		Cursor oCursor = maBaseDonnees.query( TABLE, tabSChamps, sCondition, tabSParametres, null, null, sOrderBy);
		// The inherited cursorToMultipleObjets builds the list from the tabSChamps projection.
		tabOVoyageMission = cursorToMultipleObjets(oCursor);
		
		return tabOVoyageMission;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	
	
	/**
	 * Permet de charger une mission à partir d'un Id de point réel NON NUL	
	 * 
	 * @param idPosition
	 * 			Identifiant du point réel de la mission à charger
	 * @return
	 * 			Objet mission à charger
	 */
	public CVoyageMission chargerMissionPourIdPosition(long idPosition) {
		
		// Looks up by position id through a bound parameter; if several missions share it, the
		// choice of object is left to cursorToObjet.
		Cursor oCursor = maBaseDonnees.query( TABLE, tabSChamps, NOM_COLONNE_ID_POSITION+" = ?", new String[] {String.valueOf(idPosition)}, null, null, null);
		
		return cursorToObjet(oCursor);
	}


	
	 //------------------------------------------------------------------------------------------------------------------------

    /**
     * Retourne la liste des mission en statut TERMINE, ABANDONNE ou ANNULE et avec un statut de transmission ATRANSMETTRE.
     * 
     * @return
     * 		Liste des missions en attente de transmission 
     */
    public ArrayList<CVoyageMission> getTabOVoyageMissionATransmettre()
    {
    	ArrayList<CVoyageMission> tabOVoyageMission = new ArrayList<CVoyageMission>();
    
    	// Keeps missions in a finished or abandoned status whose transmission status equals
    	// ISTATUT_TRANSMISSION__TRANSMIS, across every trip.
    	String sCondition = NOM_COLONNE_I_STATUT_METIER+" IN( "+CVoyageMission.ISTATUT_METIER__TERMINE+", "+CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE+", "+CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS+")  AND "+NOM_COLONNE_I_STATUT_TRANSMISSION+" = "+CVoyageMission.ISTATUT_TRANSMISSION__TRANSMIS;
    	// An empty parameter array, because the condition has no placeholders.
    	String[] tabSParametres = new String[] {};
    	// The list is ordered by TMS id, not by iOrdre, so missions from different trips are
    	// interleaved by that id.
    	String sOrderBy = NOM_COLONNE_ID_VOYAGE_MISSION_TMS;
    	
    	Cursor oCursor = maBaseDonnees.query( TABLE, tabSChamps, sCondition, tabSParametres, null, null, sOrderBy);
    	tabOVoyageMission = cursorToMultipleObjets(oCursor);
    	
    	return tabOVoyageMission;
    }
     
   

}
