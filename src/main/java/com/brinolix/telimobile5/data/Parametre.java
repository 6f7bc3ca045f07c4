package com.brinolix.telimobile5.data;

/**
 * Paramètre de configuration information
 * contient le type le nom et la valeur
 */
public class Parametre {
    private final String type;
    private final String key;
    private final String value;
    private final String libelle;

    public Parametre(String p_sType, String p_sLibelle, String p_sKey, String p_sValue) {
        this.type = p_sType;
        this.key = p_sKey;
        this.value = p_sValue;
        this.libelle = p_sLibelle;
    }

    /**
     * Without a separate label the key is used as the label, as in the integer and boolean
     * constructors.
     */
    public Parametre(String p_sKey, String p_sValue) {
        this.type = "string";
        this.key = p_sKey;
        this.value = p_sValue;
        this.libelle = p_sKey;
    }

    public Parametre(String p_sKey, int p_iValeur) {
        this.type = "integer";
        this.key = p_sKey;
        this.value = Integer.toString(p_iValeur);
        this.libelle = p_sKey;
    }

    /**
     * Stored as "1" or "0". Auto-unboxing means a null Boolean throws NullPointerException here.
     */
    public Parametre(String p_sKey, Boolean p_bBoolean) {
        this.type = "boolean";
        this.key = p_sKey;
        if (p_bBoolean)
            this.value = "1";
        else
            this.value = "0";
       this.libelle = p_sKey;
    }

    /**
     * Get the type
     * @return la constante de type de donnée (string boolean ou integer)
     */
    public String getType(){
        return type;
    }

    /**
     * Get the key
     * @return key
     */
    public String getKey(){
        return key;
    }

    /**
     * Retourne la valeur
     * @return value
     */
    public String getValue(){
        return value;
    }

    /**
     * Retourne le libellé du paramètre
     * @return libelle
     */
    public String getLibelle(){
        return libelle;
    }

    @Override
    public String toString() {
        return "Parametre [type=" + type + ", key=" + key + ", value=" + value + ", libelle=" + libelle + "]";
    }

}
