/*
 * Holds a Tournee's code, intitule and idAgence. It is built from arguments, from a three-string
 * array, or empty and then filled by parser. chargerFromLibelle looks one up by libelle through a
 * new TourneesDBAdaptateur.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.dbadapter.TourneesDBAdaptateur;

public class Tournee {

	private String code;
	private String intitule;
	private int idAgence;

    public Tournee(String code, String intitule, int p_idAgence) {
        this.code = code;
        this.intitule = intitule;
        this.idAgence = p_idAgence;
    }

    /**
     * This leaves code and intitule null and idAgence 0 until parser or the setters fill them.
     */
    public Tournee() { }

    /**
     * This uses the same column layout as the array constructor: 0 code, 1 intitule, 2 idAgence. A
     * non-integer in column 2 throws NumberFormatException after code and intitule have already
     * been overwritten.
     */
    public void parser(String[] p_sEnregistrement){
        this.code = p_sEnregistrement[0];
        this.intitule = p_sEnregistrement[1];
        this.idAgence = Integer.parseInt(p_sEnregistrement[2]);
    }

    static public Tournee chargerFromLibelle(String p_sLibelle, Context p_oContext){
        TourneesDBAdaptateur tda = new TourneesDBAdaptateur(p_oContext);
        return tda.getTourneeFromLibelle(p_sLibelle);
    }

    public Tournee(String[] p_tabTournee) {
        this(p_tabTournee[0], p_tabTournee[1], Integer.parseInt(p_tabTournee[2]));
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIdAgence() { return idAgence; }

    public void setIdAgence(int p_idAgence) { this.idAgence = p_idAgence; }

    public String getIntitule() {
        return intitule;
    }

    public void setIntitule(String intitule) {
        this.intitule = intitule;
    }

    @Override
    public String toString() {
        return "Tournee [code=" + code + ", intitule=" + intitule +  ", idAgence=" + idAgence + "]";
    }
}
