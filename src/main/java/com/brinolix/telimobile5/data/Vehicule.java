/*
 * Wraps a single immatriculation string, and the array constructor reads only column 0, ignoring
 * any further columns.
 */
package com.brinolix.telimobile5.data;

public class Vehicule {
    private String sImmatriculation;

    public Vehicule(String p_sImmatriculation){
        this.sImmatriculation = p_sImmatriculation;
    }

    public Vehicule(String[] tabVehicule){
        this(tabVehicule[0]);
    }

    public String getImmatriculation() { return sImmatriculation; }
   
    public void setImmatriculation(String p_sImmatriculation) { this.sImmatriculation = p_sImmatriculation; }
   
    @Override
    public String toString() {
        return "Vehicule [sImmatriculation=" + sImmatriculation + "]";
    }
}
