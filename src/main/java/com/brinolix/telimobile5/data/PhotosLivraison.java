package com.brinolix.telimobile5.data;

/**
 * Photo of a delivery with its upload progress counted in segments; the segment counters and
 * off-WiFi retry count are volatile so that changes made on one thread are seen by another.
 */
public class PhotosLivraison{

    private String dateHeure;
    private String numrecep;
    private int idPhoto;
    private String Chemin;
    private String Nom;
    private String EntTransmis;
    private String DetTransmis;
    /**
     * SegTransmis, SegEnCours and SegTotal are volatile only for visibility: a read-then-write
     * such as an increment is not atomic, so concurrent updates can be lost.
     */
    private volatile int SegTransmis;
    private volatile int SegEnCours;
    private volatile int SegTotal;
    private Double Latitude;
    private Double Longitude;
    /**
     * type is final and has no setter; only the constructor sets it.
     */
    private final String type;
    /**
     * Counter of send attempts made off WiFi; the class itself never changes it, callers set it
     * through the setter.
     */
    private volatile int iNbTentativesEnvoiHorsWifi;


    /**
     * Arguments are stored unchecked; no check links SegTransmis, SegEnCours and SegTotal.
     */
    public PhotosLivraison(String p_dateHeure, String p_numrecep, int p_idphoto, 
                           String p_chemin, String p_nom, String p_enttransmis, 
                           String p_dettransmis, int p_segtransmis, int p_segencours, 
            			   int p_segtotal, Double p_latitude, Double p_longitude,
            			   String p_sType, int p_iNbTentativesEnvoiHorsWifi) {
        this.dateHeure = p_dateHeure;
        this.numrecep = p_numrecep;
        this.idPhoto = p_idphoto;
        this.Chemin = p_chemin;
        this.Nom = p_nom;
        this.EntTransmis = p_enttransmis;
        this.DetTransmis = p_dettransmis;
        this.SegTransmis = p_segtransmis ;
        this.SegEnCours = p_segencours ;
        this.SegTotal = p_segtotal ;
        this.Latitude = p_latitude;
        this.Longitude = p_longitude;
        this.type = p_sType;
        this.iNbTentativesEnvoiHorsWifi = p_iNbTentativesEnvoiHorsWifi;
    }

    /**
     * Retourne date et heure de la photo
     * @return
     */
    public String getDateHeure() {
        return dateHeure;
    }

    /**
     * Setter de la date et heure de la photo
     * @param p_dateHeure
     */
    public void setDateHeure(String p_dateHeure) {
        this.dateHeure = p_dateHeure;
    }

    /**
     * Retourne le numéro récépissé de la photo
     * @return
     */
    public String getNumrecep() {
        return numrecep;
    }

    /**
     * Setter pour le numéro récépissé
     * @param p_numrecep
     */
    public void setNumrecep(String p_numrecep) {
        this.numrecep = p_numrecep;
    }

    /**
     * Retourne idPhoto
     * @return
     */
    public int getIdPhoto() {
        return idPhoto;
    }

    /**
     * Setter de idPhoto
     * @param p_idPhoto
     */
    public void setIdPhoto(int p_idPhoto) {
        this.idPhoto = p_idPhoto;
    }

    /**
     * retourne le chemin de la photo
     * @return
     */
    public String getChemin() {
        return Chemin;
    }

    /**
     * Setter du chemin
     * @param p_Chemin
     */
    public void setChemin(String p_Chemin) {
        this.Chemin = p_Chemin;
    }

    public String getNom() {
        return Nom;
    }

    /**
     * Setter du nom
     * @param p_Nom
     */
    public void setNom(String p_Nom) {
        this.Nom = p_Nom;
    }

    /**
     * Retourne le transmis
     * @return
     */
    public String getEnteteTransmis() {
        return EntTransmis;
    }

    /**
     * Setter du transmis
     * @param p_EntTransmis
     */
    public void setEnteteTransmis(String p_EntTransmis) {
        this.EntTransmis = p_EntTransmis;
    }

    /**
     * Retourne ETat du transfert de la photo
     * @return
     */
    public String getDetailTransmis() {
        return DetTransmis;
    }

    /**
     * Setter pour DetTransmis
     * @param p_DetTransmis
     */
    public void setDetailTransmis(String p_DetTransmis) {
        this.DetTransmis = p_DetTransmis;
    }

    /**
     * Retourn SegTransmis
     * @return
     */
    public int getSegTransmis() {
        return SegTransmis;
    }
    
    /**
     * Setter pour SegTransmis
     * @param p_SegTransmis
     */
    public void setSegTransmis(int p_SegTransmis) {
        this.SegTransmis = p_SegTransmis;
    }

    /**
     * Retourne SegEnCours
     * @return
     */
    public int getSegEnCours() {
        return SegEnCours;
    }

    /**
     * Setter segEncours
     * @param p_SegEnCours
     */
    public void setSegEnCours(int p_SegEnCours) {
        this.SegEnCours = p_SegEnCours;
    }

    /**
     * retourne le nombre total de segements
     * @return
     */
    public int getSegTotal() {
        return SegTotal;
    }

    /**
     * Setter SegTotal
     * @param p_SegTotal
     */
    public void setSegTotal(int p_SegTotal) {
        this.SegTotal = p_SegTotal;
    }

    /**
     * Retourne la latitude
     * @return
     */
    public Double getLatitude() {
        return Latitude;
    }

    /**
     * Setter pour latitude
     * @param p_Latitude
     */
    public void setLatitude(Double p_Latitude) {
        this.Latitude = p_Latitude;
    }

    /**
     * Retourne la longitude
     * @return
     */
    public Double getLongitude() {
        return Longitude;
    }
    
    /**
     * retourne le type de la photo
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * Setter pour longitude
     * @param p_Longitude
     */
    public void setLongitude(Double p_Longitude) {
        this.Longitude = p_Longitude;
    }

    /**
     * Setter du nombre de tentative d'envoi hors WiFi
     * @param p_iNbTentativesEnvoiHorsWifi
     */
    public void setINbTentativesEnvoiHorsWifi(int p_iNbTentativesEnvoiHorsWifi) {
        this.iNbTentativesEnvoiHorsWifi = p_iNbTentativesEnvoiHorsWifi;
    }

    /**
     * Getter du nombre de tentatives d'envoi hors WiFi
     * @return
     */
    public int getINbTentativesEnvoiHorsWifi() {return iNbTentativesEnvoiHorsWifi;}

    @Override
    public String toString() {
        return "PhotosLivraison [dateHeure=" + dateHeure + ", numrecep=" + numrecep + ", idPhoto=" + idPhoto + ", Chemin=" + Chemin + ", Nom=" + Nom + ", EntTransmis=" + EntTransmis + ", DetTransmis=" + DetTransmis
                + ", SegTransmis=" + SegTransmis + ", SegEnCours=" + SegEnCours + ", SegTotal=" + SegTotal + ", Latitude=" + Latitude + ", Longitude=" + Longitude + " type= " + type+" iNbTentativesEnvoiHorsWifi= "+iNbTentativesEnvoiHorsWifi+ "]";
    }

}
