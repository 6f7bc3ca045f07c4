/*
 * Holds one mission task on the device and moves it between the local database, through
 * CVoyageMissionTacheDBAdaptateur, and a JSON string. The loader methods each build a fresh
 * adapter from the given context and return whatever task it yields, leaving the current object
 * unchanged. enregistrer chooses between insert and update from the local id and the TMS id.
 * toJSON first reloads the task's data entries into tabOVoyageMissionTacheDonnee and writes them
 * out. For each photo header entry it also queues that entry in BackgroundJobService's shared
 * photo list and appends a second entry carrying the image as Base64 JPEG text.
 */
package com.brinolix.telimobile5.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDonneeDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.BackgroundJobService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Tache definie en TMS a faire associer a une mission
 */
public class CVoyageMissionTache extends CClasse {

	//
	//Attribut statique
	//

	//Types de taches
	public static final int ITYPE__NOTE					 				= 0; //Cet attribut est le type de la note
	public static final int ITYPE__NOTE_MULTICHOIX						= 1; //Cet attribut est le type de la note multichoix
	/**
	 * Type codes kept in iType and written unchanged by toJSON.
	 */
	public static final int ITYPE__KILOMETRAGE_DEPART 					= 2;
	public static final int ITYPE__KILOMETRAGE_ARRIVEE					= 3;
	public static final int ITYPE__SAISIE_PORT_DU						= 4;
	public static final int ITYPE__SAISIE_ASSIGNE						= 5;
	public static final int ITYPE__SAISIE_CONTRE_REMBOURSEMENT  		= 6;
	public static final int ITYPE__SAISIE_LIVRAISON_EMBALLAGES_REPRIS   = 7;
	public static final int ITYPE__SAISIE_ENLEVEMENT_UM   				= 9;
	public static final int ITYPE__SAISIE_ENLEVEMENT_POIDS   			= 10;
	public static final int ITYPE__SAISIE_EVENEMENT   					= 11;
	public static final int ITYPE__FIN_MISSION							= 12;
	public static final int ITYPE__SAISIE_SIGNATAIRE   					= 13;
	

	//Statuts des taches
	public static final int ISTATUT__NOTE__NON_LUE						= 0;
	/**
	 * Status codes reuse the same small numbers across groups (0, 1 and 2 appear in several), so a
	 * bare iStatut value does not tell which group it belongs to.
	 */
	public static final int ISTATUT__NOTE__LUE							= 1;
	public static final int ISTATUT__SAISIE__NON_VUE					= 0;
	public static final int ISTATUT__SAISIE__SAISIE						= 1;
	public static final int ISTATUT__SAISIE__NON_SAISIE					= 2;
	public static final int ISTATUT__SAISIE__ABANDONNE					= 3;
	public static final int ISTATUT__KILOMETRAGE__NON_VUE				= 0;
	public static final int ISTATUT__KILOMETRAGE__SAISI					= 1;
	public static final int ISTATUT__KILOMETRAGE__NON_SAISI				= 2;
	public static final int ISTATUT__KIT_ADR__NON_VUE					= 0;
	public static final int ISTATUT__KIT_ADR__PRIS						= 1;
	public static final int ISTATUT__KIT_ADR__NON_TROUVE				= 2;
	public static final int ISTATUT__SAISIE_ENCAISSEMENT__ERREUR_MONTANT       	  			= 4;
	public static final int ISTATUT__SAISIE_ENCAISSEMENT__ERREUR_ORDRE_CHEQUE  	  			= 5;
	public static final int ISTATUT__SAISIE_ENCAISSEMENT__ERREUR_MONTANT_ET_ERREUR_ORDRE_CHEQUE	= 6;
	public static final int ISTATUT__FINMISSION__NON_LUE				= 0;
	public static final int ISTATUT__FINMISSION__LUE					= 1;
	
	public static final int ISOUS_TYPE__SAISIE__NON						= 0; //Variable utilisee pour les taches de types note (sous-type des taches)
	public static final int ISOUS_TYPE__SAISIE__RAPPEL					= 1; //Variable utilisee pour les taches de types saisie (sous-type des taches)
	public static final int ISOUS_TYPE__SAISIE__SAISIE					= 2; //Variable utilisee pour les taches de types saisie (sous-type des taches)
	public static final int ISOUS_TYPE__SAISIE__SAISIE_OBLIGATOIRE		= 2; //Variable utilisee pour les taches de types saisie (sous-type des taches)

	//Moments des taches
	static final int IMOMENT__AVANT_DEPART_AGENCE						= 0;
	/**
	 * Moment codes for iMoment; unlike the other constants these have package access only.
	 */
	static final int IMOMENT__APRES_RETOUR_AGENCE						= 1;
	static final int IMOMENT__ARRIVEE_DESTINATAIRE						= 2;
	static final int IMOMENT__APRES_REMISE_COLIS	 					= 3;
	static final int IMOMENT__APRES_ENLEVEMENT_COLIS	 				= 4;
	
	//Liste des objets remplie dans la methode chargerVoyageMissionTacheDonnees
	public ArrayList<CVoyageMissionTacheDonnee> tabOVoyageMissionTacheDonnee;
	
	//
	//Attribut
	//
	protected long idVoyageMissionTache;	   //Key (clef cOprationMissionTache)
	/**
	 * TMS-side key of the task; enregistrer uses it to find an existing local row while
	 * idVoyageMissionTache is still 0, and toJSON sends it under the idVoyageMissionTache key.
	 */
	protected long idVoyageMissionTacheTMS;
	protected long idVoyageMission;
	protected long iType;
	protected long iStatut;
	protected long iMoment;
	protected long iOrdre;
	protected String sMessage;

	/**
	 * Zero ids mark a task not yet stored locally, which sends enregistrer down the
	 * lookup-by-TMS-id path; sMessage starts as an empty string, so toJSON writes an empty JSON
	 * string for it.
	 */
	public CVoyageMissionTache(){
		idVoyageMissionTache = 0L;
		idVoyageMissionTacheTMS = 0L;
		idVoyageMission = 0L;
		iType = 0;
		iStatut=0;
		iMoment = 0;
		iOrdre = 0L;
		sMessage = "";
	}

	/**
	 * Each loader below ignores this object's fields: it opens an adapter on the given context and
	 * returns the adapter's result for the mission id passed in, so the loaded task is the
	 * returned object, not this one.
	 */
	public CVoyageMissionTache chargerEncaissementAssignePourMission(Context p_oContext, Long idVoyageMission)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		return oDb.chargerTacheEncaissementAssigne(idVoyageMission);
	}

	public CVoyageMissionTache chargerEncaissementPortDuPourMission(Context p_oContext, Long idVoyageMission)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		return oDb.chargerTacheEncaissementPortDu(idVoyageMission);
	}

	public CVoyageMissionTache chargerEncaissementCRPourMission(Context p_oContext, Long idVoyageMission)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		return oDb.chargerTacheEncaissementCR(idVoyageMission);
	}

	public CVoyageMissionTache chargerPoidsPourMission(Context p_oContext, Long idVoyageMission)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		return oDb.chargerTachePoids(idVoyageMission);
	}
	

	public CVoyageMissionTache chargerNotePourMission(Context p_oContext, Long idVoyageMission)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		return oDb.chargerTacheNote(idVoyageMission);
	}

	/**
	 * Unlike the two cancel methods after it, this one passes the mission id rather than the task
	 * id to the adapter, so idVoyageMission must be set beforehand.
	 */
	public void annulerAnnulation(Context p_oContext) {
		
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		oDb.annulerAnnulation(getIdVoyageMission());
		
	}

	/**
	 * Needs idVoyageMissionTache to be set; a task built with the no-argument constructor still
	 * carries 0 here.
	 */
	public void annulerDonneeTacheEnCours(Context p_oContext) {
		
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		oDb.annulerTacheEnCours(getIdVoyageMissionTache());
		
	}

	public void annulerDonneeTacheEnCoursEvenement(Context p_oContext) {
		
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		oDb.annulerTacheEnCoursEvenement(getIdVoyageMissionTache());
		
	}

	
	public CVoyageMissionTache chargerUmPourMission(Context p_oContext, Long idVoyageMission)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		return oDb.chargerTacheUm(idVoyageMission);
	}
	
	
	public CVoyageMissionTache chargerNoteMultiChoixPourMission(Context p_oContext, Long idVoyageMission)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		return oDb.chargerTacheNoteMultiChoix(idVoyageMission);
	}
	
	
	public CVoyageMissionTache chargerEmballagePourMission(Context p_oContext, Long idVoyageMission)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(p_oContext);
		return oDb.chargerTacheEmballage(idVoyageMission);
	}
	
	/**
	 * Replaces tabOVoyageMissionTacheDonnee with the entries the adapter returns for this task's
	 * local id, so with an id of 0 it reads entries for a task that was never stored; the result
	 * is always true.
	 */
	public Boolean chargerVoyageMissionTacheDonnees(Context p_oContext){
		
		//Cree l'adapteur
		CVoyageMissionTacheDonneeDBAdaptateur oDb = new CVoyageMissionTacheDonneeDBAdaptateur(p_oContext);
		
		//Charge les donnees dans la liste OVoyageMissionTachDonnee
		tabOVoyageMissionTacheDonnee = oDb.getTabVoyageMissionTacheDonneePour(getIdVoyageMissionTache());
		
		return true;
	}
	
	/**
	 * Works like the loaders above but selects on both the mission id and the task id; the
	 * activity serves only as the adapter's context.
	 */
	public CVoyageMissionTache chargerTacheDepuisMission(FragmentActivity activity, Long idVoyageMission, Long idVoyageMissionTache)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(activity);
		
		return (oDb.chargerTacheDepuisMission(idVoyageMission, idVoyageMissionTache));
	}
	
	public CVoyageMissionTache charger(Activity activity, Long idVoyageMissionTache)
	{
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(activity);
		
		return (oDb.charger(idVoyageMissionTache));
	}
	/**
	 * Static, so it needs no instance: it returns the row count the adapter reports.
	 */
	public static int getINbVoyageMissionTache(Context oContext){
		CVoyageMissionTacheDBAdaptateur oDb = new CVoyageMissionTacheDBAdaptateur(oContext);
		return (oDb.getINbEntry());
	}
	
	/**
	 * Field-by-field constructor in field order; pass 0 as idVoyageMissionTache for a task that is
	 * not yet in the local database.
	 */
	public CVoyageMissionTache(long idVoyageMissionTache, long idVoyageMissionTacheTMS, long idVoyageMission, long iType, long iStatut, long iMoment, long iOrdre, String sMessage){
		this.idVoyageMissionTache = idVoyageMissionTache;
		this.idVoyageMissionTacheTMS = idVoyageMissionTacheTMS;
		this.idVoyageMission = idVoyageMission;
		this.iType = iType;
		this.iStatut=iStatut;
		this.iMoment = iMoment;
		this.iOrdre = iOrdre;
		this.sMessage = sMessage;
	}
	
	/**
	 * Sauvegarde cet objet en BDD
	 */
	public void enregistrer(Context context){

		//Cree l'adapteur
		CVoyageMissionTacheDBAdaptateur oVoyageMissionTacheDBAdaptateur = new CVoyageMissionTacheDBAdaptateur(context);
		
		//Selon le idVoyageMissionTache
		if (getIdVoyageMissionTache() == 0)
		{
			//Charge l'eventuel donnee existante a partir de la cle TMS
			CVoyageMissionTache oVoyageMissionTache = oVoyageMissionTacheDBAdaptateur.chargerPourIdVoyageMissionTacheTMS(getIdVoyageMissionTacheTMS());
			
			//Si ce n'est pas trouve, enregistre en BDD
			if (oVoyageMissionTache == null)
			{
				// No local row has this TMS id, so a new one is written; when a match is found
				// instead, the task takes over that row's local id before updating, which keeps
				// one row per TMS task.
				oVoyageMissionTacheDBAdaptateur.insert(this);
			}
			
			//Sinon, met à jour la donnee existante
			else
			{
				//Mettre a jour l'ID telimobile par rapport a la tache existante
				setIdVoyageMissionTache(oVoyageMissionTache.getIdVoyageMissionTache());

				//Mettre a jour
				oVoyageMissionTacheDBAdaptateur.update(this);
			}
		}
		
		//Sinon, met à jour les données
		else
		{
			//Met a jour les infos
			oVoyageMissionTacheDBAdaptateur.update(this);
		}
	
	}
	
	/**
	 * Retourne une chaine formatee JSON correspondant a la tache
	 */
	public String toJSON(Context p_oContext, Long p_idVoyageMissionTMS)
	{
		// The JSON is built by hand: numeric fields are appended bare, so a null
		// p_idVoyageMissionTMS is written as the literal null, and only sMessage goes through
		// JSONObject.quote for escaping.
		String sStr = "";
		sStr += "{";
		sStr += "\"idVoyageMissionTacheTelimobile\":"+idVoyageMissionTache;
		sStr += ",\"idVoyageMissionTache\":"+idVoyageMissionTacheTMS;
		// This key takes the p_idVoyageMissionTMS argument, not the idVoyageMission field, so
		// callers decide which mission id is sent.
		sStr += ",\"idVoyageMission\":"+p_idVoyageMissionTMS;
		sStr += ",\"iType\":"+iType;
		sStr += ",\"iStatut\":"+iStatut;
		sStr += ",\"iMoment\":"+iMoment;
		sStr += ",\"iOrdre\":"+iOrdre;
		sStr += ",\"sMessage\":"+JSONObject.quote(sMessage)+"";
		
		boolean bPremier;
		
		//Recupere la liste des donnees associee
		chargerVoyageMissionTacheDonnees(p_oContext);
		bPremier = true;
		sStr += ",\"tabOVoyageMissionTacheDonnee\":[";
		// With no entries the output still closes the key with an empty array, ending in
		// "tabOVoyageMissionTacheDonnee":[]}.
		if (!tabOVoyageMissionTacheDonnee.isEmpty()){
			String sDateFormatee, ts;
			Long tsLong;
			Date df;
	        // One timestamp serves every photo content entry of this call: the current time is cut
	        // to whole seconds and back, e.g. 12345678 ms gives 12345 s and then 12345000 ms,
	        // before being formatted as yyyyMMddHHmmss in the device's default time zone.
	        tsLong = System.currentTimeMillis()/1000;
	        ts = tsLong.toString();
	        long dv = Long.valueOf(ts)*1000;// its need to be in milisecond
	        df = new java.util.Date(dv);
	        sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);
	        
			// A single holder object is reused for every photo; each pass overwrites its fields
			// and serializes it straight away, so output already written is not affected.
			CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeContenuPhoto = new CVoyageMissionTacheDonnee();
	        for(CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee : tabOVoyageMissionTacheDonnee){
				// A comma precedes every entry except the first; the photo content entry added
				// below brings its own leading comma, so for entries A, photo header P and B the
				// array reads [A,P,content,B].
				if (!bPremier) sStr += ",";
				
				sStr += oVoyageMissionTacheDonnee.toJSON(p_oContext, this.getIdVoyageMissionTacheTMS());
				
				// Photo header entries are written normally and also added to the static list in
				// BackgroundJobService, so every call to toJSON adds them to that list again.
				if (oVoyageMissionTacheDonnee.getSCle().equals("photoEntete"))
				{
					//Ajoute l'element de donnees a la liste des donnees photos a envoyer au service web
					BackgroundJobService.tabOVoyageMissionTacheDonneePhoto.add(oVoyageMissionTacheDonnee);
					
					//on doit ajouter une autre voyagedonnee qui va contenir le bitmap
					oVoyageMissionTacheDonneeContenuPhoto.setIdVoyageMissionTache(oVoyageMissionTacheDonnee.getIdVoyageMissionTache());
					// Zero ids mark the content entry as having neither a local nor a TMS row; it
					// is built only for this JSON output.
					oVoyageMissionTacheDonneeContenuPhoto.setIdVoyageMissionTacheDonnee(0);
					oVoyageMissionTacheDonneeContenuPhoto.setIdVoyageMissionTacheDonneeTMS(0);
					oVoyageMissionTacheDonneeContenuPhoto.setISens(1L);
					oVoyageMissionTacheDonneeContenuPhoto.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
					oVoyageMissionTacheDonneeContenuPhoto.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_PHOTO_CONTENU);
					oVoyageMissionTacheDonneeContenuPhoto.setSDateHeureSaisie(sDateFormatee);
					oVoyageMissionTacheDonneeContenuPhoto.setSSousCle(oVoyageMissionTacheDonnee.getSSousCle());
					// The sub-key holds the photo's file path; its file name must contain an
					// underscore, as in /dir/12_34_a.jpg giving 12 and 34, because indexing
					// tabTmp[1] throws otherwise.
					String sPhoto = oVoyageMissionTacheDonnee.getSSousCle();
					String filename = sPhoto.substring(sPhoto.lastIndexOf("/") + 1);
					String[] tabTmp = filename.split("_");
					String idMission = tabTmp[0];
					String idMissionTache = tabTmp[1];
					
					GDLog.writeLog(p_oContext, "URL de l'image:"+sPhoto);
					File oFile = new File(sPhoto);
					// If the photo file is missing or cannot be decoded, only the header entry is
					// written, with no content entry after it.
					Bitmap bm = oFile.exists() ? BitmapFactory.decodeFile(sPhoto) : null;
					if(bm != null){
					    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					    // The image is re-encoded as JPEG at quality 50 before Base64 encoding, so
					    // the bytes sent differ from the file on disk; Base64.DEFAULT wraps its
					    // output with line breaks.
					    bm.compress(Bitmap.CompressFormat.JPEG, 50, baos); //bm is the bitmap object   
					    byte[] b1 = baos.toByteArray(); 
					    String sContenu = Base64.encodeToString(b1, Base64.DEFAULT);
					    oVoyageMissionTacheDonneeContenuPhoto.setSValeur(sContenu);
					    
							sStr += ",";
						sStr += oVoyageMissionTacheDonneeContenuPhoto.toJSON(p_oContext, this.getIdVoyageMissionTacheTMS());

							GDLog.writeLog(p_oContext, "SCLEF_DONNEE_PHOTO_ENTETE 3");
							
					}
					
				}
				// Cleared only after the entry and any photo content entry have been written, so
				// every later entry gets its leading comma.
				bPremier = false;
	        }
		}
		sStr += "]";
		
		sStr += "}";

		
		//Retour
		return sStr;
	}

	/**
	 * Local database id; 0 means enregistrer will first look the task up by its TMS id.
	 */
	public long getIdVoyageMissionTache() {
		return idVoyageMissionTache;
	}

	public void setIdVoyageMissionTache(long idVoyageMissionTache) {
		this.idVoyageMissionTache = idVoyageMissionTache;
	}

	public long getIdVoyageMissionTacheTMS() {
		return idVoyageMissionTacheTMS;
	}

	public void setIdVoyageMissionTacheTMS(long idVoyageMissionTacheTMS) {
		this.idVoyageMissionTacheTMS = idVoyageMissionTacheTMS;
	}

	public long getIdVoyageMission() {
		return idVoyageMission;
	}

	public void setIdVoyageMission(long idVoyageMission) {
		this.idVoyageMission = idVoyageMission;
	}

	public long getIType() {
		return iType;
	}

	public void setIType(long iType) {
		this.iType = iType;
	}

	public long getIStatut() {
		return iStatut;
	}

	public void setIStatut(long iStatut) {
		this.iStatut = iStatut;
	}

	public long getIMoment() {
		return iMoment;
	}

	public void setIMoment(long iMoment) {
		this.iMoment = iMoment;
	}

	public long getIOrdre() {
		return iOrdre;
	}

	public void setIOrdre(long iOrdre) {
		this.iOrdre = iOrdre;
	}

	public String getSMessage() {
		return sMessage;
	}

	public void setSMessage(String sMessage) {
		this.sMessage = sMessage;
	}

	
}
