/*
 * Copies trip records between CVoyage objects and the SQLite table Voyage, using the inherited
 * database handle maBaseDonnees. Writes go through replace, which builds a ContentValues keyed by
 * column name. Reads query with the tabSChamps projection and hand the cursor to the inherited
 * cursorToObjet, while getObjetFromCursor rebuilds an object from one row by fixed column
 * position. The *_ID constants, the order of tabSChamps and the argument order of the CVoyage
 * constructor call must stay in step. Separate methods empty whole tables with unconditional
 * DELETE statements.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.CVoyage;

/**
 * Binds the generic base adapter to CVoyage, so inherited helpers such as cursorToObjet work on
 * trip objects.
 */
public class CVoyageDBAdaptateur  extends TeliMobileDBAdaptateur<CVoyage>{
	
	/**
	 * Used by replace and both load methods; supprimerVoyage names the same table as "voyage",
	 * which SQLite matches because table names are case-insensitive.
	 */
	private static final String TABLE = "Voyage";
	/**
	 * Each column name is paired with an index constant equal to its position in tabSChamps;
	 * getObjetFromCursor reads by that index, not by name.
	 */
	private static final String COLONNE_ID_VOYAGE = "idVoyage";
	private static final int COLONNE_ID_VOYAGE_ID = 0;
	private static final String COLONNE_S_CODE = "sCode";
	private static final int COLONNE_S_CODE_ID = 1;
	private static final String COLONNE_I_INDICE = "iIndice";
	private static final int COLONNE_I_INDICE_ID = 2;
	private static final String COLONNE_S_DATE_EXPLOITATION = "sDateExploitation";
	private static final int COLONNE_S_DATE_EXPLOITATION_ID = 3;
	private static final String COLONNE_ID_TRACTION_INFOS = "idTractionInfos";
	private static final int COLONNE_ID_TRACTION_INFOS_ID = 4;
	private static final String COLONNE_ID_TIERS_DEPART = "idTiersDepart";
	private static final int COLONNE_ID_TIERS_DEPART_ID = 5;
	private static final String COLONNE_ID_TIERS_ARRIVEE = "idTiersArrivee";
	private static final int COLONNE_ID_TIERS_ARRIVEE_ID = 6;
	private static final String COLONNE_ID_DEPART_CAMION = "idDepartCamion";
	private static final int COLONNE_ID_DEPART_CAMION_ID = 7;
	private static final String COLONNE_ID_BORDEREAU_DEPART = "idBordereauDepart";
	private static final int COLONNE_ID_BORDEREAU_DEPART_ID = 8;
	private static final String COLONNE_ID_CAMION = "idCamion";	
	private static final int COLONNE_ID_CAMION_ID = 9;
	private static final String COLONNE_ID_REMORQUE = "idRemorque";
	private static final int COLONNE_ID_REMORQUE_ID = 10;
	private static final String COLONNE_ID_CHAUFFEUR = "idChauffeur";
	private static final int COLONNE_ID_CHAUFFEUR_ID = 11;
	private static final String COLONNE_S_INTERIMAIRE = "sInterimaire";
	private static final int COLONNE_S_INTERIMAIRE_ID = 12;
	private static final String COLONNE_S_CHAUFFEUR_COMMENTAIRES = "sChauffeurCommentaires";
	private static final int COLONNE_S_CHAUFFEUR_COMMENTAIRES_ID = 13;
	private static final String COLONNE_S_TEL_CHAUFFEUR = "sTelChauffeur";
	private static final int COLONNE_S_TEL_CHAUFFEUR_ID = 14;
	private static final String COLONNE_ID_TRACTIONNAIRE = "idTractionnaire";
	private static final int COLONNE_ID_TRACTIONNAIRE_ID = 15;
	private static final String COLONNE_I_APPARTENANCE_MODULE = "iAppartenanceModule";
	private static final int COLONNE_I_APPARTENANCE_MODULE_ID = 16;
	private static final String COLONNE_ID_TYPE_VEHICULE = "idTypeVehicule";
	private static final int COLONNE_ID_TYPE_VEHICULE_ID = 17;
	/**
	 * Boolean columns such as this one are read back as getShort(...) == 1, so only a stored 1
	 * yields true.
	 */
	private static final String COLONNE_B_DOUBLAGE = "bDoublage";
	private static final int COLONNE_B_DOUBLAGE_ID = 18;
	private static final String COLONNE_I_INDICE_ORIGINE_DOUBLAGE = "iIndiceOrigineDoublage";
	private static final int COLONNE_I_INDICE_ORIGINE_DOUBLAGE_ID = 19;
	private static final String COLONNE_S_DATE_HEURE_DEPART_THEO = "sDateHeureDepartTheo";
	private static final int COLONNE_S_DATE_HEURE_DEPART_THEO_ID = 20;
	private static final String COLONNE_S_DATE_HEURE_ARRIVEE_THEO = "sDateHeureArriveeTheo";
	private static final int COLONNE_S_DATE_HEURE_ARRIVEE_THEO_ID = 21;
	private static final String COLONNE_S_DATE_HEURE_BLOCAGE = "sDateHeureBlocage";
	private static final int COLONNE_S_DATE_HEURE_BLOCAGE_ID = 22;
	/**
	 * Monetary and capacity columns prefixed F are read back with getDouble.
	 */
	private static final String COLONNE_F_MONTANT_ACHAT = "fMontantAchat";
	private static final int COLONNE_F_MONTANT_ACHAT_ID = 23;
	private static final String COLONNE_B_ADR = "bADR";
	private static final int COLONNE_B_ADR_ID = 24;
	private static final String COLONNE_F_CAPACITE = "fCapacite";
	private static final int COLONNE_F_CAPACITE_ID = 25;
	private static final String COLONNE_S_DESCRIPTION = "sDescription";
	private static final int COLONNE_S_DESCRIPTION_ID = 26;
	private static final String COLONNE_S_INSTRUCTIONS = "sInstructions";
	private static final int COLONNE_S_INSTRUCTIONS_ID = 27;
	private static final String COLONNE_B_ACTIF = "bActif";
	private static final int COLONNE_B_ACTIF_ID = 28;
	private static final String COLONNE_I_STATUT = "iStatut";
	private static final int COLONNE_I_STATUT_ID = 29;
	private static final String COLONNE_S_DATE_HEURE_DEPART_REELLE = "sDateHeureDepartReelle";
	private static final int COLONNE_S_DATE_HEURE_DEPART_REELLE_ID = 30;
	private static final String COLONNE_S_DATE_HEURE_ARRIVEE_REELLE = "sDateHeureArriveeReelle";
	private static final int COLONNE_S_DATE_HEURE_ARRIVEE_REELLE_ID = 31;
	private static final String COLONNE_I_ORDRE = "iOrdre";
	private static final int COLONNE_I_ORDRE_ID = 32;
	private static final String COLONNE_S_CODE_PROCHAINE_ETAPE = "sCodeProchaineEtape";
	private static final int COLONNE_S_CODE_PROCHAINE_ETAPE_ID = 33;
	private static final String COLONNE_I_STATUT_SUIVI_TOURNEE = "iStatutSuiviTournee";
	private static final int COLONNE_I_STATUT_SUIVI_TOURNEE_ID = 34;
	private static final String COLONNE_B_LISTE_CHARGEMENT_IMPRIMEE = "bListeChargementImprimee";
	private static final int COLONNE_B_LISTE_CHARGEMENT_IMPRIMEE_ID = 35;
	private static final String COLONNE_B_ORDONNANCEMENT_MANUEL = "bOrdonnancementManuel";
	private static final int COLONNE_B_ORDONNANCEMENT_MANUEL_ID = 36;
	/**
	 * Last column at index 37, so the projection has 38 entries.
	 */
	private static final String COLONNE_ID_TELEPHONE_MOBILE = "idTelephoneMobile";
	private static final int COLONNE_ID_TELEPHONE_MOBILE_ID = 37;
	
	/**
	 * Projection used by every query here; its order defines the cursor positions the *_ID
	 * constants point to. A new column must be appended here with the next index (38), given a put
	 * in replace and passed at the matching position in getObjetFromCursor.
	 */
	private static final String[] tabSChamps = 
		new String[]{ COLONNE_ID_VOYAGE, COLONNE_S_CODE, COLONNE_I_INDICE, 
					  COLONNE_S_DATE_EXPLOITATION, COLONNE_ID_TRACTION_INFOS, 
					  COLONNE_ID_TIERS_DEPART, COLONNE_ID_TIERS_ARRIVEE, COLONNE_ID_DEPART_CAMION,
					  COLONNE_ID_BORDEREAU_DEPART, COLONNE_ID_CAMION, COLONNE_ID_REMORQUE,
					  COLONNE_ID_CHAUFFEUR, COLONNE_S_INTERIMAIRE, COLONNE_S_CHAUFFEUR_COMMENTAIRES,
					  COLONNE_S_TEL_CHAUFFEUR, COLONNE_ID_TRACTIONNAIRE,COLONNE_I_APPARTENANCE_MODULE,
					  COLONNE_ID_TYPE_VEHICULE, COLONNE_B_DOUBLAGE, COLONNE_I_INDICE_ORIGINE_DOUBLAGE,
					  COLONNE_S_DATE_HEURE_DEPART_THEO, COLONNE_S_DATE_HEURE_ARRIVEE_THEO,
					  COLONNE_S_DATE_HEURE_BLOCAGE, COLONNE_F_MONTANT_ACHAT, COLONNE_B_ADR,
					  COLONNE_F_CAPACITE, COLONNE_S_DESCRIPTION, COLONNE_S_INSTRUCTIONS,
					  COLONNE_B_ACTIF, COLONNE_I_STATUT, COLONNE_S_DATE_HEURE_DEPART_REELLE,
					  COLONNE_S_DATE_HEURE_ARRIVEE_REELLE, COLONNE_I_ORDRE, COLONNE_S_CODE_PROCHAINE_ETAPE,
					  COLONNE_I_STATUT_SUIVI_TOURNEE, COLONNE_B_LISTE_CHARGEMENT_IMPRIMEE,
					  COLONNE_B_ORDONNANCEMENT_MANUEL, COLONNE_ID_TELEPHONE_MOBILE};
					  
					  
	/**
	 * The context goes straight to the base adapter, which supplies maBaseDonnees to every method
	 * below.
	 */
	public CVoyageDBAdaptateur(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Removes every row of VoyageMissionTacheDonnee in one statement, with no WHERE clause;
	 * execSQL throws SQLException if the statement fails.
	 */
	public void supprimerVoyageMissionTacheDonnee() {
		maBaseDonnees.execSQL("DELETE FROM VoyageMissionTacheDonnee;");
	}
	
	/**
	 * Same unconditional purge, applied to VoyageMissionTache.
	 */
	public void supprimerVoyageMissionTache() {
		maBaseDonnees.execSQL("DELETE FROM VoyageMissionTache;");
	}
	
	/**
	 * Same unconditional purge, applied to VoyageMission.
	 */
	public void supprimerVoyageMission() {
		maBaseDonnees.execSQL("DELETE FROM VoyageMission;");
	}
	
	/**
	 * Empties the table written by replace; every trip row is gone afterwards.
	 */
	public void supprimerVoyage() {
		maBaseDonnees.execSQL("DELETE FROM voyage;");
	}
	
	/**
	 * Empties the notification table with the same pattern, although this adapter otherwise works
	 * only on Voyage.
	 */
	public void supprimerNotification() {
		maBaseDonnees.execSQL("DELETE FROM notification;");
	}
	
	/**
	 * Writes every column of the trip, identifier included, so the row stored matches the object
	 * field for field.
	 */
	public long replace(CVoyage oVoyage) {
		ContentValues valeurs = new ContentValues();
		
		valeurs.put(COLONNE_ID_VOYAGE, oVoyage.getIdVoyage());
		valeurs.put(COLONNE_S_CODE, oVoyage.getSCode());
		valeurs.put(COLONNE_I_INDICE, oVoyage.getIIndice());
		valeurs.put(COLONNE_S_DATE_EXPLOITATION, oVoyage.getSDateExploitation());
		valeurs.put(COLONNE_ID_TRACTION_INFOS, oVoyage.getIdTractionInfos());
		valeurs.put(COLONNE_ID_TIERS_DEPART, oVoyage.getIdTiersDepart());
		valeurs.put(COLONNE_ID_TIERS_ARRIVEE, oVoyage.getIdTiersArrivee());
		valeurs.put(COLONNE_ID_DEPART_CAMION, oVoyage.getIdDepartCamion());
		valeurs.put(COLONNE_ID_BORDEREAU_DEPART, oVoyage.getIdBordereauDepart());
		valeurs.put(COLONNE_ID_CAMION, oVoyage.getIdCamion());
		valeurs.put(COLONNE_ID_REMORQUE, oVoyage.getIdRemorque());
		valeurs.put(COLONNE_ID_CHAUFFEUR, oVoyage.getIdChauffeur());
		valeurs.put(COLONNE_S_INTERIMAIRE, oVoyage.getSInterimaire());
		valeurs.put(COLONNE_S_CHAUFFEUR_COMMENTAIRES, oVoyage.getSChauffeurCommentaires());
		valeurs.put(COLONNE_S_TEL_CHAUFFEUR, oVoyage.getSTelChauffeur());
		valeurs.put(COLONNE_ID_TRACTIONNAIRE, oVoyage.getIdTractionnaire());
		valeurs.put(COLONNE_I_APPARTENANCE_MODULE, oVoyage.getIAppartenanceModule());
		valeurs.put(COLONNE_ID_TYPE_VEHICULE, oVoyage.getIdTypeVehicule());
		// Boolean getters are stored through ContentValues and must come back as 1 for true, since
		// getObjetFromCursor tests == 1.
		valeurs.put(COLONNE_B_DOUBLAGE, oVoyage.getBDoublage());
		valeurs.put(COLONNE_I_INDICE_ORIGINE_DOUBLAGE, oVoyage.getIIndiceOrigineDoublage());
		valeurs.put(COLONNE_S_DATE_HEURE_DEPART_THEO, oVoyage.getSDateHeureDepartTheo());
		valeurs.put(COLONNE_S_DATE_HEURE_ARRIVEE_THEO, oVoyage.getSDateHeureArriveeTheo());
		valeurs.put(COLONNE_S_DATE_HEURE_BLOCAGE, oVoyage.getSDateHeureBlocage());
		valeurs.put(COLONNE_F_MONTANT_ACHAT, oVoyage.getFMontantAchat());
		valeurs.put(COLONNE_B_ADR, oVoyage.getBADR());
		valeurs.put(COLONNE_F_CAPACITE, oVoyage.getFCapacite());
		valeurs.put(COLONNE_S_DESCRIPTION, oVoyage.getSDescription());
		valeurs.put(COLONNE_S_INSTRUCTIONS, oVoyage.getSInstructions());
		valeurs.put(COLONNE_B_ACTIF, oVoyage.getBActif());
		valeurs.put(COLONNE_I_STATUT, oVoyage.getIStatut());
		valeurs.put(COLONNE_S_DATE_HEURE_DEPART_REELLE, oVoyage.getSDateHeureDepartReelle());
		valeurs.put(COLONNE_S_DATE_HEURE_ARRIVEE_REELLE, oVoyage.getSDateHeureArriveeReelle());
		valeurs.put(COLONNE_I_ORDRE, oVoyage.getIOrdre());
		valeurs.put(COLONNE_S_CODE_PROCHAINE_ETAPE, oVoyage.getSCodeProchaineEtape());
		valeurs.put(COLONNE_I_STATUT_SUIVI_TOURNEE, oVoyage.getIStatutSuiviTournee());
		valeurs.put(COLONNE_B_LISTE_CHARGEMENT_IMPRIMEE, oVoyage.getBListeChargementImprimee());
		valeurs.put(COLONNE_B_ORDONNANCEMENT_MANUEL, oVoyage.getBOrdonnancementManuel());
		valeurs.put(COLONNE_ID_TELEPHONE_MOBILE, oVoyage.getIdTelephoneMobile());
		
		// SQLiteDatabase.replace inserts the row; if it clashes with an existing row on a unique
		// or primary key, SQLite removes that row first. The return value is the new row ID, or -1
		// on error. The null column hack does no harm because valeurs always holds all 38 columns.
		return maBaseDonnees.replace(TABLE, null, valeurs);
	}

	/**
	 * Turns the cursor's current row into a CVoyage; the cursor must already sit on a row and must
	 * come from a query using tabSChamps, because fields are read by position.
	 */
	@Override
	public CVoyage getObjetFromCursor(Cursor oCursor) {
		// Argument order follows the column indices 0 to 37. Identifiers, indices and statuses use
		// getLong, dates and texts stay strings, and flags become booleans through == 1. For
		// example, a row with bADR = 1 and bActif = 0 gives true and false.
		return new CVoyage(oCursor.getLong(COLONNE_ID_VOYAGE_ID), 
		           oCursor.getString(COLONNE_S_CODE_ID), 
		           oCursor.getLong(COLONNE_I_INDICE_ID), 
		           oCursor.getString(COLONNE_S_DATE_EXPLOITATION_ID), 
		           oCursor.getLong(COLONNE_ID_TRACTION_INFOS_ID), 
		           oCursor.getLong(COLONNE_ID_TIERS_DEPART_ID), 
		           oCursor.getLong(COLONNE_ID_TIERS_ARRIVEE_ID), 
		           oCursor.getLong(COLONNE_ID_DEPART_CAMION_ID),
		           oCursor.getLong(COLONNE_ID_BORDEREAU_DEPART_ID), 
		           oCursor.getLong(COLONNE_ID_CAMION_ID), 
		           oCursor.getLong(COLONNE_ID_REMORQUE_ID),
		           oCursor.getLong(COLONNE_ID_CHAUFFEUR_ID), 
		           oCursor.getString(COLONNE_S_INTERIMAIRE_ID), 
		           oCursor.getString(COLONNE_S_CHAUFFEUR_COMMENTAIRES_ID), 
		           oCursor.getString(COLONNE_S_TEL_CHAUFFEUR_ID), 
		           oCursor.getLong(COLONNE_ID_TRACTIONNAIRE_ID), 
		           oCursor.getLong(COLONNE_I_APPARTENANCE_MODULE_ID), 
		           oCursor.getLong(COLONNE_ID_TYPE_VEHICULE_ID), 
		           oCursor.getShort(COLONNE_B_DOUBLAGE_ID)==1, 
		           oCursor.getLong(COLONNE_I_INDICE_ORIGINE_DOUBLAGE_ID),
		           oCursor.getString(COLONNE_S_DATE_HEURE_DEPART_THEO_ID), 
		           oCursor.getString(COLONNE_S_DATE_HEURE_ARRIVEE_THEO_ID), 
		           oCursor.getString(COLONNE_S_DATE_HEURE_BLOCAGE_ID), 
		           oCursor.getDouble(COLONNE_F_MONTANT_ACHAT_ID), 
		           oCursor.getShort(COLONNE_B_ADR_ID)==1, 
		           oCursor.getDouble(COLONNE_F_CAPACITE_ID), 
		           oCursor.getString(COLONNE_S_DESCRIPTION_ID), 
		           oCursor.getString(COLONNE_S_INSTRUCTIONS_ID), 
		           oCursor.getShort(COLONNE_B_ACTIF_ID)==1, 
		           oCursor.getLong(COLONNE_I_STATUT_ID), 
		           oCursor.getString(COLONNE_S_DATE_HEURE_DEPART_REELLE_ID), 
		           oCursor.getString(COLONNE_S_DATE_HEURE_ARRIVEE_REELLE_ID), 
		           oCursor.getLong(COLONNE_I_ORDRE_ID), 
		           oCursor.getString(COLONNE_S_CODE_PROCHAINE_ETAPE_ID), 
		           oCursor.getLong(COLONNE_I_STATUT_SUIVI_TOURNEE_ID), 
		           oCursor.getShort(COLONNE_B_LISTE_CHARGEMENT_IMPRIMEE_ID)==1, 
		           oCursor.getShort(COLONNE_B_ORDONNANCEMENT_MANUEL_ID)==1, 
		           oCursor.getLong(COLONNE_ID_TELEPHONE_MOBILE_ID)
		          );
	}
	
	/**
	 * The WHERE clause is built by concatenating the number, so idVoyage 42 gives "idVoyage = 42".
	 * Long.toString unboxes the argument, so a null idVoyage throws NullPointerException.
	 */
	public CVoyage chargerVoyage(Long idVoyage) {
		Cursor oCursor = maBaseDonnees.query(TABLE, 
											 tabSChamps, 
											 COLONNE_ID_VOYAGE + " = " + Long.toString(idVoyage), 
											 null, null, null, null);
		
		// The inherited cursorToObjet decides what a match, or an empty result, yields.
		return cursorToObjet(oCursor);
	}
	
	/**
	 * Queries with no selection and no ordering, so the cursor holds every trip row in whatever
	 * order SQLite returns.
	 */
	public CVoyage chargerVoyageParDefaut() {
		Cursor oCursor = maBaseDonnees.query(TABLE, 
											 tabSChamps, 
											 null, 
											 null, null, null, null);
		
		// Which of those rows becomes the result, and what an empty table gives, depends on the
		// inherited cursorToObjet.
		return cursorToObjet(oCursor);
	}
}
