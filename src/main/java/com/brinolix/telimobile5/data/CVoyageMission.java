/*
 * Represents one mission of a voyage as a row kept in a local database, and serializes it to a
 * JSON string for the TMS. The loading, counting and navigation methods each build a fresh
 * database adapter from the given Context and delegate the query to it, keyed by this object's
 * mission, TMS or voyage identifier. enregistrer chooses between insert and update by looking at
 * the local key and then the TMS key. toJSON first reloads the task list into
 * tabOVoyageMissionTache and then appends the JSON of each task. The photo helpers list the files
 * in a directory built from the voyage and mission identifiers, and genererDonneesPhoto turns each
 * file path into a task-data record that holds the path's MD5 hex digest.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.brinolix.telimobile5.R;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDonneeDBAdaptateur;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CVoyageMission extends CClasse
{
	// Definition de constantes
	public static final long ITYPE_PASSAGE = 0;
	public static final long ITYPE_DEBUT_VOYAGE = 1;
	public static final long ITYPE_FIN_VOYAGE = 2;
	public static final long ITYPE_LIVRAISON = 3;
	public static final long ITYPE_ENLEVEMENT = 4;
	public static final long ITYPE_RAMASSE = 5;
	
	/**
	 * Business status codes stored in iStatutMetier; getSStatut maps each one to a localized
	 * label, and NON_COMMENCE maps to an empty string.
	 */
	public static final long ISTATUT_METIER__NON_COMMENCE = 0;
	public static final long ISTATUT_METIER__CONSULTEE = 1;
	public static final long ISTATUT_METIER__EN_COURS = 2;
	public static final long ISTATUT_METIER__TERMINE = 3;
	public static final long ISTATUT_METIER__ABANDONNE_TELEPHONE = 4;
	public static final long ISTATUT_METIER__ABANDONNE_TMS = 5;
	
	/**
	 * Transmission status codes stored in iStatutTransmission; toJSON sends the raw number, not a
	 * label.
	 */
	public static final long ISTATUT_TRANSMISSION__NON_TRANSMIS = 0;
	public static final long ISTATUT_TRANSMISSION__TRANSMIS = 1;
	public static final long ISTATUT_TRANSMISSION__RECUPERE = 2;
	
	// Definition de variables membres de la classe
	public ArrayList<CVoyageMissionTache> tabOVoyageMissionTache = null;
	/**
	 * Starts as an empty list, unlike tabOVoyageMissionTache, which stays null until
	 * chargerVoyageMissionTache assigns it.
	 */
	public ArrayList<String> tabSVoyageMissionTacheJson = new ArrayList<String>();
	
	// Definition des proprietes
	protected long idVoyageMission; // Cle primaire
	/**
	 * Identifier on the TMS side. When the local key is 0, enregistrer uses it to find an existing
	 * row, and toJSON sends it under "idVoyageMission" while the local key goes under
	 * "idVoyageMissionTelimobile".
	 */
	protected long idVoyageMissionTMS;
	protected long iType;
	protected String sDateExploitation;
	protected long idVoyage; // Cle etrangere
	protected long idPosition;
	protected String sLibelle;
	protected String sDescription;
	protected long iStatutMetier;
	protected long iStatutTransmission;
	/**
	 * Position of the mission within its voyage; the before/after navigation methods take it as a
	 * parameter to locate neighbouring missions.
	 */
	protected long iOrdre;
	protected String sDateHeureDebutTheorique;
	protected String sDateHeureFinTheorique;
	protected String sDateHeureDebutReel;
	protected String sDateHeureFinReel;
	/**
	 * Coordinates are boxed so they can hold null, and toJSON writes a JSON null for each one that
	 * is null.
	 */
	protected Double fLatitudeTheorique;
	protected Double fLongitudeTheorique;
	protected Double fLatitudeReel;
	protected Double fLongitudeReel;

	// indique si l'enregistrement des receptions d'emargement est obligatoire
	public boolean getBRecepEmargeObligatoire(Context oContext)
	{
		// The answer comes from the task-data table filtered by this mission's local key; a new
		// adapter is created on every call.
		CVoyageMissionTacheDonneeDBAdaptateur oDb = new CVoyageMissionTacheDonneeDBAdaptateur(oContext);

		return oDb.getBRecepEmargeObligatoire(getIdVoyageMission());
	}

	// indique si le scan est requis pour débuter la mission
	public boolean getBScannerPourDebuter(Context oContext)
	{
		CVoyageMissionTacheDonneeDBAdaptateur oDb = new CVoyageMissionTacheDonneeDBAdaptateur(oContext);

		// Same lookup pattern as above, against a different flag in the task-data table.
		return oDb.getBScannerPourDebuter(getIdVoyageMission());
	}

    // convertit en MD5 le chemin d'une photo et renvoie le resultat en hexadecimal
    public String getSMd5(String sPhoto)
    {
        MessageDigest mdEnc = null;
        try {mdEnc = MessageDigest.getInstance("MD5");} catch (NoSuchAlgorithmException e) {System.out.println("Exception while encrypting to md5");e.printStackTrace();}
        // The digest covers the characters of the path string itself, not the image bytes on disk,
        // so two identical photos stored under different paths get different values.
        mdEnc.update(sPhoto.getBytes(), 0, sPhoto.length());
        // Signum 1 makes BigInteger read the 16 digest bytes as a non-negative number; printing it
        // in base 16 drops any leading zero digits.
        String md5 = new BigInteger(1,mdEnc.digest()).toString(16);
        // Left padding restores the fixed 32-character width; for example, a digest whose first
        // byte is 0x0f prints as 31 digits and gets one "0" prepended.
        while (md5.length() < 32){md5 = "0" + md5;}
        return md5;
    }

    // stocke en bdd les éléments d'identification des photos d'une mission mobile
    public int genererDonneesPhoto(Context oContext)
    {
        int iNbPhoto = 0;
        // A single record object is reused for every photo; each pass sets all of the fields below
        // again before saving, with its own identifiers forced back to 0.
        CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();

        // Récupération de la liste des noms de photo par un chemin qui utilise l'identifiant de la mission
        List<String> tabOPhoto = getTabPhoto(oContext);

        //conversion en date de l'heure courante
        Long tsLong = System.currentTimeMillis()/1000;
        // Dividing by 1000 and multiplying back truncates the current time to whole seconds. It is
        // formatted once as 14 digits (yyyyMMddHHmmss), so every photo handled in one call gets
        // the same capture timestamp.
        String ts = tsLong.toString();
        Long dv = Long.valueOf(ts)*1000;// its need to be in milisecond
        Date df = new java.util.Date(dv);
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
        String sDateFormatee = formater.format(df);

        // Préparation au stockage en bdd
        for(int i=0; i<tabOPhoto.size(); i++) //pour chaque photo (nom) stockée dans le téléphone
        {
            String sPhoto = tabOPhoto.get(i);
            // The file name must begin with the numeric task identifier followed by '_'; for
            // example, "42_a.jpg" yields task 42. A name without '_' leaves tabTmp with one
            // element, so reading index 1 throws, and a non-numeric prefix makes parseLong throw.
            String filename = sPhoto.substring(sPhoto.lastIndexOf("/") + 1);
            String[] tabTmp = filename.split("_");

            String sIdVoyageMissionTache = tabTmp[0];
            String s = tabTmp[1];

            Bitmap bm = BitmapFactory.decodeFile(sPhoto);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            Base64.encodeToString(b, Base64.DEFAULT);

            // Generation de la valeur à stocker (md5)
            String sMd5 = getSMd5(sPhoto);

            // The record is attached to the task parsed from the file name. It uses direction 1,
            // string type and the photo-header key, stores the full path as sub-key and the path's
            // MD5 as value.
            oVoyageMissionTacheDonnee.setIdVoyageMissionTache(Long.parseLong(sIdVoyageMissionTache));
            oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(0);
            oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(0);
            oVoyageMissionTacheDonnee.setISens(1);
            oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_PHOTO_ENTETE);
            oVoyageMissionTacheDonnee.setSSousCle(sPhoto);
            oVoyageMissionTacheDonnee.setSValeur(sMd5);
            oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);

            // One record is saved per file found in the mission directory, in the order that
            // getTabPhoto returned them.
            oVoyageMissionTacheDonnee.enregistrer(oContext);
        }

        return iNbPhoto;
    }

    public int getINbPhotoAEnvoyer(Context oContext)
    {
        int iNbPhoto = 0;

        // Comptage des photos presentes dans le repertoire de la mission
        List<String> list = new ArrayList<String>();
        // The directory is the configured photo root plus
        // "compressed/v2/<idVoyage>/<idVoyageMission>/"; for voyage 7 and mission 12 that ends in
        // "compressed/v2/7/12/".
        String sChemin = CPropriete.getSRepertoirePhotoV2() + "compressed/v2/" + this.idVoyage + "/"+ this.idVoyageMission + "/";

        File f2 = new File(sChemin);
        File[] fichiers = f2.listFiles();

        // listFiles returns null when the path is missing or is not a directory, which gives a
        // count of 0. Every entry is counted, subdirectories included.
        if (fichiers != null)
        {
            for (File f:fichiers)
            {
                list.add(f.toString());
                iNbPhoto++;
            }
        }

        return iNbPhoto;
    }

    public List<String> getTabPhoto(Context oContext)
    {
        // Liste des chemins des photos presentes dans le repertoire de la mission
        List<String> list = new ArrayList<String>();

        // Same directory rule as getINbPhotoAEnvoyer, so both methods agree on which files belong
        // to this mission.
        String sChemin = CPropriete.getSRepertoirePhotoV2() + "compressed/v2/" + this.idVoyage + "/"+ this.idVoyageMission + "/";

        File f2 = new File(sChemin);
        File[] fichiers = f2.listFiles();

        int iNbPhoto = 0;

        // A missing directory yields an empty list, not null. The paths come in listFiles order,
        // which File does not guarantee to be sorted.
        if (fichiers != null)
        {
            for (File f:fichiers)
            {
                list.add(f.toString());
                iNbPhoto++;
            }
        }
        return list;
    }

	public String getSStatut(Context c) {
		String sStatut = "";
		// The long status is cast to int to switch on it. Any code outside the six constants falls
		// through every case and returns "", the same as NON_COMMENCE.
		switch ((int)this.getIStatutMetier()) 
		{
			case (int) ISTATUT_METIER__NON_COMMENCE:
				break;
			case (int) ISTATUT_METIER__CONSULTEE:
				sStatut = c.getString(R.string.consultees);
				break;
			case (int) ISTATUT_METIER__EN_COURS:
				sStatut = c.getString(R.string.en_cours);
				break;
			case (int) ISTATUT_METIER__TERMINE:
				sStatut = c.getString(R.string.terminee);
				break;
			case (int) ISTATUT_METIER__ABANDONNE_TELEPHONE:
				sStatut = c.getString(R.string.abandonnee_tel);
				break;
			case (int) ISTATUT_METIER__ABANDONNE_TMS:
				sStatut = c.getString(R.string.abandonnee_tms);
				break;			
		}
		return sStatut;
	}
	
	// Constructeur par defaut
	public CVoyageMission()
	{
		super();
		
		// Definition des valeurs par defaut
		this.idVoyageMission = 0;
		this.idVoyageMissionTMS = 0;
		this.iType = 0;
		this.sDateExploitation = "";
		this.idVoyage = 0;
		this.idPosition = 0;
		this.sLibelle = "";
		this.sDescription = "";
		this.iStatutMetier = 0;
		this.iStatutTransmission = 0;
		this.iOrdre = 0;
		this.sDateHeureDebutTheorique = "";
		this.sDateHeureFinTheorique = "";
		this.sDateHeureDebutReel = "";
		this.sDateHeureFinReel = "";
		this.fLatitudeTheorique = new Double(0);
		this.fLongitudeTheorique = new Double(0);
		this.fLatitudeReel = new Double(0);
		this.fLongitudeReel = new Double(0);
	}
	
	// Constructeur
	public CVoyageMission(	long p_idVoyageMission,
			long p_idVoyageMissionTMS,
			long p_iType,
			String p_sDateExploitation,
			long p_idVoyage, 
			long p_idPosition,
			String p_sLibelle,
			String p_sDescription,
			long p_iStatutMetier,
			long p_iStatutTransmission,
			long p_iOrdre,
			String p_sDateHeureDebutTheorique,
			String p_sDateHeureFinTheorique,
			String p_sDateHeureDebutReel,
			String p_sDateHeureFinReel,
			Double p_fLatitudeTheorique,
			Double p_fLongitudeTheorique,
			Double p_fLatitudeReel,
			Double p_fLongitudeReel)
	
	{
		super();
		
		// Values are stored exactly as given; the coordinate arguments may be null, and toJSON
		// then writes JSON null for them.
		this.idVoyageMission = p_idVoyageMission;
		this.idVoyageMissionTMS = p_idVoyageMissionTMS;
		this.iType = p_iType;
		this.sDateExploitation = p_sDateExploitation;
		this.idVoyage = p_idVoyage;
		this.idPosition = p_idPosition;
		this.sLibelle = p_sLibelle;
		this.sDescription = p_sDescription;
		this.iStatutMetier = p_iStatutMetier;
		this.iStatutTransmission = p_iStatutTransmission;
		this.iOrdre = p_iOrdre;
		this.sDateHeureDebutTheorique = p_sDateHeureDebutTheorique;
		this.sDateHeureFinTheorique = p_sDateHeureFinTheorique;
		this.sDateHeureDebutReel = p_sDateHeureDebutReel;
		this.sDateHeureFinReel = p_sDateHeureFinReel;
		this.fLatitudeTheorique = p_fLatitudeTheorique;
		this.fLongitudeTheorique = p_fLongitudeTheorique;
		this.fLatitudeReel = p_fLatitudeReel;
		this.fLongitudeReel = p_fLongitudeReel;
	}
	
	/*
	 * En fonction des VoyageMissionTache et des variables alors cree le JSON a envoyer au TMS
	 * 
	 */
	public String toJSON(Context p_oContext)
	{
		// The JSON is built by string concatenation. Only sLibelle and sDescription pass through
		// JSONObject.quote, which adds the quotes and escapes special characters; the date strings
		// are placed between bare quotes without escaping.
		String sStr="";
		
		sStr = sStr + "{";

		sStr = sStr + "\"idVoyageMissionTelimobile\":" + this.idVoyageMission;

		sStr = sStr + ",\"idVoyageMission\":" + this.idVoyageMissionTMS;

		sStr = sStr + ",\"iType\":" + this.iType;
		
		sStr = sStr + ",\"sDateExploitation\":\"" + this.sDateExploitation + "\"";
		
		sStr = sStr + ",\"idVoyage\":" + this.idVoyage;
		
		sStr = sStr + ",\"idPosition\":" + this.idPosition;
		
		sStr = sStr + ",\"sLibelle\":" + JSONObject.quote(this.sLibelle);
		
		sStr = sStr + ",\"sDescription\":" + JSONObject.quote(this.sDescription);
		
		sStr = sStr + ",\"iStatutMetier\":" + this.iStatutMetier;
		
		sStr = sStr + ",\"iStatutTransmission\":" + this.iStatutTransmission;
		
		sStr = sStr + ",\"iOrdre\":" + this.iOrdre;
		
		// The theoretical start and end are always sent as empty strings; the stored
		// sDateHeureDebutTheorique and sDateHeureFinTheorique are not read here.
		sStr = sStr + ",\"sDateHeureDebutTheorique\":\"" + "" + "\"";
		
		sStr = sStr + ",\"sDateHeureFinTheorique\":\"" + "" + "\"";
		
		sStr = sStr + ",\"sDateHeureDebutReel\":\"" + this.sDateHeureDebutReel + "\"";
		
		sStr = sStr + ",\"sDateHeureFinReel\":\"" + this.sDateHeureFinReel + "\"";
		
		// A non-null Double is written through its toString, so 45.5 becomes 45.5 and 0 becomes
		// 0.0.
		if (this.fLatitudeTheorique == null)
			sStr = sStr + ",\"fLatitudeTheorique\":null";
		else
			sStr = sStr + ",\"fLatitudeTheorique\":" + this.fLatitudeTheorique;

		if (this.fLongitudeTheorique == null)
			sStr = sStr + ",\"fLongitudeTheorique\":null";
		else
			sStr = sStr + ",\"fLongitudeTheorique\":" + this.fLongitudeTheorique;

		if (this.fLatitudeReel == null)
			sStr = sStr + ",\"fLatitudeReel\":null";
		else
			sStr = sStr + ",\"fLatitudeReel\":" + this.fLatitudeReel;

		if (this.fLongitudeReel == null)
			sStr = sStr + ",\"fLongitudeReel\":null";
		else
			sStr = sStr + ",\"fLongitudeReel\":" + this.fLongitudeReel;

		sStr = sStr + ",\"tabOVoyageMissionTache\":[";
		
		// Balayage des VoyageMissionTache
		Boolean bPremier = true;
		// Reloading here replaces any task list already held, so the output always reflects the
		// database. isEmpty is then called on the result, which requires the adapter to return a
		// non-null list.
		this.chargerVoyageMissionTache(p_oContext);
		if (!this.tabOVoyageMissionTache.isEmpty())
		{
			// Initialisation du parcours
			for (CVoyageMissionTache oVoyageMissionTache : this.tabOVoyageMissionTache)
			{
				// A comma goes before every element except the first, so three tasks produce
				// t1,t2,t3 inside the brackets.
				if (bPremier == false)
					sStr = sStr + ",";
				// Each task receives the TMS mission identifier rather than the local one to build
				// its own JSON.
				sStr = sStr + oVoyageMissionTache.toJSON(p_oContext, this.getIdVoyageMissionTMS());
				bPremier = false;
			}
		}
		
		// Closes the task array and then the mission object; with no tasks the output ends in
		// "tabOVoyageMissionTache":[]}.
		sStr = sStr + "]}"; 
		
		return sStr;
	}


	/*
	 * chargerVoyageMissionTache
	 * 
	 */
	public Boolean chargerVoyageMissionTache(Context p_oContext)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		// Overwrites tabOVoyageMissionTache with the tasks whose parent is this mission's local
		// key. The method returns true whatever the adapter yields.
		this.tabOVoyageMissionTache = oDb.getTabVoyageMissionTachePour(this.getIdVoyageMission());
		
		return true;
	}

	public int getINbVoyageMissionTacheSansAbandonnee(Context oContext)
	{
		int iResult = 0;
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		// The count is per voyage: it is keyed by getIdVoyage(), not by this mission's key, and
		// goes through the mission adapter.
		iResult = oDb.getNbVoyageMissionSansAbandonneePour(this.getIdVoyage());		
		return iResult;
	}

	public Boolean getBAvoirAutreFinMission(Context p_oContext)
	{
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(p_oContext);
		// Keyed by this mission's local identifier; the adapter decides what counts as another
		// end-of-mission.
		return oDb.getBAvoirAutreFinMission(this.getIdVoyageMission());
	}
	
	public int getINbVoyageMissionNonRealisee(Context oContext)
	{
		int iResult = 0;
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		// Also a per-voyage count through the mission adapter, keyed by getIdVoyage().
		iResult = oDb.getNbVoyageMissionNonRealiseePour(this.getIdVoyage());		
		return iResult;
	}

	public int getINbVoyageMissionTacheARealiser(Context oContext)
	{
		int iResult = 0;
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(oContext);
		// Counts tasks of this mission by its local key, through the task adapter.
		iResult = oDb.getNbEntryTacheARealiser(this.getIdVoyageMission());		
		return iResult;
	}

	public int getINbVoyageMissionTache(Context oContext)
	{
		int iResult = 0;
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(oContext);
		iResult = oDb.getNbEntryTache(this.getIdVoyageMission());		
		return iResult;
	}

	public int getINbVoyageMissionTacheFromTMS(Context oContext)
	{
		int iResult = 0;
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(oContext);
		// Unlike the other task counts, this one is keyed by the TMS mission identifier.
		iResult = oDb.getNbEntryTacheFromTMS(this.getIdVoyageMissionTMS());		
		return iResult;
	}

	public int getINbVoyageMission(Context oContext)
	{
		int iResult = 0;
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		iResult = oDb.getNbVoyageMissionPour(this.getIdVoyage());		
		return iResult;
	}
	
	
	/*
	 * charger
	 * 
	 */
	public CVoyageMission charger(Context oContext, long p_idVoyageMission)
	{
		// Uses only its parameters, not this object's fields, and returns whatever the adapter
		// loads for that key.
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		return oDb.charger(p_idVoyageMission);
	}
	
	
	/*
	 * chargerFromPager
	 * 
	 */
	public CVoyageMission chargerFromPager(Context oContext, int p_iPager)
	{
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		// Delegates the pager index unchanged to the adapter, which maps it to a mission.
		return oDb.chargerVoyageMissionFromPager(p_iPager);
	}
	
	
	/*
	 * chargerProchaineMissionApres
	 * 
	 */
	public CVoyageMission chargerProchaineMissionApres(Context oContext, long p_idVoyage, long p_idVoyageMission, long p_iOrdre, Boolean p_bAvecTerminee)
	{
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		// All four arguments, including whether finished missions are eligible, are forwarded to
		// the adapter; this object's own fields are not used.
		return oDb.chargerVoyageMissionApres(p_idVoyage, p_idVoyageMission, p_iOrdre, p_bAvecTerminee);
	}

	
	/*
	 * chargerProchaineMissionAvant
	 * 
	 */
	public CVoyageMission chargerProchaineMissionAvant(Context oContext, long p_idVoyage, long p_idVoyageMission, long p_iOrdre)
	{
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		return oDb.chargerVoyageMissionAvant(p_idVoyage, p_idVoyageMission, p_iOrdre);
	}

	
	/*
	 * chargerMissionTermineeAvant
	 * 
	 */
	public CVoyageMission chargerMissionTermineeAvant(Context oContext, long p_idVoyage, long p_idVoyageMissionPrecedent, long p_iOrdre)
	{
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);

		// The comparison unboxes the Long, so the adapter must return a non-null value. A result
		// of 0 means nothing was found, and the method then falls back to loading
		// p_idVoyageMissionPrecedent.
		Long idVoyageMission = oDb.getIdVoyageMissionTermineeAvant(p_idVoyage, p_iOrdre);		
		if (idVoyageMission == (long) 0)
			return oDb.charger(p_idVoyageMissionPrecedent);
		else
			return oDb.charger(idVoyageMission);
	}

	
	/*
	 * chargerMissionTermineeApres
	 * 
	 */
	public CVoyageMission chargerMissionTermineeApres(Context oContext, long p_idVoyage, long p_idVoyageMissionPrecedent, long p_iOrdre)
	{
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);

		// Same fallback as chargerMissionTermineeAvant, but it searches after p_iOrdre; a 0 result
		// reloads p_idVoyageMissionPrecedent.
		Long idVoyageMission = oDb.getIdVoyageMissionTermineeApres(p_idVoyage, p_iOrdre);		
		if (idVoyageMission == (long) 0)
			return oDb.charger(p_idVoyageMissionPrecedent);
		else
			return oDb.charger(idVoyageMission);
	}
	
	
	/*
	 * chargerMissionTerminee
	 * 
	 * charge une Mission Terminee du Voyage, ou une mission vide s'il n'y en a pas
	 */
	public CVoyageMission chargerMissionTerminee(Context oContext, long p_idVoyage)
	{
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		CVoyageMission oVoyageMission;

		Long idVoyageMission = oDb.getIdVoyageMissionTerminee(p_idVoyage);		
		// When the adapter reports 0, a default-constructed mission with local key 0 is returned
		// instead of null.
		if (idVoyageMission == (long) 0)		
			oVoyageMission = new CVoyageMission(); 
		else
			oVoyageMission = oDb.charger(idVoyageMission);		
		return oVoyageMission;
	}

	
	/*
	 * chargerProchaineMission
	 * 
	 * charge la Mission en cours du Voyage, ou une mission vide s'il n'y en a pas
	 */
	public CVoyageMission chargerProchaineMission(Context oContext, long p_idVoyage)
	{
		CVoyageMissionDBAdaptateur oDb = new CVoyageMissionDBAdaptateur(oContext);
		CVoyageMission oVoyageMission;

		Long idVoyageMission = oDb.getIdVoyageMissionEnCours(p_idVoyage);
		// Same pattern as chargerMissionTerminee, keyed on the in-progress mission of the voyage.
		if (idVoyageMission == (long) 0)		
			oVoyageMission = new CVoyageMission(); 
		else
			oVoyageMission = oDb.charger(idVoyageMission);		
		return oVoyageMission;
	}
	
	
	/*
	 * enregistrer
	 * 
	 */
	public void enregistrer(Context context)
	{
		CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(context);

		// A local key of 0 means this object has no local row known yet. A row already holding the
		// same TMS key is reused instead of a second one being inserted: for example, TMS key 500
		// with local key 0 while row 3 holds TMS key 500 sets the key to 3 and updates row 3.
		if (this.getIdVoyageMission() == 0)		
		{
			// Verifie que l'on n'a pas deja une mission avec le meme identifiant TMS
			CVoyageMission oVoyageMission = oVoyageMissionDBAdaptateur.chargerPourIdVoyageMissionTMS(this.getIdVoyageMissionTMS());
			if (oVoyageMission == null) 
				oVoyageMissionDBAdaptateur.insert(this);
			else
			{
				this.setIdVoyageMission(oVoyageMission.getIdVoyageMission());
				oVoyageMissionDBAdaptateur.update(this);
			}
		}
		else
		{
			// sinon on le met a jour
			oVoyageMissionDBAdaptateur.update(this);
		}
	}

	//
	// Controleurs
	//
	public long getIdVoyageMission() {
		return idVoyageMission;
	}
	
	public void setIdVoyageMission(long idVoyageMission) {
		this.idVoyageMission = idVoyageMission;
	}
	
	public long getIdVoyageMissionTMS() {
		return idVoyageMissionTMS;
	}
	
	public void setIdVoyageMissionTMS(long idVoyageMissionTMS) {
		this.idVoyageMissionTMS = idVoyageMissionTMS;
	}
	
	public long getIType() {
		return iType;
	}
	
	public void setIType(long iType) {
		this.iType = iType;
	}
	
	public String getSDateExploitation() {
		return sDateExploitation;
	}
	
	public void setSDateExploitation(String sDateExploitation) {
		this.sDateExploitation = sDateExploitation;
	}
	
	public long getIdVoyage() {
		return idVoyage;
	}
	
	public void setIdVoyage(long idVoyage) {
		this.idVoyage = idVoyage;
	}
	
	public long getIdPosition() {
		return idPosition;
	}
	
	public void setIdPosition(long idPosition) {
		this.idPosition = idPosition;
	}

	public String getSLibelle() {
		return sLibelle;
	}

	public void setSLibelle(String sLibelle) {
		this.sLibelle = sLibelle;
	}

	public String getSDescription() {
		return sDescription;
	}
	
	public void setSDescription(String sDescription) {
		this.sDescription = sDescription;
	}
	
	public long getIStatutMetier() {
		return iStatutMetier;
	}
	
	public void setIStatutMetier(long iStatutMetier) {
		this.iStatutMetier = iStatutMetier;
	}
	
	public long getIStatutTransmission() {
		return iStatutTransmission;
	}
	
	public void setIStatutTransmission(long iStatutTransmission) {
		this.iStatutTransmission = iStatutTransmission;
	}
	
	public long getIOrdre() {
		return iOrdre;
	}
	
	public void setIOrdre(long iOrdre) {
		this.iOrdre = iOrdre;
	}
	
	public String getSDateHeureDebutTheorique() {
		return sDateHeureDebutTheorique;
	}
	
	public void setSDateHeureDebutTheorique(String sDateHeureDebutTheorique) {
		this.sDateHeureDebutTheorique = sDateHeureDebutTheorique;
	}
	
	public String getSDateHeureFinTheorique() {
		return sDateHeureFinTheorique;
	}
	
	public void setSDateHeureFinTheorique(String sDateHeureFinTheorique) {
		this.sDateHeureFinTheorique = sDateHeureFinTheorique;
	}
	
	public String getSDateHeureDebutReel() {
		return sDateHeureDebutReel;
	}
	
	public void setSDateHeureDebutReel(String sDateHeureDebutReel) {
		this.sDateHeureDebutReel = sDateHeureDebutReel;
	}
	
	public String getSDateHeureFinReel() {
		return sDateHeureFinReel;
	}
	
	public void setSDateHeureFinReel(String sDateHeureFinReel) {
		this.sDateHeureFinReel = sDateHeureFinReel;
	}
	
	public Double getFLatitudeTheorique() {
		return fLatitudeTheorique;
	}

	/**
	 * Unlike the other coordinate setters, this one takes a primitive double, which is autoboxed,
	 * so it cannot set the theoretical latitude to null.
	 */
	public void setFLatitudeTheorique(double fLatitudeTheorique) {
		this.fLatitudeTheorique = fLatitudeTheorique;
	}
	
	public Double getFLongitudeTheorique() {
		return fLongitudeTheorique;
	}

	public void setFLongitudeTheorique(Double fLongitudeTheorique) {
		this.fLongitudeTheorique = fLongitudeTheorique;
	}
	
	public Double getFLatitudeReel() {
		return fLatitudeReel;
	}

	public void setFLatitudeReel(Double fLatitudeReel) {
		this.fLatitudeReel = fLatitudeReel;
	}

	public Double getFLongitudeReel() {
		return fLongitudeReel;
	}

	public void setFLongitudeReel(Double fLongitudeReel) {
		this.fLongitudeReel = fLongitudeReel;
	}
	
	
}
