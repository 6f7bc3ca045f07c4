/*
 * Holds one GPS fix (time, coordinates, altitude, Vitesse, Satellite, Precision, fCap and a
 * transmission flag) and stores itself through PositionsDBAdaptateur. The constructor takes every
 * field at once, and setters can change any of them before enregistrer passes the object to the
 * adapter.
 */
package com.brinolix.telimobile5.data;

import android.content.Context;

import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;

public class Position {
	
	/**
	 * These class-wide latitude and longitude values are shared by all callers and are separate
	 * from each instance's own Latitude and Longitude. They start at 0.0, and nothing in this
	 * class reads or writes them.
	 */
	public static Double dLatitude = new Double(0);
	public static Double dLongitude = new Double(0);
	
    private String DateHeure;
    private Double Latitude;
    private Double Longitude;
    private Double Altitude;
    private float Vitesse;
    private String Transmis;
    private int Satellite;
    private float Precision;
    private float fCap;

    /**
     * Arguments are stored as given, with no checks. The Double arguments may be null, in which
     * case toString prints "null" for them.
     */
    public Position(String p_DateHeure, Double p_Latitude, Double p_Longitude, Double p_Altitude, float p_Vitesse,
                    String p_Transmis, int p_Satellite, float p_Precision, float p_fCap) {
        this.DateHeure = p_DateHeure;
        this.Latitude = p_Latitude;
        this.Longitude = p_Longitude;
        this.Altitude = p_Altitude;
        this.Vitesse = p_Vitesse;
        this.Transmis = p_Transmis;
        this.Satellite = p_Satellite;
        this.Precision = p_Precision;
        this.fCap = p_fCap;
    }
    
    public String getDateHeure() {
        return DateHeure;
    }

    public void setDateHeure(String dateHeure) {
        DateHeure = dateHeure;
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

    public Double getAltitude() {
        return Altitude;
    }

    public void setAltitude(Double altitude) {
        Altitude = altitude;
    }

    public float getVitesse() {
        return Vitesse;
    }

    public void setVitesse(float vitesse) {
        Vitesse = vitesse;
    }

    public String getTransmis() {
        return Transmis;
    }

    public void setTransmis(String transmis) {
        Transmis = transmis;
    }

    public int getSatellite() {
        return Satellite;
    }

    public void setSatellite(int satellite) {
        Satellite = satellite;
    }

    public float getPrecision() {
        return Precision;
    }

    public void setPrecision(float precision) {
        Precision = precision;
    }
    
    public float getFCap() {
        return fCap;
    }

    public void setFCap(float fCap) {
        this.fCap = fCap;
    }

    @Override
    public String toString() {
        return "Position [DateHeure=" + DateHeure + ", Latitude=" + Latitude + ", Longitude=" + Longitude
                + ", Altitude=" + Altitude + ", Vitesse=" + Vitesse + ", Transmis=" + Transmis + ", Satellite="
                + Satellite + ", Precision=" + Precision + ", fCap=" + fCap + "]";
    }
    
    /**
     * Each call creates a new PositionsDBAdaptateur from the context and passes this object to
     * insertPositions. The adapter therefore receives the fields as they stand at the moment of
     * the call.
     */
    public void enregistrer(Context p_oContext) {
        PositionsDBAdaptateur mda = new PositionsDBAdaptateur(p_oContext);
        mda.insertPositions(this);
    }
    
}
