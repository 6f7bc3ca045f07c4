/*
 * Maps rows of the VoyageMissionTacheDonnee table to and from CVoyageMissionTacheDonnee objects,
 * using the database handle inherited as maBaseDonnees. Reads either query this table alone with
 * the ten columns of tabSChamps, or join it with VoyageMissionTache (and VoyageMission) to filter
 * by mission, key (sCle) and direction (iSens). getObjetFromCursor builds objects by reading
 * columns at fixed positions. Every write goes through getOContentValuesPour, which insert and
 * update share. The names array and the index constants must keep the same order, because position
 * 0 to 9 in one is read with the other.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;

import java.util.ArrayList;

/**
 * Adapateur de la table VoyageMissionTacheDonnee.
 */
public class CVoyageMissionTacheDonneeDBAdaptateur extends TeliMobileDBAdaptateur<CVoyageMissionTacheDonnee>
{
	private final static String	TABLE								= "VoyageMissionTacheDonnee";
	/**
	 * Column names serve as ContentValues keys and in WHERE clauses, so they must match the schema
	 * exactly; the join queries below spell table and column names as literals, so a rename must
	 * be made in both places.
	 */
	private final static String	NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE		= "idVoyageMissionTacheDonnee";
	private final static String	NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE_TMS	= "idVoyageMissionTacheDonneeTMS";
	private final static String	NOM_COLONNE_ID_VOYAGE_MISSION_TACHE				= "idVoyageMissionTache";
	private final static String	NOM_COLONNE_ID_VOYAGE							= "idVoyage";
	private final static String	NOM_COLONNE_I_TYPE								= "iType";
	private final static String	NOM_COLONNE_I_SENS								= "iSens";
	private final static String	NOM_COLONNE_S_CLE								= "sCle";
	private final static String	NOM_COLONNE_S_SOUS_CLE							= "sSousCle";
	private final static String	NOM_COLONNE_S_VALEUR							= "sValeur";
	private final static String	NOM_COLONNE_S_DATE_HEURE_SAISIE					= "sDateHeureSaisie";

	/** Contient les noms des champs de la bases de donnees dans l'ordre d'affichage. */
	private final static String[]	tabSChamps	= new String[]
												{ 
												NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE,
												NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE_TMS,
												NOM_COLONNE_ID_VOYAGE_MISSION_TACHE,
												NOM_COLONNE_ID_VOYAGE, 
												NOM_COLONNE_I_TYPE, 
												NOM_COLONNE_I_SENS,
												NOM_COLONNE_S_CLE,
												NOM_COLONNE_S_SOUS_CLE, 
												NOM_COLONNE_S_VALEUR, 
												NOM_COLONNE_S_DATE_HEURE_SAISIE };

	/** Indice de la colonne ID de la table. */
	private final static int		ID_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE			= 0;
	/**
	 * Each index is the position of its name in tabSChamps, for example iSens is the sixth entry,
	 * hence 5; reordering one without the other makes getObjetFromCursor read the wrong columns.
	 */
	private final static int		ID_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE_TMS	= 1;
	private final static int		ID_COLONNE_ID_VOYAGE_MISSION_TACHE				= 2;
	private final static int		ID_COLONNE_ID_VOYAGE							= 3;
	private final static int		ID_COLONNE_I_TYPE								= 4;
	private final static int		ID_COLONNE_I_SENS								= 5;
	private final static int		ID_COLONNE_S_CLE								= 6;
	private final static int		ID_COLONNE_S_SOUS_CLE							= 7;
	private final static int		ID_COLONNE_S_VALEUR								= 8;
	private final static int		ID_COLONNE_S_DATE_HEURE_SAISIE					= 9;

	/**
	 * Construit une instance de {@link CVoyageMissionTacheDonneeDBAdaptateur}.
	 * @param ctx
	 *            Le contexte a utiliser pour la base de donnees.
	 */
	public CVoyageMissionTacheDonneeDBAdaptateur(final Context ctx)
	{
		super(ctx);
	}
	/**
	 * Reads the value stored under the photo-signature key for a task of the mission whose iType
	 * is 11, and returns true only if that value is exactly "1"; with no matching row the default
	 * "0" gives false, and if several tasks match only the first row counts.
	 */
	public Boolean getBRecepEmargeObligatoire(Long idVoyageMission)
	{
		String sRequete = "SELECT sValeur FROM VoyageMissionTacheDonnee"+
						" INNER JOIN VoyageMissionTache ON (VoyageMissionTacheDonnee.idVoyageMissionTache = VoyageMissionTache.idVoyageMissionTache)"+
						" WHERE VoyageMissionTache.idVoyageMission = ? AND VoyageMissionTacheDonnee.sCle = ? AND VoyageMissionTache.iType = ?";

		String[] tabSParametres = new String[] { 
				String.valueOf(idVoyageMission),
				CVoyageMissionTacheDonnee.SCLEF_DONNEE_B_PHOTO_EMARGE_OBLIGATOIRE,
				String.valueOf(11)};

		Cursor oCursor = this.maBaseDonnees.rawQuery(sRequete, tabSParametres);
		// The default stands for "absent", so a missing row and a stored "0" both yield false.
		String value = "0";
		if (oCursor!=null && oCursor.moveToFirst())	{
			value = oCursor.getString(0);
		}
		oCursor.close();
		// Calling equals on the literal means a NULL sValeur read from the cursor gives false
		// instead of throwing.
		return "1".equals(value);
	}
	/**
	 * Same lookup as getBRecepEmargeObligatoire but for the scan-required key, again limited to
	 * tasks with iType 11 and true only for the exact text "1".
	 */
	public Boolean getBScannerPourDebuter(Long idVoyageMission)
	{
		String sRequete = "SELECT sValeur FROM VoyageMissionTacheDonnee"+
						" INNER JOIN VoyageMissionTache ON (VoyageMissionTacheDonnee.idVoyageMissionTache = VoyageMissionTache.idVoyageMissionTache)"+
						" WHERE VoyageMissionTache.idVoyageMission = ? AND VoyageMissionTacheDonnee.sCle = ? AND VoyageMissionTache.iType = ?";

		String[] tabSParametres = new String[] { 
				String.valueOf(idVoyageMission),
				CVoyageMissionTacheDonnee.SCLEF_DONNEE_B_SCAN_OBLIGATOIRE,
				String.valueOf(11)};

		Cursor oCursor = this.maBaseDonnees.rawQuery(sRequete, tabSParametres);
		String value = "0";
		if (oCursor!=null && oCursor.moveToFirst())	{
			value = oCursor.getString(0);
		}
		oCursor.close();
		return "1".equals(value);
	}
	/**
	 * Charge l'objet correspondant a l'identifiant donne.
	 * @return l'objet lu depuis la base.
	 */
	public CVoyageMissionTacheDonnee charger(Long idVoyageMissionTacheDonnee)
	{
		// The id is concatenated into the WHERE rather than bound; unboxing for Long.toString
		// makes a null id throw NullPointerException.
		Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps,
					NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE + " = "+Long.toString(idVoyageMissionTacheDonnee), null, null, null, null);
		return cursorToObjet(oCursor);		
	}
	/**
	 * Returns the request-side (ISENS_DEMANDE) entry for one task and key; the join keeps only
	 * rows whose task still exists in VoyageMissionTache.
	 */
	public CVoyageMissionTacheDonnee chargerDemandePourTache(Long idVoyageMissionTache, String sClef)
	{
		// Selecting only VoyageMissionTacheDonnee.* keeps the joined table's columns out of the
		// result.
		String sRequete = "SELECT VoyageMissionTacheDonnee.* "+
				" FROM VoyageMissionTacheDonnee"+
				" INNER JOIN VoyageMissionTache ON (VoyageMissionTacheDonnee.idVoyageMissionTache = VoyageMissionTache.idVoyageMissionTache)"+
				" WHERE VoyageMissionTache.idVoyageMissionTache = ? AND VoyageMissionTacheDonnee.sCle = ? AND VoyageMissionTacheDonnee.iSens = ?";

		String[] tabSParametres = new String[] { 
				String.valueOf(idVoyageMissionTache),
				sClef,
				String.valueOf(CVoyageMissionTacheDonnee.ISENS_DEMANDE)};
		Cursor oCursor = maBaseDonnees.rawQuery(sRequete, tabSParametres);
		// When nothing matches, a default-constructed object is returned instead of null, so
		// callers always receive an object.
		if (oCursor.getCount() == 0)
		{
			return new CVoyageMissionTacheDonnee(); //TODO: il serait plus propre de gerer les erreurs 
		}
		return cursorToObjet(oCursor);
	}
	/**
	 * Same as chargerDemandePourTache but for the response side (ISENS_REPONSE), with the same
	 * empty-result fallback.
	 */
	public CVoyageMissionTacheDonnee chargerPourTache(Long idVoyageMissionTache, String sClef)
	{
		String sRequete = "SELECT VoyageMissionTacheDonnee.* "+
				" FROM VoyageMissionTacheDonnee"+
				" INNER JOIN VoyageMissionTache ON (VoyageMissionTacheDonnee.idVoyageMissionTache = VoyageMissionTache.idVoyageMissionTache)"+
				" WHERE VoyageMissionTache.idVoyageMissionTache = ? AND VoyageMissionTacheDonnee.sCle = ? AND VoyageMissionTacheDonnee.iSens = ?";

		String[] tabSParametres = new String[] { 
				String.valueOf(idVoyageMissionTache),
				sClef,
				String.valueOf(CVoyageMissionTacheDonnee.ISENS_REPONSE)};
		Cursor oCursor = maBaseDonnees.rawQuery(sRequete, tabSParametres);
		if (oCursor.getCount() == 0)
		{
			return new CVoyageMissionTacheDonnee(); //TODO: il serait plus propre de gerer les erreurs 
		}
		return cursorToObjet(oCursor);
	}
	/**
	 * Looks up a response entry by mission rather than by task, so several tasks of the mission
	 * may carry the same key and more than one row can match.
	 */
	public CVoyageMissionTacheDonnee chargerFrom(Long idVoyageMission, String sClef) {
		String sRequete = "SELECT VoyageMissionTacheDonnee.* "+
				" FROM VoyageMissionTacheDonnee"+
				" INNER JOIN VoyageMissionTache ON (VoyageMissionTacheDonnee.idVoyageMissionTache = VoyageMissionTache.idVoyageMissionTache)"+
				" WHERE VoyageMissionTache.idVoyageMission = ? AND VoyageMissionTacheDonnee.sCle = ? AND VoyageMissionTacheDonnee.iSens = ?";

		String[] tabSParametres = new String[] { 
				String.valueOf(idVoyageMission),
				sClef,
				String.valueOf(CVoyageMissionTacheDonnee.ISENS_REPONSE)};
		Cursor oCursor = maBaseDonnees.rawQuery(sRequete, tabSParametres);
		if (oCursor.getCount() == 0)
		{
			return new CVoyageMissionTacheDonnee(); //TODO: il serait plus propre de gerer les erreurs 
		}
		return cursorToObjet(oCursor);
	}
	/**
	 * Returns the stored value of key sMode for a task, parsed as an int, whatever its iSens; 0
	 * when no row exists. For example a stored "2" gives 2, while a non-numeric or NULL value
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public int getIModeSaisieUm(Long idVoyageMissionTache, String sMode) {

		// Construction du filtre
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION_TACHE + " = " + Long.toString(idVoyageMissionTache);
		// The task id is concatenated as a number while the key is bound through the ?
		// placeholder.
		sCondition += " AND " + NOM_COLONNE_S_CLE + " = ? ";

		int value = 0;

		Cursor oCursor = maBaseDonnees.query(TABLE, new String[] { NOM_COLONNE_S_VALEUR }, sCondition, new String[] { String.valueOf(sMode) }, null, null, null);

		if(oCursor.getCount() != 0)
		{
			oCursor.moveToFirst();
			String sValue = oCursor.getString(0);
			
			// The cursor is closed once the text has been copied out, before parsing.
			oCursor.close();
			
			value = Integer.valueOf(sValue);
		}
		
			
		return value;

	}

	/**
	 * Finds the entry by its TMS identifier instead of the local row id; as in charger, a null
	 * argument throws on unboxing.
	 */
	public CVoyageMissionTacheDonnee chargerPourIdVoyageMissionTacheDonneeTMS(Long idVoyageMissionTacheDonneeTMS)
	{
		Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps,
					NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE_TMS + " = "+Long.toString(idVoyageMissionTacheDonneeTMS), null, null, null, null);
		return cursorToObjet(oCursor);		
	}

	/**
	 * Retourne les valeurs pour l'insertion ou la mise a jour de l'objet dans la base de donnees.
	 * @param oVoyageMissionTacheDonnee Le voyageMissionTacheDonnee a mettre
	 * oContentValues dans "oValeurs"
	 * @return oContentValues
	 *         Le ContentValues pret a etre inserer.
	 */
	public ContentValues getOContentValuesPour(final CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee)
	{
		ContentValues oContentValues = new ContentValues();
		// The local id is put only when positive, so inserting a new object with id 0 lets SQLite
		// assign the row id; a positive id is written as is, and on update it rewrites the same
		// value.
		if (oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee() > 0){
			oContentValues.put(NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE, oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee());
		}
		oContentValues.put(NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE_TMS, oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonneeTMS());
		oContentValues.put(NOM_COLONNE_ID_VOYAGE_MISSION_TACHE, oVoyageMissionTacheDonnee.getIdVoyageMissionTache());
		oContentValues.put(NOM_COLONNE_ID_VOYAGE, oVoyageMissionTacheDonnee.getIdVoyage());
		oContentValues.put(NOM_COLONNE_I_TYPE, oVoyageMissionTacheDonnee.getIType());
		oContentValues.put(NOM_COLONNE_I_SENS, oVoyageMissionTacheDonnee.getISens());
		oContentValues.put(NOM_COLONNE_S_CLE, oVoyageMissionTacheDonnee.getSCle());
		oContentValues.put(NOM_COLONNE_S_SOUS_CLE, oVoyageMissionTacheDonnee.getSSousCle());
		oContentValues.put(NOM_COLONNE_S_VALEUR, oVoyageMissionTacheDonnee.getSValeur());
		oContentValues.put(NOM_COLONNE_S_DATE_HEURE_SAISIE, oVoyageMissionTacheDonnee.getSDateHeureSaisie());
		return oContentValues;
	}
	/**
	 * Met a jour la ligne de la base de donnee correspondant a l'objet donne
	 * donc c'est l'ID qui comptes.
	 * @param oVoyageMissionTacheDonnee
	 *            l'objet a mettre a jour
	 * @return (long)
	 *         Le nombre de lignes mises a jour.
	 */
	public long update(final CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee)
	{
		ContentValues oContentValues = getOContentValuesPour(oVoyageMissionTacheDonnee);
		// Matches the row on the object's local id and returns how many rows changed, 0 when no
		// row carries that id.
		return maBaseDonnees.update(
				TABLE, 
				oContentValues,
				NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE + "=?",
				new String[] { Long.toString(oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee())});
	}
	/**
	 * Insere un nouvel objet dans la base de donnee, retourne son ID dans la table
	 * attribue automatiquement par la base de donnees.
	 * donc c'est l'ID qui comptes
	 * 
	 * @param oVoyageMissionTacheDonnee
	 *            l'objet a  sauvegarder
	 * @return (long)
	 *         L'identifiant de la ligne inseree.
	 */
	public long insert(CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee)
	{
		ContentValues oContentValues = getOContentValuesPour(oVoyageMissionTacheDonnee);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long iRowId = maBaseDonnees.insert(TABLE, null, oContentValues);
		// The returned id is written back into the object, so a later update targets the new row;
		// after a failed insert the object holds -1.
		oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(iRowId);
		return iRowId;
	}
	

	/**
	 * Retourne l'objet CVoyageMissionTacheDonnee correspondant aux valeur actuelle du curseur
	 * @param oCursor Le curseur pointant sur l'objet a lire
	 * @return l'objet lu.
	 */
	@Override
	public CVoyageMissionTacheDonnee getObjetFromCursor(Cursor oCursor)
	{
		// Reads by position, not by name, following the ID_COLONNE_* constants; iType and iSens
		// come out as long values.
		CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee(
				oCursor.getLong(ID_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE),
				oCursor.getLong(ID_COLONNE_ID_VOYAGE_MISSION_TACHE_DONNEE_TMS), 
				oCursor.getLong(ID_COLONNE_ID_VOYAGE_MISSION_TACHE), 
				oCursor.getLong(ID_COLONNE_ID_VOYAGE),
				oCursor.getLong(ID_COLONNE_I_TYPE), 
				oCursor.getLong(ID_COLONNE_I_SENS),
				oCursor.getString(ID_COLONNE_S_CLE),
				oCursor.getString(ID_COLONNE_S_SOUS_CLE),
				oCursor.getString(ID_COLONNE_S_VALEUR),
				oCursor.getString(ID_COLONNE_S_DATE_HEURE_SAISIE));
		return oVoyageMissionTacheDonnee;
	}
	
	/**
	 * Retourne un tableau des VoyageMissionTacheDonnee pour une VoyageMissionTache donnee.
	 * @param idVoyageMissionTache
	 * 				idVoyageMissionTache cherche.
	 * @return tabVoyageMissionTacheDonnee ArrayList<String> contenant les donnees au format JSON.
	 * 				Retourne un tableau vide si aucune donnee n'est trouvee.
	 */
	
	public ArrayList<String> getTabVoyageMissionTacheDonneeJSONPour(long idVoyageMissionTache)
	{
		// Returns every entry of the task, whatever its iSens, each converted to a JSON string by
		// the data object.
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION_TACHE + " = ?";
		String[] tabSParametres = new String[1];
		tabSParametres[0]   = Long.toString(idVoyageMissionTache);
		
		Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps, sCondition, tabSParametres, null, null, null);
		
		
		ArrayList<String> ret;
		// An empty result still yields a non-null empty list, and the cursor is closed on both
		// branches.
		if (oCursor.getCount() == 0)
		{
			oCursor.close();
			ret = new ArrayList<String>();
		}
		else
		{
			// The list is sized to the row count up front.
			ret = new ArrayList<String>(oCursor.getCount());
			// The do-while body reads the current row, so the cursor must be placed on the first
			// row before the loop starts.
			oCursor.moveToFirst();
			do
			{
				CVoyageMissionTacheDonnee oVMTD = getObjetFromCursor(oCursor);
				ret.add(oVMTD.toJSon());
			}
			while (oCursor.moveToNext());       // Loop while there are more rows.
			oCursor.close();
		}
		
		
		return ret;
		
	}
	
	/**
	 * Unlike the JSON variant, keeps only response-side rows (ISENS_REPONSE) of the task.
	 */
	public ArrayList<CVoyageMissionTacheDonnee> getTabVoyageMissionTacheDonneePour(long idVoyageMissionTache)
	{
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION_TACHE + " = ?";
		sCondition += " AND " + NOM_COLONNE_I_SENS + " = ?";			

		String[] tabSParametres = new String[2];
		tabSParametres[0]   = Long.toString(idVoyageMissionTache);
		tabSParametres[1]   = String.valueOf(CVoyageMissionTacheDonnee.ISENS_REPONSE);

		Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps, sCondition, tabSParametres, null, null, null);
		GDLog.trace_LIFECYCLE("Nombre de resultat getTabVoyageMissionTacheDonneePour 1 : "+oCursor.getCount());
		return cursorToMultipleObjets(oCursor);
	}

	
	/**
	 * A null sCle drops the key filter; the parameter array is sized 1 or 2 so the number of ?
	 * matches the bound values, for example sCle "X" gives "idVoyageMissionTache = ? AND sCle = ?"
	 * with two values.
	 */
	public ArrayList<CVoyageMissionTacheDonnee> getTabVoyageMissionTacheDonneePour(long idVoyageMissionTache, String sCle)
	{
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION_TACHE + " = ?";
		String[] tabSParametres = new String[sCle != null ? 2 : 1];
		tabSParametres[0]   = Long.toString(idVoyageMissionTache);
		if(sCle != null)
		{
			sCondition += " AND " + NOM_COLONNE_S_CLE + " = ?";			
			tabSParametres[1]   = sCle;
		}
		
		Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps, sCondition, tabSParametres, null, null, null);
		GDLog.trace_LIFECYCLE("Nombre de resultat getTabVoyageMissionTacheDonneePour 2 : "+oCursor.getCount());
		return cursorToMultipleObjets(oCursor);
	}
	
	/**
	 * Filters on the idVoyage column stored in this table itself, so no join is needed; null sCle
	 * again returns every key.
	 */
	public ArrayList<CVoyageMissionTacheDonnee> getTabVoyageMissionTacheDonneePourVoyage(long idVoyage, String sCle)
	{
		String sCondition = NOM_COLONNE_ID_VOYAGE + " = ?";
		String[] tabSParametres = new String[sCle != null ? 2 : 1];
		tabSParametres[0]   = Long.toString(idVoyage);
		if(sCle != null)
		{
			sCondition += " AND " + NOM_COLONNE_S_CLE + " = ?";			
			tabSParametres[1]   = sCle;
		}
		
		Cursor oCursor = maBaseDonnees.query(TABLE, tabSChamps, sCondition, tabSParametres, null, null, null);
		GDLog.trace_LIFECYCLE("Nombre de resultat getTabVoyageMissionTacheDonneePour 2 : "+oCursor.getCount());
		return cursorToMultipleObjets(oCursor);
	}
	
	/**
	 * Collects the entries of every task of a mission, optionally for one key; the extra join with
	 * VoyageMission keeps only tasks whose mission row exists.
	 */
	public ArrayList<CVoyageMissionTacheDonnee> getTabVoyageMissionTacheDonneePourVoyageMission(long idVoyageMission, String sCle)
	{
		// SELECT * lists the columns of all three tables, this table's first, so positions 0 to 9
		// hold its own columns only if its schema order matches tabSChamps.
		String sRequete = "SELECT *  FROM VoyageMissionTacheDonnee "+
						" INNER JOIN VoyageMissionTache ON (VoyageMissionTacheDonnee.idVoyageMissionTache = VoyageMissionTache.idVoyageMissionTache)"+
						" INNER JOIN VoyageMission ON (VoyageMission.idVoyageMission = VoyageMissionTache.idVoyageMission)"+
						" WHERE VoyageMissionTache.idVoyageMission = ?";

		String[] tabSParametres = new String[sCle != null ? 2 : 1];
		tabSParametres[0]   = Long.toString(idVoyageMission);
		if(sCle != null)
		{
			// Appended after the WHERE clause, so it narrows the mission filter with AND, and the
			// key is bound as the second parameter.
			sRequete += " AND VoyageMissionTacheDonnee.sCle = ?";
			tabSParametres[1]   = sCle;
		}
		Cursor oCursor = maBaseDonnees.rawQuery(sRequete, tabSParametres);
		GDLog.trace_LIFECYCLE("Nombre de resultat getTabVoyageMissionTacheDonneePour 2 : "+oCursor.getCount());
		return cursorToMultipleObjets(oCursor);
	}
}
