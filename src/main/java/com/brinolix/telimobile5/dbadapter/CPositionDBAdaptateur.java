/*
 * Stores and loads CPosition objects in the Position table of an SQLite database, and computes
 * totals over the positions linked to a trip. Writing goes through getOContentValuesPour, which
 * keys each field by its column name, and then replace, which hands those values to the inherited
 * maBaseDonnees. Reading goes through the two chargerPosition methods, whose queries project
 * tabSChamps, to the inherited cursorToObjet; getObjetFromCursor reads each column by its fixed
 * ID_COLONNE_ index. The three aggregate methods join Position to VoyageMission and bind the trip
 * id and mission type as query parameters.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinolix.telimobile5.data.CPosition;

/**
 * Ties the generic parent to CPosition. The parent provides maBaseDonnees and cursorToObjet; this
 * class adds the column mapping both ways, through getObjetFromCursor (marked as an override) and
 * the row builder getOContentValuesPour.
 */
public class CPositionDBAdaptateur extends TeliMobileDBAdaptateur<CPosition>
{
	/**
	 * Used by replace and by both loaders. The aggregate queries spell the table as lowercase
	 * position, which SQLite treats as this same table because table names are not case-sensitive.
	 */
	private static final String TABLE = "Position";
    	// ============================================
	// Nom des colonnes de la table Position
	// ============================================
	private static final String NOM_COLONNE_ID_POSITION = "idPosition";
	/**
	 * Each string must match the real column name in the schema exactly, because it serves both as
	 * a ContentValues key when writing and as a projection entry in tabSChamps when reading.
	 */
	private static final String NOM_COLONNE_S_NUM_RECEPISSE = "sNumRecepisse";
	private static final String NOM_COLONNE_S_CAB_RECEPISSE = "sCabRecepisse";
	private static final String NOM_COLONNE_F_POIDS = "fPoids";
	private static final String NOM_COLONNE_I_NB_UM = "iNbUM";
	private static final String NOM_COLONNE_I_NB_PALETTE = "iNbPalette";
	private static final String NOM_COLONNE_F_VAL_DE = "fVal_DE";
	private static final String NOM_COLONNE_S_DEV_DE = "sDev_DE";
	private static final String NOM_COLONNE_F_VAL_RE = "fVal_RE";
	private static final String NOM_COLONNE_S_DEV_RE = "sDev_RE";
	private static final String NOM_COLONNE_S_NOM_DESTINATAIRE = "sNomDestinataire";
	private static final String NOM_COLONNE_S_NOM2DESTINATAIRE = "sNom2Destinataire";
	private static final String NOM_COLONNE_S_ADRESSE1DESTINATAIRE = "sAdresse1Destinataire";
	private static final String NOM_COLONNE_S_ADRESSE2DESTINATAIRE = "sAdresse2Destinataire";
	private static final String NOM_COLONNE_S_ADRESSE3DESTINATAIRE = "sAdresse3Destinataire";
	private static final String NOM_COLONNE_S_CODE_POSTAL_DESTINATAIRE = "sCodePostalDestinataire";
	private static final String NOM_COLONNE_S_VILLE_DESTINATAIRE = "sVilleDestinataire";
	private static final String NOM_COLONNE_S_CODE_PAYS_DESTINATAIRE = "sCodePaysDestinataire";
	private static final String NOM_COLONNE_S_TEL_DESTINATAIRE = "sTelDestinataire";
	private static final String NOM_COLONNE_S_TEL_DESTINATAIRE_PORTABLE = "sTelDestinatairePortable";
	private static final String NOM_COLONNE_S_NOM_EXPEDITEUR = "sNomExpediteur";
	private static final String NOM_COLONNE_S_ADRESSE1EXPEDITEUR = "sAdresse1Expediteur";
	private static final String NOM_COLONNE_S_ADRESSE2EXPEDITEUR = "sAdresse2Expediteur";
	private static final String NOM_COLONNE_S_ADRESSE3EXPEDITEUR = "sAdresse3Expediteur";
	private static final String NOM_COLONNE_S_CODE_POSTAL_EXPEDITEUR = "sCodePostalExpediteur";
	private static final String NOM_COLONNE_S_VILLE_EXPEDITEUR = "sVilleExpediteur";
	private static final String NOM_COLONNE_S_CODE_PAYS_EXPEDITEUR = "sCodePaysExpediteur";
	private static final String NOM_COLONNE_S_TEL_EXPEDITEUR = "sTelExpediteur";
	private static final String NOM_COLONNE_S_DATE_LIV = "sDateLiv";
	private static final String NOM_COLONNE_S_HEURE_LIV = "sHeureLiv";
	private static final String NOM_COLONNE_S_DATE_DEBUT_LIV = "sDateDebutLiv";
	private static final String NOM_COLONNE_S_HEURE_DEBUT_LIV = "sHeureDebutLiv";
	private static final String NOM_COLONNE_S_DATE_FIN_LIV = "sDateFinLiv";
	private static final String NOM_COLONNE_S_HEURE_FIN_LIV = "sHeureFinLiv";
	private static final String NOM_COLONNE_S_HEURE_DEBUT_ENLEVEMENT = "sHeureDebutEnlevement";
	private static final String NOM_COLONNE_S_HEURE_FIN_ENLEVEMENT = "sHeureFinEnlevement";
	private static final String NOM_COLONNE_S_HEURE_DEBUT_RAMASSE1 = "sHeureDebutRamasse1";
	private static final String NOM_COLONNE_S_HEURE_FIN_RAMASSE1 = "sHeureFinRamasse1";
	private static final String NOM_COLONNE_S_HEURE_DEBUT_RAMASSE2 = "sHeureDebutRamasse2";
	private static final String NOM_COLONNE_S_HEURE_FIN_RAMASSE2 = "sHeureFinRamasse2";
	private static final String NOM_COLONNE_S_CODE_EMB1 = "sCodeEmb1";
	private static final String NOM_COLONNE_I_NB_EMB_CONS = "iNbEmbCons";
	private static final String NOM_COLONNE_I_NB_EMB_CONS_REEL = "iNbEmbConsReel";
	/**
	 * The constant is named CONS_RENDU, but the column it names is iNbEmbRendu1. The string, not
	 * the constant's name, decides which column is read and written.
	 */
	private static final String NOM_COLONNE_I_NB_EMB_CONS_RENDU = "iNbEmbRendu1";
	private static final String NOM_COLONNE_S_CODE_EMB2 = "sCodeEmb2";
	private static final String NOM_COLONNE_I_NB_EMB_CONS2 = "iNbEmbCons2";
	private static final String NOM_COLONNE_I_NB_EMB_CONS_REEL2 = "iNbEmbConsReel2";
	/**
	 * Likewise this constant names the column iNbEmbRendu2.
	 */
	private static final String NOM_COLONNE_I_NB_EMB_CONS_RENDU2 = "iNbEmbRendu2";

	/**
	 * These eight columns, up to iModeLivraisonEnlevement, come after the two packaging blocks and
	 * take indexes 48 to 55 below.
	 */
	private static final String NOM_COLONNE_F_MONTANTPORTDU = "fMontantPortDu";
	private static final String NOM_COLONNE_S_DEVISEPORTDU = "sDevisePortDu";
	private static final String NOM_COLONNE_F_MONTANTASSIGNE = "fMontantAssigne";
	private static final String NOM_COLONNE_S_DEVISEASSIGNE = "sDeviseAssigne";
	private static final String NOM_COLONNE_S_INSTRUCTIONLIVRAISON = "sInstructionLivraison";
	private static final String NOM_COLONNE_S_INSTRUCTIONENLEVEMENT = "sInstructionEnlevement";
	private static final String NOM_COLONNE_S_REMARQUES = "sRemarques";
	private static final String NOM_COLONNE_I_MODE_LIVRAISON_ENLEVEMENT = "iModeLivraisonEnlevement";
	// ============================================
	// Id des colonnes de la table Position
	// ============================================
	private static final int ID_COLONNE_ID_POSITION = 0;
	/**
	 * Each index is the column's position in tabSChamps, counted from 0 with idPosition at 0, so
	 * fPoids, the fourth name listed, is 3. The indexes are correct only for cursors whose
	 * projection is exactly tabSChamps in that order.
	 */
	private static final int ID_COLONNE_S_NUM_RECEPISSE = 1;
	private static final int ID_COLONNE_S_CAB_RECEPISSE = 2;
	private static final int ID_COLONNE_F_POIDS = 3;
	private static final int ID_COLONNE_I_NB_UM = 4;
	private static final int ID_COLONNE_I_NB_PALETTE = 5;
	private static final int ID_COLONNE_F_VAL_DE = 6;
	private static final int ID_COLONNE_S_DEV_DE = 7;
	private static final int ID_COLONNE_F_VAL_RE = 8;
	private static final int ID_COLONNE_S_DEV_RE = 9;
	private static final int ID_COLONNE_S_NOM_DESTINATAIRE = 10;
	private static final int ID_COLONNE_S_NOM2DESTINATAIRE = 11;
	private static final int ID_COLONNE_S_ADRESSE1DESTINATAIRE = 12;
	private static final int ID_COLONNE_S_ADRESSE2DESTINATAIRE = 13;
	private static final int ID_COLONNE_S_ADRESSE3DESTINATAIRE = 14;
	private static final int ID_COLONNE_S_CODE_POSTAL_DESTINATAIRE = 15;
	private static final int ID_COLONNE_S_VILLE_DESTINATAIRE = 16;
	private static final int ID_COLONNE_S_CODE_PAYS_DESTINATAIRE = 17;
	private static final int ID_COLONNE_S_TEL_DESTINATAIRE = 18;
	private static final int ID_COLONNE_S_TEL_DESTINATAIRE_PORTABLE = 19;
	private static final int ID_COLONNE_S_NOM_EXPEDITEUR = 20;
	private static final int ID_COLONNE_S_ADRESSE1EXPEDITEUR = 21;
	private static final int ID_COLONNE_S_ADRESSE2EXPEDITEUR = 22;
	private static final int ID_COLONNE_S_ADRESSE3EXPEDITEUR = 23;
	private static final int ID_COLONNE_S_CODE_POSTAL_EXPEDITEUR = 24;
	private static final int ID_COLONNE_S_VILLE_EXPEDITEUR = 25;
	private static final int ID_COLONNE_S_CODE_PAYS_EXPEDITEUR = 26;
	private static final int ID_COLONNE_S_TEL_EXPEDITEUR = 27;
	private static final int ID_COLONNE_S_DATE_LIV = 28;
	private static final int ID_COLONNE_S_HEURE_LIV = 29;
	private static final int ID_COLONNE_S_DATE_DEBUT_LIV = 30;
	private static final int ID_COLONNE_S_HEURE_DEBUT_LIV = 31;
	private static final int ID_COLONNE_S_DATE_FIN_LIV = 32;
	private static final int ID_COLONNE_S_HEURE_FIN_LIV = 33;
	private static final int ID_COLONNE_S_HEURE_DEBUT_ENLEVEMENT = 34;
	private static final int ID_COLONNE_S_HEURE_FIN_ENLEVEMENT = 35;
	private static final int ID_COLONNE_S_HEURE_DEBUT_RAMASSE1 = 36;
	private static final int ID_COLONNE_S_HEURE_FIN_RAMASSE1 = 37;
	private static final int ID_COLONNE_S_HEURE_DEBUT_RAMASSE2 = 38;
	private static final int ID_COLONNE_S_HEURE_FIN_RAMASSE2 = 39;
	private static final int ID_COLONNE_S_CODE_EMB1 = 40;
	private static final int ID_COLONNE_I_NB_EMB_CONS = 41;
	private static final int ID_COLONNE_I_NB_EMB_CONS_REEL = 42;
	private static final int ID_COLONNE_I_NB_EMB_CONS_RENDU = 43;
	private static final int ID_COLONNE_S_CODE_EMB2 = 44;
	private static final int ID_COLONNE_I_NB_EMB_CONS2 = 45;
	private static final int ID_COLONNE_I_NB_EMB_CONS_REEL2 = 46;
	private static final int ID_COLONNE_I_NB_EMB_CONS_RENDU2 = 47;

	/**
	 * Numbering continues with no gap after the second packaging block ends at 47. The last
	 * column, iModeLivraisonEnlevement, is therefore 55, and a full row has 56 columns.
	 */
	private static final int ID_COLONNE_F_MONTANTPORTDU = 48;
	private static final int ID_COLONNE_S_DEVISEPORTDU = 49;
	private static final int ID_COLONNE_F_MONTANTASSIGNE = 50;
	private static final int ID_COLONNE_S_DEVISEASSIGNE = 51;
	private static final int ID_COLONNE_S_INSTRUCTIONLIVRAISON = 52;
	private static final int ID_COLONNE_S_INSTRUCTIONENLEVEMENT = 53;
	private static final int ID_COLONNE_S_REMARQUES = 54;
	private static final int ID_COLONNE_I_MODE_LIVRAISON_ENLEVEMENT = 55;
	/**
	 * Constructeur de la classe
	 * 
	 * @param oContext
	 *            : Context
	 */
	public CPositionDBAdaptateur(Context oContext) {
		// Only forwards the context. maBaseDonnees, which every query and write below uses, is
		// inherited from the parent.
		super(oContext);
	}

	/**
	 * Fonction qui retourne la somme des Poids (colonne fPoids) des missions
	 * d'un type donné pour un Id voyage donné
	 * 
	 * @param idVoyage
	 *            : Id du voyage
	 * @param p_iType
	 *            : Type de mission
	 * @return Double : somme des poids
	 */
	public Double getFPoidsCumulPositions(long idVoyage, long p_iType) {
		// Sums fPoids over the positions joined to VoyageMission rows with the given trip id and
		// type, and returns the total as a Double, or 0 when the cursor has no row. For example,
		// two linked positions weighing 12.5 and 7.5 give 20.0.
		String sRequete, tabSParametres[];
		// somme des poids des missions pour un ID voyage
		Double tabFSommePoids = new Double(0);
		Cursor oCursorPositions;

		// The inner join gives one row per matching VoyageMission row. A position linked twice to
		// the same trip with the same type therefore adds its weight twice, and positions with no
		// link are left out.
		sRequete = "SELECT SUM(position.fPoids) FROM position INNER JOIN VoyageMission ON (VoyageMission.idPosition = position.idPosition) WHERE VoyageMission.idVoyage = ? AND VoyageMission.iType = ?";
		// tableau contenant les paramètres
		tabSParametres = new String[] { String.valueOf(idVoyage),
				String.valueOf(p_iType), };

		// effectue une requête sur la BD pour récupérer la somme des poids des
		// positions pour un id voyage donné
		oCursorPositions = maBaseDonnees.rawQuery(sRequete, tabSParametres);

		// on récupère la somme des poids pour l'enregistrement
		if (oCursorPositions.getCount() != 0) {
			// An aggregate query without GROUP BY returns a single row, so this branch is the
			// usual path, and it reads the sum from column 0.
			if (oCursorPositions.moveToFirst()) {
				tabFSommePoids = oCursorPositions.getDouble(0);
				oCursorPositions.close();

				/*
				 * Gestion du cas où la sommes des poids est à null (pas de
				 * missions dans la mission)
				 */
				if (tabFSommePoids == null) {
					// Falls back to 0 so callers get a number rather than null for a trip with no
					// linked positions.
					tabFSommePoids = new Double(0);
				}
			}

		}
		// aucune position -> on retourne 0
		else {
			// Reached only when the cursor reports no rows; the result is 0 here as well.
			tabFSommePoids = new Double(0);
		}

		return tabFSommePoids;
	}

	/**
	 * Fonction qui retourne le nombre de positions pour un voyage
	 * 
	 * @param idVoyage
	 * @param p_iType
	 * @return int : Nombre de position
	 */
	public int getINbPosition(long idVoyage, long p_iType) {
		// Counts the VoyageMission links for the trip and type that match a position, so a
		// duplicated link counts more than once. count(*) returns exactly one row even when
		// nothing matches, which is why the result of moveToFirst is not checked. With three
		// matching links the cursor holds 3 and the method returns 3.
		String sRequete, tabSParametres[], sCount;
		Cursor oCursorPositions;

		// Same join and filter as the weight total, but this counts the joined rows instead of
		// summing a column.
		sRequete = "SELECT count(*) FROM position INNER JOIN VoyageMission ON (VoyageMission.idPosition = position.idPosition) WHERE VoyageMission.idVoyage = ? AND VoyageMission.iType = ?";
		// tableau contenant les paramètres
		tabSParametres = new String[] { String.valueOf(idVoyage),
				String.valueOf(p_iType) };

		// effectue une requête sur la BD pour récupérer le nombre de position
		// pour un id voyage donné
		oCursorPositions = maBaseDonnees.rawQuery(sRequete, tabSParametres);
		oCursorPositions.moveToFirst();
		// The count is read as text and parsed by Integer.valueOf; the Integer is then unboxed to
		// the int return type.
		sCount = oCursorPositions.getString(0);
		// The cursor can be closed here because the value has already been copied into sCount.
		oCursorPositions.close();

		return Integer.valueOf(sCount);
	}

	/**
	 * Fonction qui retourne la somme des colonnes iNbUM dans la table Position
	 * 
	 * @param idVoyage
	 *            : Id du voyage
	 * @param p_iType
	 *            : Type de mission
	 * @return int : Somme des colonnes iNbUM dans la table Position
	 */
	public int getINbUmCumulPositions(long idVoyage, long p_iType) {
		// Adds up iNbUM over the positions linked to the trip and type, in the same way as the
		// weight total. Returns 0 when the cursor has no row or the sum is NULL; for example,
		// links to positions with 4 and 6 units give 10.
		String sRequete, tabSParametres[], tabSINbUM;
		int iSommeFINbUM = 0;
		Cursor oCursorPositions;

		
			// Same join and filter as in getFPoidsCumulPositions, summing iNbUM instead of fPoids.
			sRequete = "SELECT SUM(position.iNbUM) FROM position INNER JOIN VoyageMission ON (VoyageMission.idPosition = position.idPosition) WHERE VoyageMission.idVoyage = ? AND VoyageMission.iType = ?";
	
		// tableau contenant les paramètres
		tabSParametres = new String[] { String.valueOf(idVoyage),
				String.valueOf(p_iType), };

		// effectue une requête sur la BD pour récupérer la somme des iNbUM des
		// positions pour un id voyage donné
		
		oCursorPositions = maBaseDonnees.rawQuery(sRequete, tabSParametres);

		// on récupère la somme des iNbUM pour l'enregistrement
		if (oCursorPositions.getCount() != 0) {
			oCursorPositions.moveToFirst();
			// Reading the sum as a String lets an SQL NULL, which SUM returns when no row matches,
			// appear as a Java null rather than as a number.
			tabSINbUM = oCursorPositions.getString(0);

			/*
			 * Gestion du cas où la somme des iNbUM est à null
			 */
			if (tabSINbUM != null) {
				oCursorPositions.close();
				// Parses the decimal text of the sum. When the value was null, iSommeFINbUM keeps
				// its initial 0 instead.
				iSommeFINbUM = Integer.valueOf(tabSINbUM);
			}

		}
		return iSommeFINbUM;
	}

	/**
	 * Builds the column-to-value map that replace writes, with one entry per column taken from the
	 * matching getter of oPosition. A new column must be added here, in the name, index and
	 * tabSChamps lists, and in getObjetFromCursor; otherwise the stored row and the loaded object
	 * fall out of step.
	 */
	public ContentValues getOContentValuesPour(CPosition oPosition)
	{
		ContentValues oContentValues = new ContentValues();

		// The id is put explicitly, so the written row carries the object's own idPosition rather
		// than one chosen by the database.
		oContentValues.put(NOM_COLONNE_ID_POSITION, oPosition.getIdPosition());
		oContentValues.put(NOM_COLONNE_S_NUM_RECEPISSE, oPosition.getSNumRecepisse());
		oContentValues.put(NOM_COLONNE_S_CAB_RECEPISSE, oPosition.getSCabRecepisse());
		oContentValues.put(NOM_COLONNE_F_POIDS, oPosition.getFPoids());
		oContentValues.put(NOM_COLONNE_I_NB_UM, oPosition.getINbUM());
		oContentValues.put(NOM_COLONNE_I_NB_PALETTE, oPosition.getINbPalette());
		oContentValues.put(NOM_COLONNE_F_VAL_DE, oPosition.getFVal_DE());
		oContentValues.put(NOM_COLONNE_S_DEV_DE, oPosition.getSDev_DE());
		oContentValues.put(NOM_COLONNE_F_VAL_RE, oPosition.getFVal_RE());
		oContentValues.put(NOM_COLONNE_S_DEV_RE, oPosition.getSDev_RE());
		oContentValues.put(NOM_COLONNE_S_NOM_DESTINATAIRE, oPosition.getSNomDestinataire());
		oContentValues.put(NOM_COLONNE_S_NOM2DESTINATAIRE, oPosition.getSNom2Destinataire());
		oContentValues.put(NOM_COLONNE_S_ADRESSE1DESTINATAIRE, oPosition.getSAdresse1Destinataire());
		oContentValues.put(NOM_COLONNE_S_ADRESSE2DESTINATAIRE, oPosition.getSAdresse2Destinataire());
		oContentValues.put(NOM_COLONNE_S_ADRESSE3DESTINATAIRE, oPosition.getSAdresse3Destinataire());
		oContentValues.put(NOM_COLONNE_S_CODE_POSTAL_DESTINATAIRE, oPosition.getSCodePostalDestinataire());
		oContentValues.put(NOM_COLONNE_S_VILLE_DESTINATAIRE, oPosition.getSVilleDestinataire());
		oContentValues.put(NOM_COLONNE_S_CODE_PAYS_DESTINATAIRE, oPosition.getSCodePaysDestinataire());
		oContentValues.put(NOM_COLONNE_S_TEL_DESTINATAIRE, oPosition.getSTelDestinataire());
		oContentValues.put(NOM_COLONNE_S_TEL_DESTINATAIRE_PORTABLE, oPosition.getSTelDestinatairePortable());
		oContentValues.put(NOM_COLONNE_S_NOM_EXPEDITEUR, oPosition.getSNomExpediteur());
		oContentValues.put(NOM_COLONNE_S_ADRESSE1EXPEDITEUR, oPosition.getSAdresse1Expediteur());
		oContentValues.put(NOM_COLONNE_S_ADRESSE2EXPEDITEUR, oPosition.getSAdresse2Expediteur());
		oContentValues.put(NOM_COLONNE_S_ADRESSE3EXPEDITEUR, oPosition.getSAdresse3Expediteur());
		oContentValues.put(NOM_COLONNE_S_CODE_POSTAL_EXPEDITEUR, oPosition.getSCodePostalExpediteur());
		oContentValues.put(NOM_COLONNE_S_VILLE_EXPEDITEUR, oPosition.getSVilleExpediteur());
		oContentValues.put(NOM_COLONNE_S_CODE_PAYS_EXPEDITEUR, oPosition.getSCodePaysExpediteur());
		oContentValues.put(NOM_COLONNE_S_TEL_EXPEDITEUR, oPosition.getSTelExpediteur());
		// The delivery and pickup dates and times are passed on as the getters return them, with
		// no conversion here.
		oContentValues.put(NOM_COLONNE_S_DATE_LIV, oPosition.getsDateLiv());
		oContentValues.put(NOM_COLONNE_S_HEURE_LIV, oPosition.getsHeureLiv());
		oContentValues.put(NOM_COLONNE_S_DATE_DEBUT_LIV, oPosition.getsDateDebutLiv());
		oContentValues.put(NOM_COLONNE_S_HEURE_DEBUT_LIV, oPosition.getsHeureDebutLiv());
		oContentValues.put(NOM_COLONNE_S_DATE_FIN_LIV, oPosition.getsDateFinLiv());
		oContentValues.put(NOM_COLONNE_S_HEURE_FIN_LIV, oPosition.getsHeureFinLiv());
		oContentValues.put(NOM_COLONNE_S_HEURE_DEBUT_ENLEVEMENT, oPosition.getsHeureDebutEnlevement());
		oContentValues.put(NOM_COLONNE_S_HEURE_FIN_ENLEVEMENT, oPosition.getsHeureFinEnlevement());
		oContentValues.put(NOM_COLONNE_S_HEURE_DEBUT_RAMASSE1, oPosition.getsHeureDebutRamasse1());
		oContentValues.put(NOM_COLONNE_S_HEURE_FIN_RAMASSE1, oPosition.getsHeureFinRamasse1());
		oContentValues.put(NOM_COLONNE_S_HEURE_DEBUT_RAMASSE2, oPosition.getsHeureDebutRamasse2());
		oContentValues.put(NOM_COLONNE_S_HEURE_FIN_RAMASSE2, oPosition.getsHeureFinRamasse2());
		oContentValues.put(NOM_COLONNE_S_CODE_EMB1, oPosition.getsCodeEmb1());
		oContentValues.put(NOM_COLONNE_I_NB_EMB_CONS, oPosition.getiNbEmbCons());
		oContentValues.put(NOM_COLONNE_I_NB_EMB_CONS_REEL, oPosition.getiNbEmbConsReel());
		// The first packaging return count is stored in the column iNbEmbRendu1, through the
		// CONS_RENDU constant.
		oContentValues.put(NOM_COLONNE_I_NB_EMB_CONS_RENDU, oPosition.getiNbEmbRendu1());
		oContentValues.put(NOM_COLONNE_S_CODE_EMB2, oPosition.getsCodeEmb2());
		oContentValues.put(NOM_COLONNE_I_NB_EMB_CONS2, oPosition.getiNbEmbCons2());
		oContentValues.put(NOM_COLONNE_I_NB_EMB_CONS_REEL2, oPosition.getiNbEmbConsReel2());
		oContentValues.put(NOM_COLONNE_I_NB_EMB_CONS_RENDU2, oPosition.getiNbEmbRendu2());
		oContentValues.put(NOM_COLONNE_I_NB_EMB_CONS_RENDU2, oPosition.getiNbEmbRendu2());
		oContentValues.put(NOM_COLONNE_F_MONTANTPORTDU, oPosition.getfMontantPortDu());
		oContentValues.put(NOM_COLONNE_S_DEVISEPORTDU, oPosition.getsDevisePortDu());
		oContentValues.put(NOM_COLONNE_F_MONTANTASSIGNE, oPosition.getfMontantAssigne());
		oContentValues.put(NOM_COLONNE_S_DEVISEASSIGNE, oPosition.getsDeviseAssigne());
		oContentValues.put(NOM_COLONNE_S_INSTRUCTIONLIVRAISON, oPosition.getsInstuctionLivraison());
		oContentValues.put(NOM_COLONNE_S_INSTRUCTIONENLEVEMENT, oPosition.getsInstuctionEnlevement());
		oContentValues.put(NOM_COLONNE_S_REMARQUES, oPosition.getsRemarques());
		// The delivery or pickup mode is written last, which matches its place as the last column,
		// index 55, on the read side.
		oContentValues.put(NOM_COLONNE_I_MODE_LIVRAISON_ENLEVEMENT, oPosition.getIModeLivraisonEnlevement());
		
		return oContentValues;
	}

	/**
	 * Builds a CPosition from the row the cursor is on, reading each value by its fixed
	 * ID_COLONNE_ index. The cursor must already sit on a row and must have been queried with
	 * tabSChamps as its projection. The method neither moves nor closes the cursor.
	 */
	@Override
	public CPosition  getObjetFromCursor(Cursor oCursor)
	{
        // Each of the five REAL columns is checked for SQL NULL first. Its Double stays null
        // unless the column holds a value, in which case getDouble fills it in.
        Double fPoids = null;
        if(!oCursor.isNull(ID_COLONNE_F_POIDS))
            fPoids = new Double(oCursor.getDouble(ID_COLONNE_F_POIDS));

        Double fValDe = null;
        if(!oCursor.isNull(ID_COLONNE_F_VAL_DE))
            fValDe = new Double(oCursor.getDouble(ID_COLONNE_F_VAL_DE));

        Double fValRe = null;
        if(!oCursor.isNull(ID_COLONNE_F_VAL_RE))
            fValRe = new Double(oCursor.getDouble(ID_COLONNE_F_VAL_RE));

        Double fMontantAssigne = null;
        if(!oCursor.isNull(ID_COLONNE_F_MONTANTASSIGNE))
            fMontantAssigne = new Double(oCursor.getDouble(ID_COLONNE_F_MONTANTASSIGNE));

        Double fMontantPortDu = null;
        if(!oCursor.isNull(ID_COLONNE_F_MONTANTPORTDU))
            fMontantPortDu = new Double(oCursor.getDouble(ID_COLONNE_F_MONTANTPORTDU));

        // The arguments follow the column order 0 to 55, so the parameter order of the CPosition
        // constructor has to match it. Integer columns are read with getLong, except the mode at
        // index 55, which uses getInt; text columns are read with getString.
        CPosition oPositionTeliway = new CPosition(
                oCursor.getLong(ID_COLONNE_ID_POSITION),
                oCursor.getString(ID_COLONNE_S_NUM_RECEPISSE),
                oCursor.getString(ID_COLONNE_S_CAB_RECEPISSE),
                fPoids.doubleValue(),
                oCursor.getLong(ID_COLONNE_I_NB_UM),
                oCursor.getLong(ID_COLONNE_I_NB_PALETTE),
                fValDe.doubleValue(),
                oCursor.getString(ID_COLONNE_S_DEV_DE),
                fValRe.doubleValue(),
                oCursor.getString(ID_COLONNE_S_DEV_RE),
                oCursor.getString(ID_COLONNE_S_NOM_DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_NOM2DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_ADRESSE1DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_ADRESSE2DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_ADRESSE3DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_CODE_POSTAL_DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_VILLE_DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_CODE_PAYS_DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_TEL_DESTINATAIRE),
                oCursor.getString(ID_COLONNE_S_TEL_DESTINATAIRE_PORTABLE),
                oCursor.getString(ID_COLONNE_S_NOM_EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_ADRESSE1EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_ADRESSE2EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_ADRESSE3EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_CODE_POSTAL_EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_VILLE_EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_CODE_PAYS_EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_TEL_EXPEDITEUR),
                oCursor.getString(ID_COLONNE_S_DATE_LIV),
                oCursor.getString(ID_COLONNE_S_HEURE_LIV),
                oCursor.getString(ID_COLONNE_S_DATE_DEBUT_LIV),
                oCursor.getString(ID_COLONNE_S_HEURE_DEBUT_LIV),
                oCursor.getString(ID_COLONNE_S_DATE_FIN_LIV),
                oCursor.getString(ID_COLONNE_S_HEURE_FIN_LIV),
                oCursor.getString(ID_COLONNE_S_HEURE_DEBUT_ENLEVEMENT),
                oCursor.getString(ID_COLONNE_S_HEURE_FIN_ENLEVEMENT),
                oCursor.getString(ID_COLONNE_S_HEURE_DEBUT_RAMASSE1),
                oCursor.getString(ID_COLONNE_S_HEURE_FIN_RAMASSE1),
                oCursor.getString(ID_COLONNE_S_HEURE_DEBUT_RAMASSE2),
                oCursor.getString(ID_COLONNE_S_HEURE_FIN_RAMASSE2),
                oCursor.getString(ID_COLONNE_S_CODE_EMB1),
                oCursor.getLong(ID_COLONNE_I_NB_EMB_CONS),
                oCursor.getLong(ID_COLONNE_I_NB_EMB_CONS_REEL),
                oCursor.getLong(ID_COLONNE_I_NB_EMB_CONS_RENDU),
                oCursor.getString(ID_COLONNE_S_CODE_EMB2),
                oCursor.getLong(ID_COLONNE_I_NB_EMB_CONS2),
                oCursor.getLong(ID_COLONNE_I_NB_EMB_CONS_REEL2),
                oCursor.getLong(ID_COLONNE_I_NB_EMB_CONS_RENDU2),
                fMontantPortDu.doubleValue(),
                oCursor.getString(ID_COLONNE_S_DEVISEPORTDU),
                fMontantAssigne.doubleValue(),
                oCursor.getString(ID_COLONNE_S_DEVISEASSIGNE),
                oCursor.getString(ID_COLONNE_S_INSTRUCTIONLIVRAISON),
                oCursor.getString(ID_COLONNE_S_INSTRUCTIONENLEVEMENT),
                oCursor.getString(ID_COLONNE_S_REMARQUES),
                oCursor.getInt(ID_COLONNE_I_MODE_LIVRAISON_ENLEVEMENT));

        return oPositionTeliway;
	}

	public long replace(CPosition oPosition)
	{
		// Prints the id to standard output before each write.
		System.out.println("Enregistrement position : " + oPosition.getIdPosition());
		ContentValues oContentValues = getOContentValuesPour(oPosition);
		// The database's replace inserts the row, or, when a constraint conflicts, removes the
		// clashing row and inserts this one in its place. It returns the new row id, or -1 when
		// the write fails.
		return maBaseDonnees.replace(TABLE, null, oContentValues);
	}

    /**
     * Tableau contenant les champs de la base de donnees
     */
    private static final String[] tabSChamps = new String[] { NOM_COLONNE_ID_POSITION, NOM_COLONNE_S_NUM_RECEPISSE,
            NOM_COLONNE_S_CAB_RECEPISSE, NOM_COLONNE_F_POIDS, NOM_COLONNE_I_NB_UM, NOM_COLONNE_I_NB_PALETTE,
            NOM_COLONNE_F_VAL_DE, NOM_COLONNE_S_DEV_DE, NOM_COLONNE_F_VAL_RE, NOM_COLONNE_S_DEV_RE,
            NOM_COLONNE_S_NOM_DESTINATAIRE, NOM_COLONNE_S_NOM2DESTINATAIRE, NOM_COLONNE_S_ADRESSE1DESTINATAIRE,
            NOM_COLONNE_S_ADRESSE2DESTINATAIRE, NOM_COLONNE_S_ADRESSE3DESTINATAIRE,
            NOM_COLONNE_S_CODE_POSTAL_DESTINATAIRE, NOM_COLONNE_S_VILLE_DESTINATAIRE,
            NOM_COLONNE_S_CODE_PAYS_DESTINATAIRE, NOM_COLONNE_S_TEL_DESTINATAIRE,
            NOM_COLONNE_S_TEL_DESTINATAIRE_PORTABLE, NOM_COLONNE_S_NOM_EXPEDITEUR,
            NOM_COLONNE_S_ADRESSE1EXPEDITEUR, NOM_COLONNE_S_ADRESSE2EXPEDITEUR, NOM_COLONNE_S_ADRESSE3EXPEDITEUR,
            NOM_COLONNE_S_CODE_POSTAL_EXPEDITEUR, NOM_COLONNE_S_VILLE_EXPEDITEUR, NOM_COLONNE_S_CODE_PAYS_EXPEDITEUR,
            NOM_COLONNE_S_TEL_EXPEDITEUR, NOM_COLONNE_S_DATE_LIV, NOM_COLONNE_S_HEURE_LIV,
            NOM_COLONNE_S_DATE_DEBUT_LIV, NOM_COLONNE_S_HEURE_DEBUT_LIV, NOM_COLONNE_S_DATE_FIN_LIV,
            NOM_COLONNE_S_HEURE_FIN_LIV, NOM_COLONNE_S_HEURE_DEBUT_ENLEVEMENT, NOM_COLONNE_S_HEURE_FIN_ENLEVEMENT,
            NOM_COLONNE_S_HEURE_DEBUT_RAMASSE1, NOM_COLONNE_S_HEURE_FIN_RAMASSE1, NOM_COLONNE_S_HEURE_DEBUT_RAMASSE2,
            NOM_COLONNE_S_HEURE_FIN_RAMASSE2, NOM_COLONNE_S_CODE_EMB1, NOM_COLONNE_I_NB_EMB_CONS,
            NOM_COLONNE_I_NB_EMB_CONS_REEL, NOM_COLONNE_I_NB_EMB_CONS_RENDU, NOM_COLONNE_S_CODE_EMB2,
            NOM_COLONNE_I_NB_EMB_CONS2, NOM_COLONNE_I_NB_EMB_CONS_REEL2, NOM_COLONNE_I_NB_EMB_CONS_RENDU2,
            NOM_COLONNE_F_MONTANTPORTDU, NOM_COLONNE_S_DEVISEPORTDU, NOM_COLONNE_F_MONTANTASSIGNE,
            NOM_COLONNE_S_DEVISEASSIGNE, NOM_COLONNE_S_INSTRUCTIONLIVRAISON, NOM_COLONNE_S_INSTRUCTIONENLEVEMENT,
            NOM_COLONNE_S_REMARQUES, NOM_COLONNE_I_MODE_LIVRAISON_ENLEVEMENT };

    /**
     * Loads the position whose idPosition equals the given id. The query projects tabSChamps so
     * the column indexes line up with getObjetFromCursor, and the cursor is passed to the
     * inherited cursorToObjet for the result. The id is written into the selection as decimal
     * digits; a null lIdPositionTeliway makes Long.toString throw a NullPointerException when it
     * is unboxed.
     */
    public CPosition chargerPositionTeliway(Long lIdPositionTeliway) {

        Cursor oCursor;
        oCursor = maBaseDonnees.query(TABLE, tabSChamps,
                NOM_COLONNE_ID_POSITION + " = " + Long.toString(lIdPositionTeliway), null, null, null, null);

        return cursorToObjet(oCursor);
    }

    /**
     * Finds a position by its receipt barcode, binding the code as a query parameter instead of
     * placing it in the SQL text. It uses the same tabSChamps projection and passes the cursor to
     * cursorToObjet, as the id lookup does.
     */
    public CPosition chargerPositionPourCodeBarre(String sCodeBarreRecepisse) {

        Cursor oCursor;

        oCursor = maBaseDonnees.query(TABLE, tabSChamps, NOM_COLONNE_S_CAB_RECEPISSE
                + " = ?", new String[] { sCodeBarreRecepisse }, null, null, null);

        return cursorToObjet(oCursor);
	}
}
