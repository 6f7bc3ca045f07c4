/*
 * Holds the data for one CUM record as plain mutable fields covering barcodes, weight, dimensions,
 * parcel references, four info lines, linked ids, flags and status codes, with one getter and one
 * setter per field. An instance is filled either field by field after the no-argument constructor
 * or all at once through the full constructor. No setter validates or derives anything, so each
 * value is stored exactly as given. Once filled, enregistrer hands the whole object to a
 * CUMDBAdaptateur built from the supplied Context, so values must be set before that call to be
 * included.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.dbadapter.CUMDBAdaptateur;

/**
 * Declares no equals or hashCode, so two instances holding identical field values are still
 * unequal under equals and in hash-based collections.
 */
public class CUM {
    /**
     * Defaults to 0 and is never assigned automatically here; it only changes through the full
     * constructor or setIdUM.
     */
    private long idUM;
    private long idPosition;
    private long iNumero;
    private String sCodeBarre;
    private String sTypeCodeBarre;
    private String sCabMaster;
    private String sCodeBarreSSCC;
    /**
     * Any double is accepted, including negative values or NaN, because neither the constructor
     * nor the setter checks the range.
     */
    private double fPoids;
    private boolean bEstActif;
    /**
     * Kept as a long rather than a boolean, so any numeric value can be stored; nothing here
     * limits it to 0 or 1.
     */
    private long iAImprimer;
    /**
     * Stored independently of the three dimensions below and never computed from them. For
     * example, setting length 1.2, width 0.8 and height 1.0 leaves this at 0.0 until setFVolume is
     * called.
     */
    private double fVolume;
    private double fLongueur;
    private double fLargeur;
    private double fHauteur;
    private double fMPL;
    private String sRefColis;
    private String sRefColisExpediteur;
    private String sInfoL1;
    private String sInfoL2;
    private String sInfoL3;
    private String sInfoL4;
    private long idFlashageDernier;
    /**
     * Held as a single long with no helper to read or combine its parts, so callers must build and
     * test the whole value themselves.
     */
    private long iFlags;
    private long iNbEmbConsigne;
    private String sCodeEmb;
    private String sIdSSCC;
    private long idDossierDepartArrivage;
    private boolean bAvarie;
    private long idTiersLocalise;
    private long idTiersLocaliseExterne;
    private long idTractionInfos;
    private String sCodeTravee;
    private long iStatutAdministratif;
    private String sInfosSupplementaire1;
    private String sCodeBarreSecondaire;
    private long idTypeConditionnement;


    /**
     * Every String starts as the empty string, every number as 0 and both booleans as false. A
     * fresh instance therefore returns no null from any getter until a setter or the full
     * constructor stores one.
     */
    public CUM() {
        this.idUM = 0l;
        this.idPosition = 0l;
        this.iNumero = 0l;
        this.sCodeBarre = "";
        this.sTypeCodeBarre = "";
        this.sCabMaster = "";
        this.sCodeBarreSSCC = "";
        this.fPoids = 0.0d;
        this.bEstActif = false;
        this.iAImprimer = 0l;
        this.fVolume = 0.0d;
        this.fLongueur = 0.0d;
        this.fLargeur = 0.0d;
        this.fHauteur = 0.0d;
        this.fMPL = 0.0d;
        this.sRefColis = "";
        this.sRefColisExpediteur = "";
        this.sInfoL1 = "";
        this.sInfoL2 = "";
        this.sInfoL3 = "";
        this.sInfoL4 = "";
        this.idFlashageDernier = 0l;
        this.iFlags = 0l;
        this.iNbEmbConsigne = 0l;
        this.sCodeEmb = "";
        this.sIdSSCC = "";
        this.idDossierDepartArrivage = 0l;
        this.bAvarie = false;
        this.idTiersLocalise = 0l;
        this.idTiersLocaliseExterne = 0l;
        this.idTractionInfos = 0l;
        this.sCodeTravee = "";
        this.iStatutAdministratif = 0l;
        this.sInfosSupplementaire1 = "";
        this.sCodeBarreSecondaire = "";
        this.idTypeConditionnement = 0l;
    }

    /**
     * Takes all 36 fields positionally, in their declaration order. Several neighbouring
     * parameters share a type, such as the five doubles from fVolume to fMPL, so swapping two of
     * them still compiles and silently stores values in the wrong fields.
     */
    public CUM(long idUM, long idPosition, long iNumero, String sCodeBarre, String sTypeCodeBarre, String sCabMaster, String sCodeBarreSSCC, double fPoids, boolean bEstActif, long iAImprimer, double fVolume, double fLongueur, double fLargeur, double fHauteur, double fMPL, String sRefColis, String sRefColisExpediteur, String sInfoL1, String sInfoL2, String sInfoL3, String sInfoL4, long idFlashageDernier, long iFlags, long iNbEmbConsigne, String sCodeEmb, String sIdSSCC, long idDossierDepartArrivage, boolean bAvarie, long idTiersLocalise, long idTiersLocaliseExterne, long idTractionInfos, String sCodeTravee, long iStatutAdministratif, String sInfosSupplementaire1, String sCodeBarreSecondaire, long idTypeConditionnement) {
        this.idUM = idUM;
        this.idPosition = idPosition;
        this.iNumero = iNumero;
        // Strings are stored as passed with no null check, so unlike the no-argument constructor
        // this path can leave String fields null.
        this.sCodeBarre = sCodeBarre;
        this.sTypeCodeBarre = sTypeCodeBarre;
        this.sCabMaster = sCabMaster;
        this.sCodeBarreSSCC = sCodeBarreSSCC;
        this.fPoids = fPoids;
        this.bEstActif = bEstActif;
        this.iAImprimer = iAImprimer;
        this.fVolume = fVolume;
        this.fLongueur = fLongueur;
        this.fLargeur = fLargeur;
        this.fHauteur = fHauteur;
        this.fMPL = fMPL;
        this.sRefColis = sRefColis;
        this.sRefColisExpediteur = sRefColisExpediteur;
        this.sInfoL1 = sInfoL1;
        this.sInfoL2 = sInfoL2;
        this.sInfoL3 = sInfoL3;
        this.sInfoL4 = sInfoL4;
        this.idFlashageDernier = idFlashageDernier;
        this.iFlags = iFlags;
        this.iNbEmbConsigne = iNbEmbConsigne;
        this.sCodeEmb = sCodeEmb;
        this.sIdSSCC = sIdSSCC;
        this.idDossierDepartArrivage = idDossierDepartArrivage;
        this.bAvarie = bAvarie;
        this.idTiersLocalise = idTiersLocalise;
        this.idTiersLocaliseExterne = idTiersLocaliseExterne;
        this.idTractionInfos = idTractionInfos;
        this.sCodeTravee = sCodeTravee;
        this.iStatutAdministratif = iStatutAdministratif;
        this.sInfosSupplementaire1 = sInfosSupplementaire1;
        this.sCodeBarreSecondaire = sCodeBarreSecondaire;
        this.idTypeConditionnement = idTypeConditionnement;
    }

    /**
     * Each accessor pair below reads or writes exactly one field, with no side effects and no
     * validation.
     */
    public long getIdUM() {
        return this.idUM;
    }

    public void setIdUM(long idUM) {
        this.idUM = idUM;
    }

    public long getIdPosition() {
        return this.idPosition;
    }

    public void setIdPosition(long idPosition) {
        this.idPosition = idPosition;
    }

    public long getINumero() {
        return this.iNumero;
    }

    public void setINumero(long iNumero) {
        this.iNumero = iNumero;
    }

    /**
     * Returns the stored reference directly; it is the empty string on a default-built instance
     * but may be null after the full constructor or setter.
     */
    public String getSCodeBarre() {
        return this.sCodeBarre;
    }

    /**
     * Stores the value unchanged, with no trimming, case change or format check against
     * sTypeCodeBarre.
     */
    public void setSCodeBarre(String sCodeBarre) {
        this.sCodeBarre = sCodeBarre;
    }

    public String getSTypeCodeBarre() {
        return this.sTypeCodeBarre;
    }

    public void setSTypeCodeBarre(String sTypeCodeBarre) {
        this.sTypeCodeBarre = sTypeCodeBarre;
    }

    public String getSCabMaster() {
        return this.sCabMaster;
    }

    public void setSCabMaster(String sCabMaster) {
        this.sCabMaster = sCabMaster;
    }

    public String getSCodeBarreSSCC() {
        return this.sCodeBarreSSCC;
    }

    public void setSCodeBarreSSCC(String sCodeBarreSSCC) {
        this.sCodeBarreSSCC = sCodeBarreSSCC;
    }

    public double getFPoids() {
        return this.fPoids;
    }

    /**
     * Overwrites the weight only; volume and dimensions stay as they were.
     */
    public void setFPoids(double fPoids) {
        this.fPoids = fPoids;
    }

    /**
     * Uses the get prefix rather than is for a boolean, so tools expecting the isX convention will
     * not detect this property.
     */
    public boolean getBEstActif() {
        return this.bEstActif;
    }

    public void setBEstActif(boolean bEstActif) {
        this.bEstActif = bEstActif;
    }

    public long getIAImprimer() {
        return this.iAImprimer;
    }

    public void setIAImprimer(long iAImprimer) {
        this.iAImprimer = iAImprimer;
    }

    public double getFVolume() {
        return this.fVolume;
    }

    /**
     * Does not check the new volume against the stored length, width and height.
     */
    public void setFVolume(double fVolume) {
        this.fVolume = fVolume;
    }

    public double getFLongueur() {
        return this.fLongueur;
    }

    public void setFLongueur(double fLongueur) {
        this.fLongueur = fLongueur;
    }

    public double getFLargeur() {
        return this.fLargeur;
    }

    public void setFLargeur(double fLargeur) {
        this.fLargeur = fLargeur;
    }

    public double getFHauteur() {
        return this.fHauteur;
    }

    public void setFHauteur(double fHauteur) {
        this.fHauteur = fHauteur;
    }

    public double getFMPL() {
        return this.fMPL;
    }

    public void setFMPL(double fMPL) {
        this.fMPL = fMPL;
    }

    public String getSRefColis() {
        return this.sRefColis;
    }

    public void setSRefColis(String sRefColis) {
        this.sRefColis = sRefColis;
    }

    public String getSRefColisExpediteur() {
        return this.sRefColisExpediteur;
    }

    public void setSRefColisExpediteur(String sRefColisExpediteur) {
        this.sRefColisExpediteur = sRefColisExpediteur;
    }

    public String getSInfoL1() {
        return this.sInfoL1;
    }

    public void setSInfoL1(String sInfoL1) {
        this.sInfoL1 = sInfoL1;
    }

    public String getSInfoL2() {
        return this.sInfoL2;
    }

    public void setSInfoL2(String sInfoL2) {
        this.sInfoL2 = sInfoL2;
    }

    public String getSInfoL3() {
        return this.sInfoL3;
    }

    public void setSInfoL3(String sInfoL3) {
        this.sInfoL3 = sInfoL3;
    }

    public String getSInfoL4() {
        return this.sInfoL4;
    }

    public void setSInfoL4(String sInfoL4) {
        this.sInfoL4 = sInfoL4;
    }

    public long getIdFlashageDernier() {
        return this.idFlashageDernier;
    }

    public void setIdFlashageDernier(long idFlashageDernier) {
        this.idFlashageDernier = idFlashageDernier;
    }

    /**
     * Replaces the entire flags value; setting one part means reading the current value, changing
     * it and writing it back.
     */
    public long getIFlags() {
        return this.iFlags;
    }

    public void setIFlags(long iFlags) {
        this.iFlags = iFlags;
    }

    public long getINbEmbConsigne() {
        return this.iNbEmbConsigne;
    }

    /**
     * Accepts any long, including negative counts.
     */
    public void setINbEmbConsigne(long iNbEmbConsigne) {
        this.iNbEmbConsigne = iNbEmbConsigne;
    }

    public String getSCodeEmb() {
        return this.sCodeEmb;
    }

    public void setSCodeEmb(String sCodeEmb) {
        this.sCodeEmb = sCodeEmb;
    }

    public String getSIdSSCC() {
        return this.sIdSSCC;
    }

    public void setSIdSSCC(String sIdSSCC) {
        this.sIdSSCC = sIdSSCC;
    }

    public long getIdDossierDepartArrivage() {
        return this.idDossierDepartArrivage;
    }

    public void setIdDossierDepartArrivage(long idDossierDepartArrivage) {
        this.idDossierDepartArrivage = idDossierDepartArrivage;
    }

    /**
     * Returns false on a default-built instance until setBAvarie or the full constructor sets it.
     */
    public boolean getBAvarie() {
        return this.bAvarie;
    }

    public void setBAvarie(boolean bAvarie) {
        this.bAvarie = bAvarie;
    }

    public long getIdTiersLocalise() {
        return this.idTiersLocalise;
    }

    public void setIdTiersLocalise(long idTiersLocalise) {
        this.idTiersLocalise = idTiersLocalise;
    }

    public long getIdTiersLocaliseExterne() {
        return this.idTiersLocaliseExterne;
    }

    public void setIdTiersLocaliseExterne(long idTiersLocaliseExterne) {
        this.idTiersLocaliseExterne = idTiersLocaliseExterne;
    }

    public long getIdTractionInfos() {
        return this.idTractionInfos;
    }

    public void setIdTractionInfos(long idTractionInfos) {
        this.idTractionInfos = idTractionInfos;
    }

    public String getSCodeTravee() {
        return this.sCodeTravee;
    }

    public void setSCodeTravee(String sCodeTravee) {
        this.sCodeTravee = sCodeTravee;
    }

    /**
     * The status is an unchecked long; no set of allowed values is enforced in this class.
     */
    public long getIStatutAdministratif() {
        return this.iStatutAdministratif;
    }

    public void setIStatutAdministratif(long iStatutAdministratif) {
        this.iStatutAdministratif = iStatutAdministratif;
    }

    public String getSInfosSupplementaire1() {
        return this.sInfosSupplementaire1;
    }

    public void setSInfosSupplementaire1(String sInfosSupplementaire1) {
        this.sInfosSupplementaire1 = sInfosSupplementaire1;
    }

    public String getSCodeBarreSecondaire() {
        return this.sCodeBarreSecondaire;
    }

    public void setSCodeBarreSecondaire(String sCodeBarreSecondaire) {
        this.sCodeBarreSecondaire = sCodeBarreSecondaire;
    }

    public long getIdTypeConditionnement() {
        return this.idTypeConditionnement;
    }

    public void setIdTypeConditionnement(long idTypeConditionnement) {
        this.idTypeConditionnement = idTypeConditionnement;
    }

    /**
     * Builds a new CUMDBAdaptateur from the given Context on every call and passes it this
     * instance. Whatever the fields hold at that moment is what the adapter receives, so all
     * setters must run first. The method returns nothing, so callers get no result back from it.
     */
    public void enregistrer(Context context) {
        CUMDBAdaptateur oUMDBAdaptateur = new CUMDBAdaptateur(context);
        // Passes this object itself, not a snapshot, so the adapter sees the live instance with
        // all of its fields, including idUM.
        oUMDBAdaptateur.replace(this);
    }
}
