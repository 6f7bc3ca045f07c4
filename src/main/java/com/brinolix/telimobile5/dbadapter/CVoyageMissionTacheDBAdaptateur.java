package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;

import java.util.ArrayList;

/**
 * Adaptateur pour la base de donnees de la table VoyageMissionTache
 */
public class CVoyageMissionTacheDBAdaptateur extends TeliMobileDBAdaptateur<CVoyageMissionTache>
{
	
	/* *********************** ATTRIBUTS STATIQUES ************************************** */
	/** Constante re presentant le nom de la table */
	public static final String TABLE = "VoyageMissionTache";
	
	/** Constante representant le nom de la colonne de l'id VoyageMissionTache */
	private static final String NOM_COLONNE_ID_VOYAGE_MISSION_TACHE = "idVoyageMissionTache";
	/**
	 * The TMS id is stored separately from the local primary key;
	 * chargerPourIdVoyageMissionTacheTMS and getNbEntryTacheFromTMS look tasks up by it.
	 */
	private static final String NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_TMS = "idVoyageMissionTacheTMS";
	/** Constante representant le nom des colonnes de la table  */
	private static final String NOM_COLONNE_ID_VOYAGE_MISSION = "idVoyageMission";
	/** Constante representant le nom des colonnes de la table  */
	private static final String NOM_COLONNE_I_TYPE = "iType";
	/** Constante representant le nom des colonnes de la table  */
	private static final String NOM_COLONNE_I_STATUT = "iStatut";
	/** Constante representant le nom des colonnes de la table  */
	private static final String NOM_COLONNE_I_MOMENT = "iMoment";
	/** Constante representant le nom des colonnes de la table  */
	private static final String NOM_COLONNE_I_ORDRE = "iOrdre";
	/** Constante representant le nom des colonnes de la table  */
	private static final String NOM_COLONNE_S_MESSAGE = "sMessage";
	
	/** Constante representant l'id de la colonne de l'id VoyageMissionTache */
	private static final int ID_COLONNE_ID_VOYAGE_MISSION_TACHE = 0;
	/**
	 * These indices are positions in tabSChamps, not table column numbers, because
	 * getObjetFromCursor reads by position from cursors built with that projection. Reordering
	 * either list without the other shifts every field, for example iStatut would then be read
	 * from iType.
	 */
	private static final int ID_COLONNE_ID_VOYAGE_MISSION_TACHE_TMS = 1;
	/** Constante representant l'id de la colonne  */
	private static final int ID_COLONNE_ID_VOYAGE_MISSION = 2;
	/** Constante representant l'id de la colonne  */
	private static final int ID_COLONNE_I_TYPE = 3;
	/** Constante representant l'id de la colonne  */
	private static final int ID_COLONNE_I_STATUT = 4;
	/** Constante representant l'id de la colonne  */
	private static final int ID_COLONNE_I_MOMENT = 5;
	/** Constante representant l'id de la colonne  */
	private static final int ID_COLONNE_I_ORDRE = 6;
	/** Constante representant l'id de la colonne  */
	private static final int ID_COLONNE_S_MESSAGE = 7;
	
	/** Constante representant la liste des des champs existants dans la table  */
    private static final String[] tabSChamps=
    {
    	NOM_COLONNE_ID_VOYAGE_MISSION_TACHE,
    	NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_TMS,
    	NOM_COLONNE_ID_VOYAGE_MISSION, 
    	NOM_COLONNE_I_TYPE, 
    	NOM_COLONNE_I_STATUT, 
    	NOM_COLONNE_I_MOMENT, 
    	NOM_COLONNE_I_ORDRE, 
    	NOM_COLONNE_S_MESSAGE
    };

    
    /* ************************ CONSTRUCTEURS ************************************** */
	public CVoyageMissionTacheDBAdaptateur(Context ctx) 
    {
	    super(ctx);
    }
		
	
	/* ************************* METHODES PUBLIQUES ***************************************** */
	/** 
	 * Supprime les donnees de sens 1 de la tache passee en parametre,
	 * sauf celles portant la cle du statut UM
	 */
	public void annulerTacheEnCoursEvenement(
			Long idVoyageMissionTache) 
	{
		// Same deletion as annulerTacheEnCours, except that the row keyed SCLEF_DONNEE_STATUT_UM
		// is kept so the UM status survives the cancellation.
		String sReqDelete = 
				"DELETE FROM VoyageMissionTacheDonnee " 
				+ " WHERE VoyageMissionTacheDonnee.iSens =  " + String.valueOf(CVoyageMissionTacheDonnee.ISENS_REPONSE)
				+ " AND VoyageMissionTacheDonnee.sCle <>  '" + CVoyageMissionTacheDonnee.SCLEF_DONNEE_STATUT_UM + "'"
				+ " AND VoyageMissionTacheDonnee.idVoyageMissionTache = " + idVoyageMissionTache;
					
		maBaseDonnees.execSQL(sReqDelete);
	}
	
	/** 
	 * Supprime les donnees de sens 1 de la tache passee en parametre
	 */
	public void annulerTacheEnCours(
			Long idVoyageMissionTache) 
	{
		// Only rows with iSens = 1 are removed; rows with any other iSens value stay attached to
		// the task.
		String sReqDelete = 
				"DELETE FROM VoyageMissionTacheDonnee " 
				+ " WHERE VoyageMissionTacheDonnee.iSens =  " + String.valueOf(CVoyageMissionTacheDonnee.ISENS_REPONSE)
				+ " AND VoyageMissionTacheDonnee.idVoyageMissionTache = " + idVoyageMissionTache;
		
		GDLog.trace_LIFECYCLE("REQUETE : "+sReqDelete);
		
		maBaseDonnees.execSQL(sReqDelete);
	}
	
	/**
	 * Selects on the local id; the conversion of an empty result is left to cursorToObjet.
	 */
	public CVoyageMissionTache charger(
			Long idVoyageMissionTache) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION_TACHE + " = " + Long.toString(idVoyageMissionTache), 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return cursorToObjet(oCursor);
	}

	/**
	 * Reopens the task just before the current one in the same mission. It picks the task with the
	 * greatest iOrdre below iOrdreEnCours whose status is neither 3 nor 2. For example, with
	 * orders 1, 2 and 3 and iOrdreEnCours = 4, it takes order 3 if its status allows, otherwise
	 * order 2, and so on.
	 */
	public void annulerTachePrecedente(Context oCtx,
	                                   int idVoyageMission,
	                                   int iOrdreEnCours)
	{
		String sRequete = ""
				+ "SELECT " + CVoyageMissionTacheDBAdaptateur.TABLE + ".* "
				+ " FROM " + CVoyageMissionTacheDBAdaptateur.TABLE + " "
				+ " WHERE " + CVoyageMissionTacheDBAdaptateur.TABLE + "." + CVoyageMissionTacheDBAdaptateur.NOM_COLONNE_I_ORDRE + " < ? "
				+ " AND " + CVoyageMissionTacheDBAdaptateur.TABLE + "." + CVoyageMissionTacheDBAdaptateur.NOM_COLONNE_ID_VOYAGE_MISSION + " =  ? "
				+ " AND " + CVoyageMissionTacheDBAdaptateur.TABLE + "." + CVoyageMissionTacheDBAdaptateur.NOM_COLONNE_I_STATUT + " NOT IN (3,2) "
				+ " ORDER BY " + CVoyageMissionTacheDBAdaptateur.NOM_COLONNE_I_ORDRE + " DESC "
				+ " LIMIT 1 ";
		// The order of the parameters follows the placeholders: iOrdre first, then
		// idVoyageMission.
		String[] tabSParametres = {String.valueOf(iOrdreEnCours), String.valueOf(idVoyageMission)};

		Cursor oCursor = maBaseDonnees.rawQuery(sRequete, tabSParametres);

		// When no earlier task qualifies, nothing is changed and no data is deleted.
		if(oCursor.getCount() > 0)
		{
			CVoyageMissionTache oVoyageMissionTache = cursorToObjet(oCursor);
			// The status is set back to 0 and the task saved before its data are deleted, so the
			// task is pending again whatever happens to the deletion.
			oVoyageMissionTache.setIStatut(0L);
			oVoyageMissionTache.enregistrer(oCtx);
			oCursor.close();

			/* Nettoyage des donnees de sens 1 sur la tache concernee */
			String sReqDelete =
					"DELETE FROM VoyageMissionTacheDonnee "
							+ " WHERE VoyageMissionTacheDonnee.iSens = " + String.valueOf(CVoyageMissionTacheDonnee.ISENS_REPONSE)
							+ " AND VoyageMissionTacheDonnee.idVoyageMissionTache = " + String.valueOf(oVoyageMissionTache.getIdVoyageMissionTache());
			maBaseDonnees.execSQL(sReqDelete);
		}
	}

	/**
	 * Same as charger, but matched on the TMS id instead of the local id.
	 */
	public CVoyageMissionTache chargerPourIdVoyageMissionTacheTMS(
			Long idVoyageMissionTacheTMS) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_TMS + " = " + Long.toString(idVoyageMissionTacheTMS), 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return cursorToObjet(oCursor);
	}
	
	/**
	 * Compte le nombre de taches a realiser dans la table VoyageMissionTache liees a la mission passee en parametre
	 * 
	 * @param Long idVoyageMission
	 * 
	 * @return int
	 */
	public int getNbEntryTacheARealiser(Long idVoyageMission) 
	{
		/* Declaration des variables de travail */
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION + " = " + idVoyageMission;
		
		// filtre sur les tâches à réaliser
		sCondition += " AND "+ NOM_COLONNE_I_STATUT+" = " + 0 + " ";
		
		/* Execution de la requete */
		Cursor oCursor = maBaseDonnees.query(TABLE, /* Nom de la table */
											new String[]{"count(*)"}, /* Liste des colonnes a retourner */
											sCondition, /* Conditions (clause where) */
											null, /* Parametres a ajouter a la condition */
											null, /* Regroupement */
											null, /* Filtrage sur les regroupements */
											null); /* Tri */
		
		/* Declaration des variables de retour */
		oCursor.moveToFirst();
		// count(*) without GROUP BY always yields exactly one row, so moveToFirst always lands on
		// a value, which is 0 when nothing matches.
		String value = oCursor.getString(0);
		oCursor.close();
		
		/* Retour de la methode */
		return Integer.valueOf(value);
	}
	
	
	/**
	 * Compte le nombre d'entree dans la table VoyageMissionTache ayant l'id TMS passe en parametre
	 * 
	 * @param Long idVoyageMissionTms
	 * 
	 * @return int
	 */
	public int getNbEntryTacheFromTMS(Long idVoyageMissionTms) 
	{
		/* Declaration des variables de travail */
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_TMS + " = " + idVoyageMissionTms;
		
		/* Execution de la requete */
		Cursor oCursor = maBaseDonnees.query(TABLE, /* Nom de la table */
										new String[]{"count(*)"}, /* Liste des colonnes a retourner */
										sCondition, /* Conditions (clause where) */
										null, /* Parametres a ajouter a la condition */
										null, /* Regroupement */
										null, /* Filtrage sur les regroupements */
										null); /* Tri */
		
		/* Declaration des variables de retour */
		oCursor.moveToFirst();
		// Same single row from count(*); a count above 1 means the TMS id is present more than
		// once.
		String value = oCursor.getString(0);
		oCursor.close();
		
		/* Retour de la methode */
		return Integer.valueOf(value);
	}
	
	/**
	 * Compte le nombre d'entree dans la table VoyageMissionTache liee a la mission passee en parametre
	 * 
	 * @param Long idVoyageMission
	 * 
	 * @return int
	 */
	public int getNbEntryTache(Long idVoyageMission) 
	{
		/* Declaration des variables de travail */
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION + " = " + idVoyageMission;
		
		/* Execution de la requete */
		Cursor oCursor = maBaseDonnees.query(TABLE, /* Nom de la table */
										new String[]{"count(*)"}, /* Liste des colonnes a retourner */
										sCondition, /* Conditions (clause where) */
										null, /* Parametres a ajouter a la condition */
										null, /* Regroupement */
										null, /* Filtrage sur les regroupements */
										null); /* Tri */
		
		/* Declaration des variables de retour */
		oCursor.moveToFirst();
		// Counts every task of the mission whatever its status, unlike getNbEntryTacheARealiser,
		// which keeps only status 0.
		String value = oCursor.getString(0);
		oCursor.close();
		
		/* Retour de la methode */
		return Integer.valueOf(value);
	}
	
	/**
	 * Retourne la tache liee a la mission passee en parametre de plus petit iOrdre ayant le status a realiser
	 * 
	 * @param Long idVoyageMission : l'id de la mission associe
	 * @param Long idVoyageMissionTache : l'id de la tache a charger si aucune tache a realiser n'est trouvee
	 * 
	 * @return CVoyageMissionTache : la tache trouvee
	 */
	public CVoyageMissionTache chargerTacheDepuisMission(
			Long idVoyageMission,
			Long idVoyageMissionTache) 
	{
		// on recherche la tache avec le plus petit iOrdre entre celui la mission associe
		String sWhere = NOM_COLONNE_ID_VOYAGE_MISSION + "=? AND "+NOM_COLONNE_I_STATUT+" = 0 ";
		String [] args = {String.valueOf( idVoyageMission )};
		String sOrderBy = NOM_COLONNE_I_ORDRE + " ASC";
		
		Cursor oCursor =
				maBaseDonnees.query(TABLE,
						tabSChamps,
						sWhere,
						args,
						null,
						null,
						sOrderBy);
		
		// si rien trouve on charge la tache passee en parametre
		CVoyageMissionTache oTacheASuivre = null;
		// Lookup order: first the pending task (status 0) with the lowest iOrdre in the mission;
		// if there is none, the task whose id was passed; if that id is 0, a new empty task. The
		// id is unboxed in this comparison, so a null idVoyageMissionTache throws.
		if (oCursor.getCount()==0 
				&& idVoyageMissionTache!=0L)
		{
			oTacheASuivre = charger(idVoyageMissionTache);
		}
		else if (oCursor.getCount()==0)
		{
			oTacheASuivre = new CVoyageMissionTache();
		}
		else
		{
			// With ASC ordering, the first row is the pending task with the smallest iOrdre.
			oTacheASuivre = cursorToObjet(oCursor);
		}
		
		
		return oTacheASuivre;
	}
	public int getINbEntry()
	{
		// The ordering has no effect on a single count(*) row.
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									new String[]{"count(*)"}, 
									"", 
									null,
									null, 
									null, 
									sOrderBy);
		
		int i = 0;
		// count(*) returns one row even on an empty table, in which case value is "0".
		if(oCursor.getCount() == 0) 
		{
			i = 0;
			oCursor.close();
		} 
		else 
		{
			oCursor.moveToFirst();
			String value = oCursor.getString(0);
			oCursor.close();
			i = Integer.valueOf(value);
		}
		
		return i;
	}

	/**
	 * Delegates the count to the parent class with this table name.
	 */
	public int getNbEntry()
	{
		return super.getNbEntry(TABLE);
	}

	public ContentValues getOContentValuesPour(
			CVoyageMissionTache oVoyageMissionTache)
	{
		ContentValues oContentValues = new ContentValues();
		
		// The id is only put when it is positive. For a new task (id 0) SQLite then assigns the
		// row id on insert instead of storing an explicit 0.
		if (oVoyageMissionTache.getIdVoyageMissionTache()>0) oContentValues.put(NOM_COLONNE_ID_VOYAGE_MISSION_TACHE, oVoyageMissionTache.getIdVoyageMissionTache());
		oContentValues.put(NOM_COLONNE_ID_VOYAGE_MISSION_TACHE_TMS, oVoyageMissionTache.getIdVoyageMissionTacheTMS());
		oContentValues.put(NOM_COLONNE_ID_VOYAGE_MISSION , oVoyageMissionTache.getIdVoyageMission());
		oContentValues.put(NOM_COLONNE_I_TYPE , oVoyageMissionTache.getIType());
		oContentValues.put(NOM_COLONNE_I_STATUT , oVoyageMissionTache.getIStatut());
		oContentValues.put(NOM_COLONNE_I_MOMENT , oVoyageMissionTache.getIMoment());
		oContentValues.put(NOM_COLONNE_I_ORDRE , oVoyageMissionTache.getIOrdre());
		oContentValues.put(NOM_COLONNE_S_MESSAGE , oVoyageMissionTache.getSMessage());
		
		return oContentValues;
	}

	/**
	 * The row is matched on the local id. With id 0 no row matches and the call returns 0 rows
	 * updated.
	 */
	public long update(CVoyageMissionTache oVoyageMissionTache)
	{
		/* Get content value */
		ContentValues oContentValues = getOContentValuesPour(oVoyageMissionTache);
		
		/* Update object */
		return maBaseDonnees.update(TABLE, 
									oContentValues, 
									NOM_COLONNE_ID_VOYAGE_MISSION_TACHE + "=?", 
									new String[]{Long.toString(oVoyageMissionTache.getIdVoyageMissionTache())});
	}
	
	public long insert(CVoyageMissionTache oVoyageMissionTache) 
	{
		ContentValues oContentValues = getOContentValuesPour(oVoyageMissionTache);
		
		long iRowId = maBaseDonnees.insert(
				TABLE, 
				null, 
				oContentValues);
		
		// The generated row id is written back so the caller's object matches its row afterwards.
		// SQLiteDatabase.insert returns -1 on failure, and that value is then stored as the id
		// too.
		oVoyageMissionTache.setIdVoyageMissionTache(iRowId);
		
		return iRowId;
	}
	
	@Override
	public CVoyageMissionTache getObjetFromCursor(Cursor oCursor)
	{
		// Each getLong reads a NULL column as 0, so missing numeric values come back as 0.
		return new CVoyageMissionTache(
				oCursor.getLong(ID_COLONNE_ID_VOYAGE_MISSION_TACHE),
				oCursor.getLong(ID_COLONNE_ID_VOYAGE_MISSION_TACHE_TMS),
				oCursor.getLong(ID_COLONNE_ID_VOYAGE_MISSION),
				oCursor.getLong(ID_COLONNE_I_TYPE),
				oCursor.getLong(ID_COLONNE_I_STATUT),
				oCursor.getLong(ID_COLONNE_I_MOMENT),
				oCursor.getLong(ID_COLONNE_I_ORDRE),
				oCursor.getString(ID_COLONNE_S_MESSAGE)
				);
	}
	
	/**
	 * Returns all tasks of the mission in ascending iOrdre, the default direction of ORDER BY.
	 */
	public ArrayList<CVoyageMissionTache> getTabVoyageMissionTachePour(
			long idVoyageMission)
    {
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION + " = ?";
		String [] tabSParametres = {Long.toString(idVoyageMission)};
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		
		Cursor oCursor =
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									sCondition, 
									tabSParametres,
									null, 
									null, 
									sOrderBy);
		
		return cursorToMultipleObjets(oCursor);
    }
	
	/**
	 * Same as the one-argument version, restricted to one iMoment value, still ordered by iOrdre.
	 */
	public ArrayList<CVoyageMissionTache> getTabVoyageMissionTachePour(
			long idVoyageMission,
			long iMoment)
	{
		String sCondition = NOM_COLONNE_ID_VOYAGE_MISSION + " = ? AND "+NOM_COLONNE_I_MOMENT + " = ?";
		String [] tabSParametres = {Long.toString(idVoyageMission),Long.toString(iMoment)};
		String sOrderBy = NOM_COLONNE_I_ORDRE;
		
		Cursor oCursor =
				maBaseDonnees.query(TABLE, 
						tabSChamps, 
						sCondition, 
						tabSParametres,
						null, 
						null, 
						sOrderBy);
		
		return cursorToMultipleObjets(oCursor);
	}

	/**
	 * Charge la tache encaissement du voyage mission recu en parametre
	 * 
	 * @param idVoyageMission : l'id du voyage mission pour la tache
	 * @return la tache encaissement
	 */
	public CVoyageMissionTache chargerTacheEncaissementAssigne(
			Long idVoyageMission) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION 
									+ " = " + Long.toString(idVoyageMission) 
									+ " AND "+NOM_COLONNE_I_TYPE+" =  " + CVoyageMissionTache.ITYPE__SAISIE_ASSIGNE 
									+ " AND " + NOM_COLONNE_I_STATUT + " != " + 3, 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return oCursor.getCount()==0 ? new CVoyageMissionTache():cursorToObjet(oCursor);
	}

	/**
	 * Charge la tache encaissement du voyage mission recu en parametre
	 * 
	 * @param idVoyageMission : l'id du voyage mission pour la tache
	 * @return la tache encaissement
	 */
	public CVoyageMissionTache chargerTacheEncaissementPortDu(
			Long idVoyageMission) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION 
									+ " = " + Long.toString(idVoyageMission) 
									+ " AND "+NOM_COLONNE_I_TYPE+" =  " + CVoyageMissionTache.ITYPE__SAISIE_PORT_DU 
									+ " AND "+NOM_COLONNE_I_STATUT+" != " + 3, 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return oCursor.getCount()==0 ? new CVoyageMissionTache():cursorToObjet(oCursor);
	}
	
	/**
	 * Charge la tache encaissement de contre remboursement du voyage mission recu en parametre
	 * 
	 * @param idVoyageMission : l'id du voyage mission pour la tache
	 * @return la tache encaissement
	 */
	public CVoyageMissionTache chargerTacheEncaissementCR(
			Long idVoyageMission) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION 
									+ " = " + Long.toString(idVoyageMission) 
									+ " AND "+NOM_COLONNE_I_TYPE+" =  " + CVoyageMissionTache.ITYPE__SAISIE_CONTRE_REMBOURSEMENT 
									+ " AND "+NOM_COLONNE_I_STATUT+" <> " + 3, 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return oCursor.getCount()==0 ? new CVoyageMissionTache():cursorToObjet(oCursor);
	}
	/**
	 * Charge la tache emballage du voyage mission recu en parametre
	 * 
	 * @param idVoyageMission : l'id du voyage mission pour la tache
	 * @return la tache emballage
	 * 
	 */
	public CVoyageMissionTache chargerTacheEmballage(Long idVoyageMission) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION 
									+ " = " + Long.toString(idVoyageMission) 
									+ " AND "+NOM_COLONNE_I_TYPE+" =  " + CVoyageMissionTache.ITYPE__SAISIE_LIVRAISON_EMBALLAGES_REPRIS 
									+ " AND "+NOM_COLONNE_I_STATUT+" <> " + 3, 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return oCursor.getCount()==0 ? new CVoyageMissionTache():cursorToObjet(oCursor);
	}
	
	/**
	 * Charge la tache Poids du voyage mission recu en parametre
	 * 
	 * @param idVoyageMission : l'id du voyage mission pour la tache
	 * @return la tache Poids
	 * 
	 */
	public CVoyageMissionTache chargerTachePoids(Long idVoyageMission) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION 
									+ " = " + Long.toString(idVoyageMission) 
									+ " AND "+NOM_COLONNE_I_TYPE+" =  " + CVoyageMissionTache.ITYPE__SAISIE_ENLEVEMENT_POIDS
									+ " AND "+NOM_COLONNE_I_STATUT+" <> " + 3, 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return oCursor.getCount()==0 ? new CVoyageMissionTache():cursorToObjet(oCursor);
	}
	
	

	/**
	 * Charge la tache note du voyage mission recu en parametre
	 * 
	 * @param idVoyageMission : l'id du voyage mission pour la tache
	 * @return la tache note
	 */
	public CVoyageMissionTache chargerTacheNote(Long idVoyageMission) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION 
									+ " = " + Long.toString(idVoyageMission) 
									+ " AND "+NOM_COLONNE_I_TYPE+" =  " + CVoyageMissionTache.ITYPE__NOTE 
									+ " AND " + NOM_COLONNE_I_STATUT + " <> " + 3, 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return oCursor.getCount()==0 ? new CVoyageMissionTache():cursorToObjet(oCursor);
	}
	
	/**
	 * Charge la tache Um du voyage mission recu en parametre
	 * 
	 * @param idVoyageMission : l'id du voyage mission pour la tache
	 * @return la tache Um
	 */
	public CVoyageMissionTache chargerTacheUm(Long idVoyageMission) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION 
									+ " = " + Long.toString(idVoyageMission) 
									+ " AND "+NOM_COLONNE_I_TYPE+" =  " + CVoyageMissionTache.ITYPE__SAISIE_ENLEVEMENT_UM
									+ " AND " + NOM_COLONNE_I_STATUT + " != " + 3, 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return oCursor.getCount()==0 ? new CVoyageMissionTache():cursorToObjet(oCursor);
	}

	/**
	 * Follows the same pattern as the other typed loaders: type 1, any status except 3. When no
	 * row matches, it returns an empty task rather than null, so callers must check the id rather
	 * than test for null.
	 */
	public CVoyageMissionTache chargerTacheNoteMultiChoix(Long idVoyageMission) 
	{
		/* Requete */
		Cursor oCursor = 
				maBaseDonnees.query(TABLE, 
									tabSChamps, 
									NOM_COLONNE_ID_VOYAGE_MISSION 
									+ " = " + Long.toString(idVoyageMission) 
									+ " AND "+NOM_COLONNE_I_TYPE+" =  " + CVoyageMissionTache.ITYPE__NOTE_MULTICHOIX
									+ " AND " + NOM_COLONNE_I_STATUT + " <> " + 3, 
									null, 
									null, 
									null, 
									null);
		/* Conversion curseur */
		return oCursor.getCount()==0 ? new CVoyageMissionTache():cursorToObjet(oCursor);
	}

	/**
	 * Puts every task of the mission back to status 0, whatever its previous status, except tasks
	 * of type 11, which keep theirs.
	 */
	public void annulerAnnulation(Long idVoyageMission)
	{
		/* Requete */
		String sRequete =
				"UPDATE VoyageMissionTache " +
						" SET iStatut = 0 " +
						" WHERE VoyageMissionTache.idVoyageMission = " + idVoyageMission +
						" AND VoyageMissionTache.iType != " + String.valueOf(CVoyageMissionTache.ITYPE__SAISIE_EVENEMENT);

		maBaseDonnees.execSQL(sRequete);
	}
}
