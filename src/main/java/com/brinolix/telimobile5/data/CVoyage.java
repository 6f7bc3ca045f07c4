/*
 * Holds one voyage record as plain mutable fields and moves it to and from local storage through
 * CVoyageDBAdaptateur. Callers either build an instance with the no-argument constructor and fill
 * it with setters, or pass every field at once to the full constructor. charger asks the adapter
 * for a voyage by id, or for a default voyage when the id is 0, and returns the adapter's object.
 * enregistrer hands the current instance to the adapter's replace. The static reinitialiser clears
 * the voyage-related data in five adapter calls made in a fixed order, with a trace line before
 * and after.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.dbadapter.CVoyageDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;

/**
 * Mutable value object for one voyage; each field has a matching getter and setter, and the
 * adapter receives or returns whole instances of it.
 */
public class CVoyage extends CClasse {

	/**
	 * Key of the voyage; the no-argument constructor leaves it at 0, and charger reads a 0
	 * argument as a request for the default voyage.
	 */
	protected long idVoyage;
	protected String sCode;
	protected long iIndice;
	/**
	 * Dates and times are kept as strings; nothing in this class parses them or checks their
	 * format, so the stored text is whatever the caller or the adapter supplied.
	 */
	protected String sDateExploitation;
	protected long idTractionInfos;
	protected long idTiersDepart;
	protected long idTiersArrivee;
	protected long idDepartCamion;
	protected long idBordereauDepart;
	protected long idCamion;
	protected long idRemorque;
	protected long idChauffeur;
	protected String sInterimaire;
	protected String sChauffeurCommentaires;
	protected String sTelChauffeur;
	protected long idTractionnaire;
	protected long iAppartenanceModule;
	protected long idTypeVehicule;
	/**
	 * bDoublage and iIndiceOrigineDoublage are set independently; no code here keeps the two
	 * consistent with each other.
	 */
	protected boolean bDoublage;
	protected long iIndiceOrigineDoublage;
	protected String sDateHeureDepartTheo;
	protected String sDateHeureArriveeTheo;
	protected String sDateHeureBlocage;
	/**
	 * Amount and capacity are doubles and are stored without rounding or range checks.
	 */
	protected double fMontantAchat;
	protected boolean bADR;
	protected double fCapacite;
	protected String sDescription;
	protected String sInstructions;
	protected boolean bActif;
	protected long iStatut;
	protected String sDateHeureDepartReelle;
	protected String sDateHeureArriveeReelle;
	protected long iOrdre;
	protected String sCodeProchaineEtape;
	protected long iStatutSuiviTournee;
	protected boolean bListeChargementImprimee;
	protected boolean bOrdonnancementManuel;
	protected long idTelephoneMobile;

	/**
	 * Gives strings the empty string rather than null, numbers 0 and flags false, so a fresh
	 * instance can be saved or read without null checks on its string fields.
	 */
	public CVoyage() {

		idVoyage = 0;
		sCode = "";
		iIndice = 0;
		sDateExploitation = "";
		idTractionInfos = 0;
		idTiersDepart = 0;
		idTiersArrivee = 0;
		idDepartCamion = 0;
		idBordereauDepart = 0;
		idCamion = 0;
		idRemorque = 0;
		idChauffeur = 0;
		sInterimaire = "";
		sChauffeurCommentaires = "";
		sTelChauffeur = "";
		idTractionnaire = 0;
		iAppartenanceModule = 0;
		idTypeVehicule = 0;
		bDoublage = false;
		iIndiceOrigineDoublage = 0;
		sDateHeureDepartTheo = "";
		sDateHeureArriveeTheo = "";
		sDateHeureBlocage = "";
		fMontantAchat = 0d;
		bADR = false;
		fCapacite = 0d;
		sDescription = "";
		sInstructions = "";
		this.bActif = bActif;
		iStatut = 0;
		sDateHeureDepartReelle = "";
		sDateHeureArriveeReelle = "";
		iOrdre = 0; 
		sCodeProchaineEtape = "";
		iStatutSuiviTournee  = 0; 
		bListeChargementImprimee = false;
		bOrdonnancementManuel = false;
		idTelephoneMobile = 0;
		
	}

	/**
	 * Takes one parameter per field, 38 in all, in the same order as the field declarations; many
	 * neighbours share a type, such as idCamion, idRemorque and idChauffeur, so swapped arguments
	 * compile silently and store wrong values.
	 */
	public CVoyage(long idVoyage, String sCode, long iIndice, String sDateExploitation, long idTractionInfos, long idTiersDepart,
			long idTiersArrivee, long idDepartCamion, long idBordereauDepart, long idCamion, long idRemorque, long idChauffeur,
			String sInterimaire, String sChauffeurCommentaires, String sTelChauffeur, long idTractionnaire, long iAppartenanceModule,
			long idTypeVehicule, boolean bDoublage, long iIndiceOrigineDoublage, String sDateHeureDepartTheo, String sDateHeureArriveeTheo,
			String sDateHeureBlocage, double fMontantAchat, boolean bADR, double fCapacite, String sDescription, String sInstructions,
			boolean bActif, long iStatut, String sDateHeureDepartReelle, String sDateHeureArriveeReelle, long iOrdre,
			String sCodeProchaineEtape, long iStatutSuiviTournee, boolean bListeChargementImprimee, boolean bOrdonnancementManuel,
			long idTelephoneMobile) {
		// The explicit super() runs the CClasse constructor before any field here is assigned.
		super();
		// Strings are stored as passed, so a null argument stays null here, unlike the empty
		// strings set by the no-argument constructor.
		this.idVoyage = idVoyage;
		this.sCode = sCode;
		this.iIndice = iIndice;
		this.sDateExploitation = sDateExploitation;
		this.idTractionInfos = idTractionInfos;
		this.idTiersDepart = idTiersDepart;
		this.idTiersArrivee = idTiersArrivee;
		this.idDepartCamion = idDepartCamion;
		this.idBordereauDepart = idBordereauDepart;
		this.idCamion = idCamion;
		this.idRemorque = idRemorque;
		this.idChauffeur = idChauffeur;
		this.sInterimaire = sInterimaire;
		this.sChauffeurCommentaires = sChauffeurCommentaires;
		this.sTelChauffeur = sTelChauffeur;
		this.idTractionnaire = idTractionnaire;
		this.iAppartenanceModule = iAppartenanceModule;
		this.idTypeVehicule = idTypeVehicule;
		this.bDoublage = bDoublage;
		this.iIndiceOrigineDoublage = iIndiceOrigineDoublage;
		this.sDateHeureDepartTheo = sDateHeureDepartTheo;
		this.sDateHeureArriveeTheo = sDateHeureArriveeTheo;
		this.sDateHeureBlocage = sDateHeureBlocage;
		this.fMontantAchat = fMontantAchat;
		this.bADR = bADR;
		this.fCapacite = fCapacite;
		this.sDescription = sDescription;
		this.sInstructions = sInstructions;
		this.bActif = bActif;
		this.iStatut = iStatut;
		this.sDateHeureDepartReelle = sDateHeureDepartReelle;
		this.sDateHeureArriveeReelle = sDateHeureArriveeReelle;
		this.iOrdre = iOrdre;
		this.sCodeProchaineEtape = sCodeProchaineEtape;
		this.iStatutSuiviTournee = iStatutSuiviTournee;
		this.bListeChargementImprimee = bListeChargementImprimee;
		this.bOrdonnancementManuel = bOrdonnancementManuel;
		this.idTelephoneMobile = idTelephoneMobile;
	}
	
	/**
	 * Does not fill the instance it is called on; it builds a new adapter for this call and
	 * returns whatever object the adapter produces.
	 */
	public CVoyage charger(Context appContext, Long idVoyage){
		
		// Récupération du voyage à partir de l'ID passé en paramètre
		CVoyageDBAdaptateur oDb = new CVoyageDBAdaptateur(appContext);
		CVoyage oVoyage;
		
		// idVoyage is a boxed Long, so the comparison with 0 unboxes it and a null argument throws
		// NullPointerException before the adapter is used.
		if (idVoyage != 0) {
			oVoyage = oDb.chargerVoyage(idVoyage);
		} else {
			// An id of exactly 0 switches to the adapter's default-voyage lookup instead of a
			// lookup by id; for example charger(ctx, 0L) goes here, while charger(ctx, 42L) looks
			// up id 42.
			oVoyage = oDb.chargerVoyageParDefaut();
		}
		
		// Callers must use this return value; the fields of the receiving instance stay unchanged.
		return oVoyage;
		
	}
	
	/**
	 * Sends the object's current field values to storage; set every field that matters before
	 * calling, since the whole instance is passed in one call.
	 */
	public void enregistrer(Context appContext) {

		// A new adapter is created on each save; the object keeps no reference to it.
		CVoyageDBAdaptateur oDb = new CVoyageDBAdaptateur(appContext);
		oDb.replace(this);
		
	}
	
	
	// getters et setters
	

	public long getIdVoyage() {
		return idVoyage;
	}


	/**
	 * Setters store the value as given, with no null, range or consistency checks; the same holds
	 * for every setter below.
	 */
	public void setIdVoyage(long idVoyage) {
		this.idVoyage = idVoyage;
	}


	public String getSCode() {
		return sCode;
	}


	public void setSCode(String sCode) {
		this.sCode = sCode;
	}


	public long getIIndice() {
		return iIndice;
	}


	public void setIIndice(long iIndice) {
		this.iIndice = iIndice;
	}


	public String getSDateExploitation() {
		return sDateExploitation;
	}


	public void setSDateExploitation(String sDateExploitation) {
		this.sDateExploitation = sDateExploitation;
	}


	public long getIdTractionInfos() {
		return idTractionInfos;
	}


	public void setIdTractionInfos(long idTractionInfos) {
		this.idTractionInfos = idTractionInfos;
	}


	public long getIdTiersDepart() {
		return idTiersDepart;
	}


	public void setIdTiersDepart(long idTiersDepart) {
		this.idTiersDepart = idTiersDepart;
	}


	public long getIdTiersArrivee() {
		return idTiersArrivee;
	}


	public void setIdTiersArrivee(long idTiersArrivee) {
		this.idTiersArrivee = idTiersArrivee;
	}


	public long getIdDepartCamion() {
		return idDepartCamion;
	}


	public void setIdDepartCamion(long idDepartCamion) {
		this.idDepartCamion = idDepartCamion;
	}


	public long getIdBordereauDepart() {
		return idBordereauDepart;
	}


	public void setIdBordereauDepart(long idBordereauDepart) {
		this.idBordereauDepart = idBordereauDepart;
	}


	public long getIdCamion() {
		return idCamion;
	}
	
	public void setIdCamion(long idCamion){
		this.idCamion = idCamion;
	}


	public long getIdRemorque() {
		return idRemorque;
	}
	
	public void setIdRemorque(long idRemorque){
		this.idRemorque = idRemorque;
	}


	public long getIdChauffeur() {
		return idChauffeur;
	}
	
	public void setIdChauffeur(long idChauffeur){
		this.idChauffeur = idChauffeur;
	}	


	public String getSInterimaire() {
		return sInterimaire;
	}
	
	public void setSInterimaire(String sInterimaire) {
		this.sInterimaire = sInterimaire;
	}	


	public String getSChauffeurCommentaires() {
		return sChauffeurCommentaires;
	}
	

	public void setSChauffeurCommentaires(String sChauffeurCommentaires) {
		this.sChauffeurCommentaires = sChauffeurCommentaires;
	}

	
	public String getSTelChauffeur() {
		return sTelChauffeur;
	}
	
	public void setSTelChauffeur(String sTelChauffeur) {
		this.sTelChauffeur = sTelChauffeur;
	}	


	public long getIdTractionnaire() {
		return idTractionnaire;
	}
	
	public void setIdTractionnaire(long idTractionnaire){
		this.idTractionnaire = idTractionnaire;
	}	


	public long getIAppartenanceModule() {
		return iAppartenanceModule;
	}
	

	public void setIAppartenanceModule(long iAppartenanceModule) {
		this.iAppartenanceModule = iAppartenanceModule;
	}

	
	public long getIdTypeVehicule() {
		return idTypeVehicule;
	}
	
	public void setIdTypeVehicule(long idTypeVehicule) {
		this.idTypeVehicule = idTypeVehicule;
	}	


	/**
	 * Boolean getters follow the same get-plus-field-name pattern as the others instead of an is
	 * prefix, so callers use getBDoublage, getBADR, getBActif and so on.
	 */
	public boolean getBDoublage() {
		return bDoublage;
	}
	
	public void setBDoublage(boolean bDoublage){
		this.bDoublage = bDoublage;
	}	


	public long getIIndiceOrigineDoublage() {
		return iIndiceOrigineDoublage;
	}

	
	public void setIIndiceOrigineDoublage(long iIndiceOrigineDoublage){
		this.iIndiceOrigineDoublage = iIndiceOrigineDoublage;
	}


	public String getSDateHeureDepartTheo() {
		return sDateHeureDepartTheo;
	}
	
	public void setSDateHeureDepartTheo(String sDateHeureDepartTheo){
		this.sDateHeureDepartTheo = sDateHeureDepartTheo;
	}	


	public String getSDateHeureArriveeTheo() {
		return sDateHeureArriveeTheo;
	}
	
	public void setSDateHeureArriveeTheo(String sDateHeureArriveeTheo){
		this.sDateHeureArriveeTheo = sDateHeureArriveeTheo;
	}	


	public String getSDateHeureBlocage() {
		return sDateHeureBlocage;
	}
	
	public void setSDateHeureBlocage(String sDateHeureBlocage){
		this.sDateHeureBlocage = sDateHeureBlocage;
	}	


	public double getFMontantAchat() {
		return fMontantAchat;
	}
	
	public void setFMontantAchat(double fMontantAchat){
		this.fMontantAchat = fMontantAchat;
	}	


	public boolean getBADR() {
		return bADR;
	}
	
	public void setBADR(boolean bADR) {
		this.bADR = bADR;
	}


	public double getFCapacite() {
		return fCapacite;
	}
	
	public void setFCapacite(double fCapacite) {
		this.fCapacite = fCapacite;
	}

	
	public String getSDescription() {
		return sDescription;
	}
	
	public void setSDescription(String sDescription) {
		this.sDescription = sDescription;
	}	


	public String getSInstructions() {
		return sInstructions;
	}
	
	public void setSInstructions(String sInstructions) {
		this.sInstructions = sInstructions;
	}	


	public boolean getBActif() {
		return bActif;
	}
	
	public void setBActif(boolean bActif) {
		this.bActif = bActif;
	}


	public long getIStatut() {
		return iStatut;
	}
	
	public void setIStatut(long iStatut){
		this.iStatut = iStatut;
	}

	
	public String getSDateHeureDepartReelle() {
		return sDateHeureDepartReelle;
	}
	
	public void setSDateHeureDepartReelle(String sDateHeureDepartReelle) {
		this.sDateHeureDepartReelle = sDateHeureDepartReelle;
	}	


	public String getSDateHeureArriveeReelle() {
		return sDateHeureArriveeReelle;
	}
	
	public void setSDateHeureArriveeReelle(String sDateHeureArriveeReelle){
		this.sDateHeureArriveeReelle = sDateHeureArriveeReelle;
	}	


	public long getIOrdre() {
		return iOrdre;
	}
	
	public void setIOrdre(long iOrdre) {
		this.iOrdre = iOrdre;
	}

	
	public String getSCodeProchaineEtape() {
		return sCodeProchaineEtape;
	}
	
	public void setSCodeProchaineEtape(String sCodeProchaineEtape) {
		this.sCodeProchaineEtape = sCodeProchaineEtape;
	}	


	public long getIStatutSuiviTournee() {
		return iStatutSuiviTournee;
	}
	
	public void setIStatutSuiviTournee(long iStatutSuiviTournee) {
		this.iStatutSuiviTournee = iStatutSuiviTournee;
	}	


	public boolean getBListeChargementImprimee() {
		return bListeChargementImprimee;
	}
	
	public void setBListeChargementImprimee(boolean bListeChargementImprimee) {
		this.bListeChargementImprimee = bListeChargementImprimee;
	}	


	public boolean getBOrdonnancementManuel() {
		return bOrdonnancementManuel;
	}
	
	public void setBOrdonnancementManuel(boolean bOrdonnancementManuel) {
		this.bOrdonnancementManuel = bOrdonnancementManuel;
	}

	
	public long getIdTelephoneMobile() {
		return idTelephoneMobile;
	}
	
	public void setIdTelephoneMobile(long idTelephoneMobile){
		this.idTelephoneMobile = idTelephoneMobile;
	}	
	
	
	/**
	 * Static and independent of any instance; it only needs a Context to build the adapter, and it
	 * removes stored voyage data rather than resetting an object in memory.
	 */
	public static void reinitialiser(Context context) {

		// The start and end traces go to the server-communication log, so a reset shows up
		// alongside the exchanges with the server.
		GDLog.trace_COMMUNICATION_SERVEUR("DEBUT DELETE ALL");
		
		// Récupération de l'adaptateur de base de données
		CVoyageDBAdaptateur oDb = new CVoyageDBAdaptateur(context);
		
		// Suppression des données, des tâches jusqu'aux voyages, puis des notifications
		oDb.supprimerVoyageMissionTacheDonnee();
		// The calls run in sequence with no handling around them; if one throws, the later
		// deletions do not run and earlier ones are not rolled back by this method.
		oDb.supprimerVoyageMissionTache();
		oDb.supprimerVoyageMission();
		oDb.supprimerVoyage();
		// Notifications are removed last, after every voyage-related deletion has completed.
		oDb.supprimerNotification();
		
		// Reached only when all five deletions return normally, so a missing end trace after a
		// start trace shows the reset stopped partway.
		GDLog.trace_COMMUNICATION_SERVEUR("FIN DELETE ALL");
		
	}

	
	
}
