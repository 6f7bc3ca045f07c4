/*
 * Holds one delivery record (timestamps, identifiers, status, GPS coordinates and altitude, a
 * transmission flag and a scan type) and can store itself through InfoLivraisonsDBAdaptateur. An
 * instance is built empty, from all eleven values, or from an 11-string array in a fixed column
 * order. Setters can then change any field before enregistrer passes the object to the database
 * adapter.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;

public class InfoLivraison {

    /**
     * These are the values for iTypeScan, and the empty constructor picks ITYPE_SCAN_POSITION (0).
     * The other constructors and setITypeScan accept any short, so values other than 0 and 1 are
     * not rejected.
     */
    public static final short ITYPE_SCAN_POSITION = 0;
    public static final short ITYPE_SCAN_UM       = 1;
	
    private String DateHeure;
    private String Matricule;
    private String Immatriculation;
    private String numRecep;
    private String Statut;
    private Double Latitude;
    private Double Longitude;
    private String DateHeureGPS;
    private String Transmis;
    private Double Altitude;
    private short iTypeScan;

	/**
	 * Every string starts empty and every number starts at 0.0 rather than null, so getters and
	 * toString return no nulls until a setter stores one.
	 */
	public InfoLivraison() {
		this.DateHeure = "";
		this.Matricule = "";
		this.Immatriculation = "";
		this.numRecep = "";
		this.Statut = "";
		this.Latitude = new Double(0);
		this.Longitude = new Double(0);
		this.DateHeureGPS = "";
		this.Transmis = "";
		this.Altitude = new Double(0);
        this.iTypeScan = ITYPE_SCAN_POSITION;
	}

    public InfoLivraison(String p_DateHeure, String p_Matricule, String p_Immatriculation, String p_numRecep, String p_Statut,
                         Double p_Latitude, Double p_Longitude, String p_DateHeureGPS, String p_Transmis, Double p_Altitude, short p_iTypeScan) {
        DateHeure = p_DateHeure;
        Matricule = p_Matricule;
        Immatriculation = p_Immatriculation;
        numRecep = p_numRecep;
        Statut = p_Statut;
        Latitude = p_Latitude;
        Longitude = p_Longitude;
        DateHeureGPS = p_DateHeureGPS;
        Transmis = p_Transmis;
        Altitude = p_Altitude;
        iTypeScan = p_iTypeScan;
    }

    /**
     * Columns 0 to 10 map in the same order as the full constructor. Columns 5, 6 and 9 go through
     * Double.valueOf and column 10 through Short.parseShort, so a non-numeric value throws
     * NumberFormatException. An array shorter than 11 throws ArrayIndexOutOfBoundsException. For
     * example, "45.5", "4.8", "120" and "1" in those columns give Latitude 45.5, Longitude 4.8,
     * Altitude 120.0 and ITYPE_SCAN_UM.
     */
    public InfoLivraison(String[] p_tabInfoLivraison) {
        this(p_tabInfoLivraison[0], p_tabInfoLivraison[1], p_tabInfoLivraison[2], p_tabInfoLivraison[3],
                p_tabInfoLivraison[4], Double.valueOf(p_tabInfoLivraison[5]), Double.valueOf(p_tabInfoLivraison[6]), p_tabInfoLivraison[7], p_tabInfoLivraison[8],
                Double.valueOf(p_tabInfoLivraison[9]), Short.parseShort(p_tabInfoLivraison[10]));
    }

    public String getDateHeure() {
        return DateHeure;
    }

    public void setDateHeure(String dateHeure) {
        DateHeure = dateHeure;
    }

    public String getMatricule() {
        return Matricule;
    }

    public void setMatricule(String matricule) {
        Matricule = matricule;
    }

    public String getImmatriculation() {
        return Immatriculation;
    }

    public void setImmatriculation(String immatriculation) {
        Immatriculation = immatriculation;
    }

    public String getNumRecep() {
        return numRecep;
    }

    public void setNumRecep(String numRecep) {
        this.numRecep = numRecep;
    }

    public String getStatut() {
        return Statut;
    }

    public void setStatut(String statut) {
        Statut = statut;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getDateHeureGPS() {
        return DateHeureGPS;
    }

    public void setDateHeureGPS(String dateHeureGPS) {
        DateHeureGPS = dateHeureGPS;
    }

    public String getTransmis() {
        return Transmis;
    }

    public void setTransmis(String transmis) {
        Transmis = transmis;
    }

    public Double getAltitude() {
        return Altitude;
    }

    public void setAltitude(Double altitude) {
        Altitude = altitude;
    }

    public short getITypeScan() {
        return iTypeScan;
    }

    public void setITypeScan(short p_iTypeScan) {
        iTypeScan = p_iTypeScan;
    }

    @Override
    public String toString() {
        return "InfoLivraison [DateHeure=" + DateHeure + ", Matricule=" + Matricule + ", Immatriculation=" + Immatriculation
                + ", numRecep=" + numRecep + ", Statut=" + Statut + ", Latitude=" + Latitude + ", Longitude=" + Longitude + ", DateHeureGPS=" + DateHeureGPS
                + ", Transmis=" + Transmis + ", Altitude=" + Altitude + ", iTypeScan=" + iTypeScan + "]";
    }

    /**
     * Each call builds a new InfoLivraisonsDBAdaptateur from the given context and hands this
     * object to insertRemontees. Call it after the setters, since the object is passed as it
     * stands at that moment.
     */
    public void enregistrer(Context p_oContext) {
		InfoLivraisonsDBAdaptateur oDb = new InfoLivraisonsDBAdaptateur(p_oContext);
		oDb.insertRemontees(this);
	}

}
