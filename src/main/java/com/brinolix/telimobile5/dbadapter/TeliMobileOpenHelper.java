/*
 * Defines the local SQLite schema for the app and hands out one shared SQLiteOpenHelper built on
 * it. Each table and index is kept as a ready-made SQL string. The platform helper compares the
 * version stored in the file with BASE_VERSION when the database is first opened: onCreate runs
 * those strings on a new file, and onUpgrade runs when the stored version is lower. onUpgrade does
 * not migrate anything; it drops every table and calls onCreate again, so an upgrade of any size
 * leaves an empty database with the current schema. Callers reach the helper only through
 * getOSingleton, so every caller shares one instance.
 */
package com.brinolix.telimobile5.dbadapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Gestion de la creation de la base et de ses mises à jour
 * @see SQLiteOpenHelper
 */

public class TeliMobileOpenHelper extends SQLiteOpenHelper{ 
    /**
     * Name of the database file inside the app's data directory. If it changes, the helper opens a
     * different file, onCreate builds a fresh schema there, and the rows in the old file are no
     * longer read.
     */
    private static final String BASE_NOM = "telimobilenew.db";
    /**
     * Raising this number makes the helper call onUpgrade on devices that hold a lower stored
     * version. Because onUpgrade drops everything, for example 23 to 24 deletes all local rows,
     * including any not yet sent. Lowering it makes the platform call onDowngrade, which this
     * class does not override.
     */
    private static final int BASE_VERSION = 23;
    
    //Table infolivraisons
    private static final String TABLE_INFOLIVRAISONS = "infolivraisons";
    /**
     * The composite key (DateHeure, numRecep) lets one receipt number have several rows at
     * different times. A second insert with the same pair is rejected as a constraint violation.
     * No column has a default, so every insert must supply all eleven values.
     */
    private static final String REQUETE_CREATION_INFOLIVRAISONS = "CREATE TABLE `infolivraisons` ( " +
    		"`DateHeure` TEXT NOT NULL, " +
    		"`Matricule` TEXT NOT NULL, " +
    		"`Immatriculation` TEXT NOT NULL, " +
    		"`numRecep` TEXT NOT NULL, " +
    		"`Statut` TEXT NOT NULL, " +
    		"`Latitude` REAL NOT NULL, " +
    		"`Longitude` REAL NOT NULL, " +
    		"`DateHeureGPS` TEXT NOT NULL, " +
    		"`Transmis` TEXT NOT NULL, " +
    		"`Altitude` REAL NOT NULL, " +  
            "iTypeScan INT NOT NULL, " + 
    		"PRIMARY KEY (`DateHeure`, `numRecep`) );";
    
   //Table missions
    private static final String TABLE_MISSIONS = "missions";
    /**
     * No primary key is declared, so nothing in the schema stops two rows with the same idMission.
     * Every column is NOT NULL without a default. SQLite has no boolean type, so the BOOLEAN
     * columns take NUMERIC affinity and hold 0 or 1.
     */
    private static final String REQUETE_CREATION_MISSIONS = "CREATE TABLE `missions` ( `idMission` INTEGER NOT NULL, " +
    		"`sTitre` TEXT NOT NULL," +
    		" `sDesignation` TEXT NOT NULL," +
    		" `sMessageRetour` TEXT NOT NULL," +
    		" `bNotification` BOOLEAN NOT NULL," +
    		" `sDateCreation` TEXT NOT NULL," +
    		" `iStatut` INTEGER NOT NULL," +
    		" `bEnvoi` BOOLEAN NOT NULL);";
    // Table notification
    private static final String TABLE_NOTIFICATION = "notification";
    /**
     * This table has no primary key either, so the same (idVoyage, idMission) pair can appear more
     * than once. Inserts may leave out iType and iStatut, which then become 0.
     */
    private static final String REQUETE_CREATION_NOTIFICATION = "CREATE TABLE `notification` ( " +
            "`idVoyage` INTEGER NOT NULL , `idMission` INTEGER NOT NULL, `iType` INTEGER NOT NULL DEFAULT 0, `iStatut` INTEGER NOT NULL DEFAULT 0);";
    
    //Table  photoslivraison
    private static final String TABLE_PHOTOSLIVRAISON = "photoslivraison";
    /**
     * One row per photo, keyed by the triple (DateHeure, numRecep, IdPhoto). Several photos for
     * the same delivery event therefore need distinct IdPhoto values. The segment columns are all
     * NOT NULL with no default, so a row must carry its counters from the first insert.
     */
    private static final String REQUETE_CREATION_PHOTOSLIVRAISON = "CREATE TABLE `photoslivraison` ( `DateHeure` " +
    		"INTEGER NOT NULL, `numRecep` TEXT NOT NULL," +
    		" `IdPhoto` TEXT NOT NULL," +
    		" `Chemin` TEXT NOT NULL," +
    		" `Nom` INTEGER NOT NULL," +
    		" `EntTransmis` INTEGER NOT NULL," +
    		" `DetTransmis` INTEGER NOT NULL," +
    		" `SegTransmis` INTEGER NOT NULL," +
    		" `SegEnCours` INTEGER NOT NULL," +
    		" `SegTotal` INTEGER NOT NULL," +
    		" `Latitude` INTEGER NOT NULL," +
    		" `Longitude` INTEGER NOT NULL," +
    		" `Type` TEXT NOT NULL," +
    		" iNbTentativesEnvoiHorsWifi INTEGER NOT NULL," +
    		" PRIMARY KEY (`DateHeure`, `numRecep`, `IdPhoto`));";
    
    //Table positions
    private static final String TABLE_POSITIONS = "positions";
    /**
     * Keyed by DateHeure alone: two fixes that produce the same DateHeure text collide, and the
     * second insert fails unless a conflict strategy is used. If Transmis is omitted it becomes
     * 'N'.
     */
    private static final String REQUETE_CREATION_POSITIONS = "CREATE TABLE `positions` ( " +
    		"`DateHeure` TEXT NOT NULL, " +
    		"`Latitude` REAL NOT NULL, " +
    		"`Longitude` REAL NOT NULL, " +
    		"`Altitude` REAL NOT NULL, " +
    		"`Vitesse` REAL NOT NULL, " +
    		"`Transmis` TEXT NOT NULL DEFAULT 'N', " +
    		"`Satellite` INTEGER NOT NULL, " +
    		"`Precision` REAL NOT NULL, " +
    		"`fCap` REAL NOT NULL, " +
    		"PRIMARY KEY (`DateHeure`));";
    
    //Table statuts
    private static final String TABLE_STATUTS = "statuts";
    /**
     * Status codes are unique through the Code key. Ordre is declared TEXT, so any ORDER BY on it
     * compares strings: '10' sorts before '9'.
     */
    private static final String REQUETE_CREATION_STATUTS = "CREATE TABLE `statuts` ( `Code` TEXT NOT NULL, " +
    		"`Libelle` TEXT NOT NULL, " +
    		"`Couleur` TEXT NOT NULL, " +
    		"`Ordre` TEXT NOT NULL, " +
            "bPourPosition INT NOT NULL, " +
    		"bPourUM INT NOT NULL, " +
    		"PRIMARY KEY (`Code`));";
    
    //Table tournees
    private static final String TABLE_TOURNEES = "tournees";
    /**
     * Rounds keyed by Code, each holding one agency id.
     */
    private static final String REQUETE_CREATION_TOURNEES = "CREATE TABLE `tournees` ( `Code` TEXT NOT NULL, " +
    		"`Intitule` TEXT NOT NULL, " +
    		"`idAgence` INTEGER NOT NULL, " +
    		"PRIMARY KEY (`Code`));";
    
    //Table utilisateurs
    private static final String TABLE_UTILISATEURS = "utilisateurs";
    /**
     * Users are unique by Matricule only. The schema does not stop two rows from sharing the same
     * Login.
     */
    private static final String REQUETE_CREATION_UTILISATEURS = "CREATE TABLE `utilisateurs` (" +
    		" `Matricule` TEXT NOT NULL," +
    		" `Login` TEXT NOT NULL," +
    		" `passWord` TEXT NOT NULL," +
    		" `Admin` INTEGER NOT NULL," +
    		" `Immatriculation` TEXT NOT NULL," +
    		" `Tournee` TEXT NOT NULL," +
    		" `idAgence` INTEGER NOT NULL," +
    		" PRIMARY KEY (`Matricule`));";
    
  //Table vehicules
    private static final String TABLE_VEHICULES = "vehicules";
    /**
     * Single-column table whose only purpose is a list of distinct registrations. Inserting a
     * duplicate Immatriculation fails on the key.
     */
    private static final String REQUETE_CREATION_VEHICULES = "CREATE TABLE `vehicules` ( `Immatriculation` TEXT NOT NULL, " +
    		"PRIMARY KEY (`Immatriculation`));";
    
    //Table parametres
    private static final String TABLE_PARAMETRES = "parametres";
    /**
     * The key is `key` alone, not (type, key). The same key under two different types cannot
     * coexist, and the second insert conflicts.
     */
    private static final String REQUETE_CREATION_PARAMETRES = "CREATE TABLE `parametres` (" +
    		" `type` TEXT NOT NULL," +
    		" `key` TEXT NOT NULL," +
    		" `value` TEXT NOT NULL," +
    		" `libelle` TEXT NOT NULL," +
    		" PRIMARY KEY (`key`));";
    
    
    // Table position
    private static final String TABLE_POSITION = "Position";
    /**
     * This table uses IF NOT EXISTS, so running the statement on a database that already has the
     * table is a no-op rather than an error. Text columns default to '' and counters to 0. The
     * weights and monetary values (fPoids, fVal_DE, fVal_RE, fMontantPortDu, fMontantAssigne) are
     * left nullable, so a missing amount reads as NULL, not 0.
     */
    private static final String REQUETE_CREATION_POSITION = "CREATE TABLE IF NOT EXISTS " + TABLE_POSITION + " ( " +
    		"idPosition INTEGER NOT NULL, " +
    		"sNumRecepisse TEXT NOT NULL DEFAULT '', " +
    		"sCabRecepisse TEXT NOT NULL DEFAULT '', " +
    		"fPoids REAL, " +
    		"iNbUM INTEGER NOT NULL DEFAULT 0, " +
    		"iNbPalette INTEGER NOT NULL DEFAULT 0, " +
    		"fVal_DE REAL, " +
    		"sDev_DE TEXT NOT NULL DEFAULT '', " +
    		"fVal_RE REAL, " +
    		"sDev_RE TEXT NOT NULL DEFAULT '', " +
    		"sNomDestinataire TEXT NOT NULL DEFAULT '', " +
    		"sNom2Destinataire TEXT NOT NULL DEFAULT '', " +
    		"sAdresse1Destinataire TEXT NOT NULL DEFAULT '', " +
    		"sAdresse2Destinataire TEXT NOT NULL DEFAULT '', " +
    		"sAdresse3Destinataire TEXT NOT NULL DEFAULT '', " +
    		"sCodePostalDestinataire TEXT NOT NULL DEFAULT '', " +
    		"sVilleDestinataire TEXT NOT NULL DEFAULT '', " +
    		"sCodePaysDestinataire TEXT NOT NULL DEFAULT '', " +
    		"sTelDestinataire TEXT NOT NULL DEFAULT '', " +
    		"sTelDestinatairePortable TEXT NOT NULL DEFAULT '', " +
    		"sNomExpediteur TEXT NOT NULL DEFAULT '', " +
    		"sAdresse1Expediteur TEXT NOT NULL DEFAULT '', " +
    		"sAdresse2Expediteur TEXT NOT NULL DEFAULT '', " +
    		"sAdresse3Expediteur TEXT NOT NULL DEFAULT '', " +
    		"sCodePostalExpediteur TEXT NOT NULL DEFAULT '', " +
    		"sVilleExpediteur TEXT NOT NULL DEFAULT '', " +
    		"sCodePaysExpediteur TEXT NOT NULL DEFAULT '', " +
    		"sTelExpediteur TEXT NOT NULL DEFAULT '', " +
    		"sDateLiv TEXT NOT NULL DEFAULT '', " +
    		"sHeureLiv TEXT NOT NULL DEFAULT '', " +
    		"sDateDebutLiv TEXT NOT NULL DEFAULT '', " +
    		"sHeureDebutLiv TEXT NOT NULL DEFAULT '', " +
    		"sDateFinLiv TEXT NOT NULL DEFAULT '', " +
    		"sHeureFinLiv TEXT NOT NULL DEFAULT '', " +
    		"sHeureDebutEnlevement TEXT NOT NULL DEFAULT '', " +
    		"sHeureFinEnlevement TEXT NOT NULL DEFAULT '', " +
    		"sHeureDebutRamasse1 TEXT NOT NULL DEFAULT '', " +
    		"sHeureFinRamasse1 TEXT NOT NULL DEFAULT '', " +
    		"sHeureDebutRamasse2 TEXT NOT NULL DEFAULT '', " +
    		"sHeureFinRamasse2 TEXT NOT NULL DEFAULT '', " +
    		"sCodeEmb1 TEXT NOT NULL DEFAULT '', " +
    		"iNbEmbCons INTEGER NOT NULL DEFAULT 0, " +
    		"iNbEmbConsReel INTEGER NOT NULL DEFAULT 0, " +
    		"iNbEmbRendu1 INTEGER NOT NULL DEFAULT 0, " +
    		"sCodeEmb2 TEXT NOT NULL DEFAULT '', " +
    		"iNbEmbCons2 INTEGER NOT NULL DEFAULT 0, " +
    		"iNbEmbConsReel2 INTEGER NOT NULL DEFAULT 0, " +
    		"iNbEmbRendu2 INTEGER NOT NULL DEFAULT 0, " +
    		"fMontantPortDu REAL, " +
    		"sDevisePortDu TEXT NOT NULL DEFAULT '', " +
    		"fMontantAssigne REAL, " +
    		"sDeviseAssigne TEXT NOT NULL DEFAULT '', " +
    		"sInstructionLivraison TEXT NOT NULL DEFAULT '', " +
    		"sInstructionEnlevement TEXT NOT NULL DEFAULT '', " +
    		"sRemarques TEXT NOT NULL DEFAULT '', " +
    		"iModeLivraisonEnlevement INT NOT NULL DEFAULT 0, " +
    		"PRIMARY KEY (idPosition));"; 

    // Table UM
    private static final String TABLE_UM = "UM";
    /**
     * Handling units, keyed by idUM, with idPosition pointing at a Position row. No REFERENCES
     * clause exists, so the link is not enforced and deleting a Position leaves its UM rows in
     * place. Several NOT NULL integers (iAImprimer, iFlags, idFlashageDernier and others) have no
     * default and must be given on every insert.
     */
    private static final String REQUETE_CREATION_UM = "CREATE TABLE IF NOT EXISTS " + TABLE_UM + " ( " +
    		"idUM INTEGER NOT NULL, " +
    		"idPosition INTEGER NOT NULL, " +
    		"iNumero INTEGER NOT NULL, " +
    		"sCodeBarre TEXT NOT NULL DEFAULT '', " +
    		"sTypeCodeBarre TEXT NOT NULL DEFAULT '', " +
    		"sCabMaster TEXT NOT NULL DEFAULT '', " +
    		"sCodeBarreSSCC TEXT NOT NULL DEFAULT '', " +
    		"fPoids REAL, " +
    		"bEstActif BOOLEAN NOT NULL DEFAULT 0, " +
    		"iAImprimer INTEGER NOT NULL, " +
    		"fVolume REAL, " +
    		"fLongueur REAL, " +
    		"fLargeur REAL, " +
    		"fHauteur REAL, " +
    		"fMPL REAL, " +
    		"sRefColis TEXT NOT NULL DEFAULT '', " +
    		"sRefColisExpediteur TEXT NOT NULL DEFAULT '', " +
    		"sInfoL1 TEXT NOT NULL DEFAULT '', " +
    		"sInfoL2 TEXT NOT NULL DEFAULT '', " +
    		"sInfoL3 TEXT NOT NULL DEFAULT '', " +
    		"sInfoL4 TEXT NOT NULL DEFAULT '', " +
    		"idFlashageDernier INTEGER NOT NULL, " +
    		"iFlags INTEGER NOT NULL, " +
    		"iNbEmbConsigne INTEGER NOT NULL, " +
    		"sCodeEmb TEXT NOT NULL DEFAULT '', " +
    		"sIdSSCC TEXT NOT NULL DEFAULT '', " +
    		"idDossierDepartArrivage INTEGER NOT NULL, " +
    		"bAvarie BOOLEAN NOT NULL DEFAULT 0, " +
    		"idTiersLocalise INTEGER NOT NULL, " +
    		"idTiersLocaliseExterne INTEGER NOT NULL, " +
    		"idTractionInfos INTEGER NOT NULL, " +
    		"sCodeTravee TEXT NOT NULL DEFAULT '', " +
    		"iStatutAdministratif INTEGER NOT NULL, " +
    		"sInfosSupplementaire1 TEXT NOT NULL DEFAULT '', " +
    		"sCodeBarreSecondaire TEXT NOT NULL DEFAULT '', " +
    		"idTypeConditionnement INTEGER NOT NULL, " +
    		"PRIMARY KEY (idUM));"; 

    // Table log
    private static final String TABLE_LOG = "logs";
    /**
     * Log entries keyed by idLog. The schema gives no default to iEnvoi, so the insert must set
     * it.
     */
    private static final String REQUETE_CREATION_LOG = "CREATE TABLE `logs` (" +
    		" `idLog` INTEGER NOT NULL," +
    		" `iTimestamp` INTEGER NOT NULL," +
    		" `sValeur` TEXT NOT NULL," +
    		" `iEnvoi` INTEGER NOT NULL," +
    		" PRIMARY KEY (`idLog`));";
    
    // Tables et requêtes de création pour le module Ordonnancement
    private static final String TABLE_VOYAGE = "Voyage";
    /**
     * Every column of the Voyage table is NOT NULL. Many have no default, including the actual
     * departure and arrival times, so a voyage that has not started still needs a value for them
     * on insert. The BOOLEAN flags hold 0 or 1.
     */
    private static final String REQUETE_CREATION_VOYAGE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_VOYAGE + " ( " +
            "idVoyage INTEGER NOT NULL, " +
            "sCode TEXT NOT NULL, " +
            "iIndice INTEGER NOT NULL, " +
            "sDateExploitation TEXT NOT NULL, " +
            "idTractionInfos INTEGER NOT NULL, " +
            "idTiersDepart INTEGER NOT NULL, " +
            "idTiersArrivee INTEGER NOT NULL, " +
            "idDepartCamion INTEGER NOT NULL, " +
            "idBordereauDepart INTEGER NOT NULL DEFAULT 0, " +
            "idCamion INTEGER NOT NULL, " +
            "idRemorque INTEGER NOT NULL DEFAULT 0, " +
            "idChauffeur INTEGER NOT NULL, " +
            "sInterimaire TEXT NOT NULL DEFAULT '', " +
            "sChauffeurCommentaires TEXT NOT NULL DEFAULT '', " +
            "sTelChauffeur TEXT NOT NULL DEFAULT '', " +
            "idTractionnaire INTEGER NOT NULL, " +
            "iAppartenanceModule INTEGER NOT NULL DEFAULT 0, " +
            "idTypeVehicule INTEGER NOT NULL, " +
            "bDoublage INTEGER NOT NULL, " +
            "iIndiceOrigineDoublage INTEGER NOT NULL DEFAULT 0, " +
            "sDateHeureDepartTheo TEXT NOT NULL, " +
            "sDateHeureArriveeTheo TEXT NOT NULL, " +
            "sDateHeureBlocage TEXT NOT NULL, " +
            "fMontantAchat REAL NOT NULL, " +
            "bADR BOOLEAN NOT NULL, " +   // 0 ou 1
            "fCapacite REAL NOT NULL, " +
            "sDescription TEXT NOT NULL DEFAULT '', " +
            "sInstructions TEXT NOT NULL, " +
            "bActif BOOLEAN NOT NULL, " +
            "iStatut INTEGER NOT NULL, " +
            "sDateHeureDepartReelle TEXT NOT NULL, " +
            "sDateHeureArriveeReelle TEXT NOT NULL, " +
            "iOrdre INTEGER NOT NULL, " +
            "sCodeProchaineEtape TEXT NOT NULL, " +
            "iStatutSuiviTournee INTEGER NOT NULL DEFAULT 0, " +
            "bListeChargementImprimee BOOLEAN NOT NULL DEFAULT 0, " + // (0 ou 1)
            "bOrdonnancementManuel BOOLEAN NOT NULL DEFAULT 0, " + // (0 ou 1)
            "idTelephoneMobile INTEGER NOT NULL DEFAULT 0, " +
            "PRIMARY KEY (idVoyage))";
    /**
     * Index names share one namespace across the whole database file. These short names, such as
     * sCode or iStatut, therefore cannot be reused for another index or a table. Dropping Voyage
     * removes them, so onCreate can recreate them without a name clash.
     */
    private static final String REQUETE_CREATION_INDEX_VOYAGE1 =
            "CREATE INDEX sCode ON " + TABLE_VOYAGE + " (sCode);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE2 =
            "CREATE INDEX sDateExploitation ON " + TABLE_VOYAGE + " (sDateExploitation);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE3 =
            "CREATE INDEX idTiersDepart ON " + TABLE_VOYAGE + " (idTiersDepart);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE4 =
            "CREATE INDEX idTiersArrivee ON " + TABLE_VOYAGE + " (idTiersArrivee);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE5 =
            "CREATE INDEX idDepartCamion ON " + TABLE_VOYAGE + " (idDepartCamion);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE6 =
            "CREATE INDEX bADR ON " + TABLE_VOYAGE + " (bADR);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE7 =
            "CREATE INDEX iStatut ON " + TABLE_VOYAGE + " (iStatut);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE8 =
            "CREATE INDEX idx_idTractionInfos ON " + TABLE_VOYAGE + " (idTractionInfos);";
    /**
     * This composite index serves lookups that filter on sDateExploitation and then on
     * idTiersDepart and sCode, in that order. A query that filters only on idTiersDepart cannot
     * use it through its leading column.
     */
    private static final String REQUETE_CREATION_INDEX_VOYAGE9 =
            "CREATE INDEX idx_sDateIdTiersDepartSCode ON " + TABLE_VOYAGE + " (" +
            		"sDateExploitation, idTiersDepart, sCode);";
    
    private static final String TABLE_VOYAGE_MISSION = "VoyageMission";
    /**
     * Links a voyage to a position as one mission step. Every column has a default, so an insert
     * can name only the fields it knows. iOrdre starts at -1 when not given, which keeps it apart
     * from any order value of 0 or more. The coordinate columns default to NULL, so a missing
     * coordinate does not read as 0.0.
     */
    private static final String REQUETE_CREATION_VOYAGE_MISSION =
            "CREATE TABLE IF NOT EXISTS " + TABLE_VOYAGE_MISSION + " ( " +
            "idVoyageMission INTEGER NOT NULL, " +
            "idVoyageMissionTMS INTEGER NOT NULL DEFAULT 0, " +
            "iType INTEGER NOT NULL DEFAULT 0, " +
            "sDateExploitation TEXT NOT NULL DEFAULT '', " +
            "idVoyage INTEGER NOT NULL DEFAULT 0, " +
            "idPosition INTEGER NOT NULL DEFAULT 0, " +
            "sLibelle TEXT NOT NULL DEFAULT '', " +
            "sDescription TEXT NOT NULL DEFAULT '', " +
            "iStatutMetier INTEGER NOT NULL DEFAULT 0, " +
            "iStatutTransmission INTEGER NOT NULL DEFAULT 0, " +
            "iOrdre INTEGER NOT NULL DEFAULT -1, " +
            "sDateHeureDebutTheorique TEXT NOT NULL DEFAULT '', " +
            "sDateHeureFinTheorique TEXT NOT NULL DEFAULT '', " +
            "sDateHeureDebutReel TEXT NOT NULL DEFAULT '', " +
            "sDateHeureFinReel TEXT NOT NULL DEFAULT '', " +
            "fLatitudeTheorique REAL DEFAULT NULL, " +
            "fLongitudeTheorique REAL DEFAULT NULL, " +
            "fLatitudeReel REAL DEFAULT NULL, " +
            "fLongitudeReel REAL DEFAULT NULL, " +
            "PRIMARY KEY (idVoyageMission));";
    /**
     * Covers lookups by the id from the TMS side; nothing makes those ids unique.
     */
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION1 =
            "CREATE INDEX idx_VoyageMissionTMS ON " + TABLE_VOYAGE_MISSION + " (idVoyageMissionTMS);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION2 =
            "CREATE INDEX idx_Voyage ON " + TABLE_VOYAGE_MISSION + " (idVoyage);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION3 =
            "CREATE INDEX idx_Position ON " + TABLE_VOYAGE_MISSION + " (idPosition);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION4 =
            "CREATE INDEX idx_DateExploitation ON " + TABLE_VOYAGE_MISSION + " (sDateExploitation);";
    
    private static final String TABLE_VOYAGE_MISSION_TACHE = "VoyageMissionTache";
    /**
     * Tasks attached to a VoyageMission through idVoyageMission, with the same defaults pattern: 0
     * for ids and codes, -1 for order, '' for text.
     */
    private static final String REQUETE_CREATION_VOYAGE_MISSION_TACHE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_VOYAGE_MISSION_TACHE + " ( " +
            "idVoyageMissionTache INTEGER NOT NULL, " +
            "idVoyageMissionTacheTMS INTEGER NOT NULL DEFAULT 0, " +
            "idVoyageMission INTEGER NOT NULL DEFAULT 0, " +
            "iType INTEGER NOT NULL DEFAULT 0, " +
            "iStatut INTEGER NOT NULL DEFAULT 0, " +
            "iMoment INTEGER NOT NULL DEFAULT 0, " +
            "iOrdre INTEGER NOT NULL DEFAULT -1, " +
            "sMessage TEXT NOT NULL DEFAULT '', " +
            "PRIMARY KEY (idVoyageMissionTache));";
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE1 =
            "CREATE INDEX idx_VoyageMissionTacheTMS ON " + TABLE_VOYAGE_MISSION_TACHE + " (idVoyageMissionTacheTMS);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE2 =
            "CREATE INDEX idx_VoyageMission ON " + TABLE_VOYAGE_MISSION_TACHE + " (idVoyageMission);";
    
    private static final String TABLE_VOYAGE_MISSION_TACHE_DONNEE = "VoyageMissionTacheDonnee";
    /**
     * Key and value pairs entered for a task, stored as text under sCle and sSousCle. idVoyage is
     * repeated here so that all data for one voyage can be read through its own index without a
     * join through the task and mission tables.
     */
    private static final String REQUETE_CREATION_VOYAGE_MISSION_TACHE_DONNEE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_VOYAGE_MISSION_TACHE_DONNEE + " ( " +
            "idVoyageMissionTacheDonnee INTEGER NOT NULL, " +
            "idVoyageMissionTacheDonneeTMS INTEGER NOT NULL DEFAULT 0, " +
            "idVoyageMissionTache INTEGER NOT NULL DEFAULT 0, " +
            "idVoyage INTEGER NOT NULL DEFAULT 0, " +
            "iType INTEGER NOT NULL DEFAULT 0, " +
            "iSens INTEGER NOT NULL DEFAULT 0, " +
            "sCle TEXT NOT NULL DEFAULT '', " +
            "sSousCle TEXT NOT NULL DEFAULT '', " + 
            "sValeur TEXT NOT NULL DEFAULT '', " + 
            "sDateHeureSaisie TEXT NOT NULL DEFAULT '', " + 
            "PRIMARY KEY (idVoyageMissionTacheDonnee));";
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE_DONNEE1 =
            "CREATE INDEX idx_VoyageMissionTacheDonneeTMS ON " + TABLE_VOYAGE_MISSION_TACHE_DONNEE + " (idVoyageMissionTacheDonneeTMS);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE_DONNEE2 =
            "CREATE INDEX idx_VoyageMissionTache ON " + TABLE_VOYAGE_MISSION_TACHE_DONNEE + " (idVoyageMissionTache);";
    private static final String REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE_DONNEE3 =
            "CREATE INDEX idx_VoyagePourDonnee ON " + TABLE_VOYAGE_MISSION_TACHE_DONNEE + " (idVoyage);";
    
 
    
    /**
     * The single instance handed out by getOSingleton. It stays null until the first call creates
     * it.
     */
    private static TeliMobileOpenHelper oTelimobileOpenHelperSingleton = null;

    /**
     * Private, so the only way to obtain a helper is getOSingleton. The super call does not open
     * the file; the platform helper opens it, and runs onCreate or onUpgrade if needed, on the
     * first getWritableDatabase or getReadableDatabase call.
     */
    private TeliMobileOpenHelper(Context context)
    {
    	
    	super(context, BASE_NOM, null, BASE_VERSION);
    }
    
    /**
     * The method is synchronized, so two threads calling it at the same time cannot each build a
     * helper. Only the Context from the first call is used to build the instance; contexts passed
     * on later calls are ignored.
     */
    public static synchronized TeliMobileOpenHelper getOSingleton(Context context)
    {
    	
    	if(oTelimobileOpenHelperSingleton == null)
    	{
    		
    		oTelimobileOpenHelperSingleton = new TeliMobileOpenHelper(context);
    	}
    	return oTelimobileOpenHelperSingleton;
    }
    
    /**
     * Creation des tables
     * @param db une base de données sqlite
     * @see SQLiteOpenHelper
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        // On crée les tables

        db.execSQL(REQUETE_CREATION_INFOLIVRAISONS);
        // The statements run in sequence on the same connection. The first ten use plain CREATE
        // TABLE, which would throw if the table existed. That cannot happen on a new file or after
        // onUpgrade has dropped it.
        db.execSQL(REQUETE_CREATION_MISSIONS);
        db.execSQL(REQUETE_CREATION_PHOTOSLIVRAISON);
        db.execSQL(REQUETE_CREATION_POSITIONS);
        db.execSQL(REQUETE_CREATION_STATUTS);
        db.execSQL(REQUETE_CREATION_TOURNEES);
        db.execSQL(REQUETE_CREATION_UTILISATEURS);
        db.execSQL(REQUETE_CREATION_VEHICULES);
        db.execSQL(REQUETE_CREATION_PARAMETRES);
        db.execSQL(REQUETE_CREATION_LOG);
        
        // Creation des tables du module ordonnancement
        db.execSQL(REQUETE_CREATION_VOYAGE);
        // All four scheduling tables must exist before any of the CREATE INDEX statements below,
        // which fail on a missing table.
        db.execSQL(REQUETE_CREATION_VOYAGE_MISSION);
        db.execSQL(REQUETE_CREATION_VOYAGE_MISSION_TACHE);
        db.execSQL(REQUETE_CREATION_VOYAGE_MISSION_TACHE_DONNEE);
        // Creation des index pour la table Voyage
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE1);
        // The index statements have no IF NOT EXISTS, so running them a second time on the same
        // file would throw on the first duplicate name.
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE2);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE3);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE4);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE5);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE6);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE7);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE8);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE9);
        // Creation des index pour la table VoyageMission
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION1);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION2);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION3);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION4);
        // Creation des index pour la table VoyageMissionTache
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE1);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE2);
        // Creation des index pour la table VoyageMissionTacheDonnee
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE_DONNEE1);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE_DONNEE2);
        db.execSQL(REQUETE_CREATION_INDEX_VOYAGE_MISSION_TACHE_DONNEE3);
        
        // Creation des tables du module préparation/secu
        db.execSQL(REQUETE_CREATION_POSITION);
        // UM rows refer to Position through idPosition, but with no declared constraint the order
        // of these two creations is not required by SQLite.
        db.execSQL(REQUETE_CREATION_UM);

        //Creation de la table notification
        db.execSQL(REQUETE_CREATION_NOTIFICATION);

    }
    
    /**
     * Mise a jour des tables
     * @param db une base de donnée sqlite
     * @param version_actuelle version de la base actuelle
     * @param version_nouvelle version de la base suivante
     * @see SQLiteOpenHelper
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int version_actuelle, int version_nouvelle){
    	
    	// On supprime les tables existantes et on les recrée
        db.execSQL("DROP TABLE " + TABLE_INFOLIVRAISONS + ";");
        // onUpgrade ignores both version numbers, so the same full wipe happens whatever the
        // stored version is. These plain DROP TABLE statements require each table to exist: if one
        // is missing, execSQL throws. The platform helper runs this method inside its own
        // transaction, so a throw rolls the database back and leaves the stored version as it was.
        db.execSQL("DROP TABLE " + TABLE_MISSIONS + ";");
        db.execSQL("DROP TABLE " + TABLE_PHOTOSLIVRAISON + ";");
        db.execSQL("DROP TABLE " + TABLE_POSITIONS + ";");
        db.execSQL("DROP TABLE " + TABLE_STATUTS + ";");
        db.execSQL("DROP TABLE " + TABLE_TOURNEES + ";");
        db.execSQL("DROP TABLE " + TABLE_UTILISATEURS + ";");
        db.execSQL("DROP TABLE " + TABLE_VEHICULES + ";");
        db.execSQL("DROP TABLE " + TABLE_PARAMETRES + ";");
        db.execSQL("DROP TABLE " + TABLE_LOG + ";");
        // Suppression des tables du module ordonnancement
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOYAGE + ";");
        // IF EXISTS lets these drops pass when the table is absent. No table declares a foreign
        // key, so the order of the drops does not matter.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOYAGE_MISSION + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOYAGE_MISSION_TACHE + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOYAGE_MISSION_TACHE_DONNEE + ";");
        // Suppression de la table position
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSITION + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UM + ";");

        // Notification is dropped with IF EXISTS like the module tables above, so a database
        // without this table still upgrades.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION + ";");
        // Reuses onCreate so the rebuilt schema always matches a fresh install exactly. All tables
        // are empty afterwards and must be filled again from their source.
        onCreate(db);
    }
}
