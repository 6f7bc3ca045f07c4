/*
 * Describes one status (code, libelle, couleur, ordre and the position and UM flags) and keeps
 * static lists of event codes grouped by kind. Each static getter fills its list the first time it
 * is called, then sets its flag so later calls return the same list without adding to it.
 * getTabSCodeEvenementComplet builds the combined list by calling the other getters, which fill
 * themselves on demand, so no call order is needed. The getters return the shared static lists
 * themselves, so a change made by one caller is seen by every later caller.
 */
package com.brinolix.telimobile5.data;

import java.util.ArrayList;

public class Statut {

    private String code;
	private String libelle;
	private String couleur;
    /**
     * ordre is stored as text, so when compared as strings "10" sorts before "9".
     */
    private String ordre;
	private boolean bPourPosition;
	private boolean bPourUM;

    /**
     * These backing lists are final but start empty, and each stays empty until its matching
     * getter runs.
     */
    private static final ArrayList<String> tabSCodeEvenementLivraison = new ArrayList<String>();
    private static final ArrayList<String> tabSCodeEvenementLivraisonRendu = new ArrayList<String>();
    private static final ArrayList<String> tabSCodeEvenementRamasse = new ArrayList<String>();
    private static final ArrayList<String> tabSCodeEvenementRamasseRendu = new ArrayList<String>();
    private static final ArrayList<String> tabSCodeEvenementEnlevement = new ArrayList<String>();
    private static final ArrayList<String> tabSCodeEvenementEnlevementRendu = new ArrayList<String>();
    private static final ArrayList<String> tabSCodeEvenementComplet = new ArrayList<String>();

    /**
     * There is one flag per list, set to true right after that list is filled. The codes are
     * therefore added once, however many times the getter is called.
     */
    static private Boolean bChargementLivraison = false;
    static private Boolean bChargementRamasse = false;
    static private Boolean bChargementEnlevement = false;
    static private Boolean bChargementLivraisonRendu = false;
    static private Boolean bChargementRamasseRendu = false;
    static private Boolean bChargementEnlevementRendu = false;
    static private Boolean bChargementComplet = false;
    
    /**
     * This adds six codes directly, then appends the six kind-specific lists, giving 6 + 3 + 7 + 3
     * + 6 + 8 + 3 = 36 entries. RAMREA and RAMNJU are added directly and again from
     * getTabSCodeEvenementRamasseRealisee and getTabSCodeEvenementRamasseRendu. LIVRCA and LIVDOC
     * come from both getTabSCodeEvenementLivraison and getTabSCodeEvenementRamasseRendu. Only 32
     * entries are distinct, so use contains rather than size when reasoning about the list.
     */
    static public ArrayList<String> getTabSCodeEvenementComplet() {
        if (!bChargementComplet) {
            tabSCodeEvenementComplet.add("LIVCFM");
            tabSCodeEvenementComplet.add("ECHCFM");
            tabSCodeEvenementComplet.add("RAMREA");
            tabSCodeEvenementComplet.add("RAMNJU");
            tabSCodeEvenementComplet.add("ENENJU");
            tabSCodeEvenementComplet.add("RENNJU");            
            // join arrays
            tabSCodeEvenementComplet.addAll(getTabSCodeEvenementLivraison());
            tabSCodeEvenementComplet.addAll(getTabSCodeEvenementLivraisonRendu());
            tabSCodeEvenementComplet.addAll(getTabSCodeEvenementEnlevement());
            tabSCodeEvenementComplet.addAll(getTabSCodeEvenementEnlevementRendu());
            tabSCodeEvenementComplet.addAll(getTabSCodeEvenementRamasseRealisee());
            tabSCodeEvenementComplet.addAll(getTabSCodeEvenementRamasseRendu());
            bChargementComplet = true;
        }
        return tabSCodeEvenementComplet;
    }

    static public ArrayList<String> getTabSCodeEvenementRamasseRealisee() {
        if (!bChargementRamasse) {
            tabSCodeEvenementRamasse.add("RAMREA");
            tabSCodeEvenementRamasse.add("RAMAVA");
            tabSCodeEvenementRamasse.add("RAMAVI");
            tabSCodeEvenementRamasse.add("RAMSNC");
            tabSCodeEvenementRamasse.add("RAMTAR");
            tabSCodeEvenementRamasse.add("RAMDIV");
            tabSCodeEvenementRamasse.add("RAMDAF");
            tabSCodeEvenementRamasse.add("RAMCAD");
            bChargementRamasse = true;
        }
        return tabSCodeEvenementRamasse;
    }

    /**
     * This list shares LIVRCA and LIVDOC with getTabSCodeEvenementLivraison, so finding one of
     * those codes does not tell the two lists apart.
     */
    static public ArrayList<String> getTabSCodeEvenementRamasseRendu() {
        if (!bChargementRamasseRendu) {
            tabSCodeEvenementRamasseRendu.add("RAMNJU");
            tabSCodeEvenementRamasseRendu.add("LIVRCA");
            tabSCodeEvenementRamasseRendu.add("LIVDOC");
            bChargementRamasseRendu = true;
        }
        return tabSCodeEvenementRamasseRendu;
    }

    static public ArrayList<String> getTabSCodeEvenementLivraison() {
        if (!bChargementLivraison) {
            tabSCodeEvenementLivraison.add("LIVMQP");
            tabSCodeEvenementLivraison.add("LIVRCA");
            tabSCodeEvenementLivraison.add("LIVDOC");
            bChargementLivraison = true;
        }
        return tabSCodeEvenementLivraison;
    }

    static public ArrayList<String> getTabSCodeEvenementLivraisonRendu() {
        if (!bChargementLivraisonRendu) {
            tabSCodeEvenementLivraisonRendu.add("RENAVA");
            tabSCodeEvenementLivraisonRendu.add("RENAVI");
            tabSCodeEvenementLivraisonRendu.add("RENSNC");
            tabSCodeEvenementLivraisonRendu.add("RENTAR");
            tabSCodeEvenementLivraisonRendu.add("RENDIV");
            tabSCodeEvenementLivraisonRendu.add("RENDAF");
            tabSCodeEvenementLivraisonRendu.add("RENCAD");
            bChargementLivraisonRendu = true;
        }
        return tabSCodeEvenementLivraisonRendu;
    }

    static public ArrayList<String> getTabSCodeEvenementEnlevement() {
        if (!bChargementEnlevement) {
            tabSCodeEvenementEnlevement.add("ECHMQP");
            tabSCodeEvenementEnlevement.add("ECHRCA");
            tabSCodeEvenementEnlevement.add("ENLDOC");
            bChargementEnlevement = true;
        }
        return tabSCodeEvenementEnlevement;
    }

    static public ArrayList<String> getTabSCodeEvenementEnlevementRendu() {
        if (!bChargementEnlevementRendu) {
            tabSCodeEvenementEnlevementRendu.add("ENEFCO");
            tabSCodeEvenementEnlevementRendu.add("ENEDAF");
            tabSCodeEvenementEnlevementRendu.add("ENECAD");
            tabSCodeEvenementEnlevementRendu.add("ENEDIA");
            tabSCodeEvenementEnlevementRendu.add("ENEDEM");
            tabSCodeEvenementEnlevementRendu.add("ENENRV");
            bChargementEnlevementRendu = true;
        }
        return tabSCodeEvenementEnlevementRendu;
    }

    /**
     * Arguments are stored as given, and the code is not checked against the static lists, so a
     * Statut may carry any code.
     */
    public Statut(String code, String libelle, String couleur, String ordre, boolean p_bPourPosition, boolean p_bPourUM) {
        this.code = code;
        this.libelle = libelle;
        this.couleur = couleur;
        this.ordre = ordre;
        this.bPourPosition = p_bPourPosition;
        this.bPourUM = p_bPourUM;
    }
    
    /**
     * Columns 0 to 3 are read as code, libelle, couleur and ordre. Columns 4 and 5 are true only
     * for the exact string "1", so "0", "true" or " 1" give false, and a null there throws
     * NullPointerException. An array shorter than 6 throws ArrayIndexOutOfBoundsException.
     */
    public Statut(String[] p_tabStatut) {
        this(p_tabStatut[0], p_tabStatut[1], p_tabStatut[2], p_tabStatut[3], 
             p_tabStatut[4].equals("1") ? true : false,
             p_tabStatut[5].equals("1") ? true : false);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getCouleur() {
        return couleur;
    }

    public void setCouleur(String couleur) {
        this.couleur = couleur;
    }

    public String getOrdre() {
        return ordre;
    }

    public void setOrdre(String ordre) {
        this.ordre = ordre;
    }

    public boolean getBPourPosition() { return bPourPosition; }
   
    public void setBPourPosition(boolean p_bPourPosition) { bPourPosition = p_bPourPosition; }

    public boolean getBPourUM() { return bPourUM; }

    public void setBPourUM(boolean p_bPourUM) { bPourUM = p_bPourUM; }

    @Override
    public String toString() {
        return "Statut [code=" + this.code + ", libelle=" + this.libelle + ", couleur=" + this.couleur + ", ordre=" + this.ordre + ", bPourPosition=" + bPourPosition + ", bPourUM=" + bPourUM + "]";
    }

}
