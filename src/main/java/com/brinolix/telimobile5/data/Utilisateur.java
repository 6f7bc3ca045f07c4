/*
 * Holds one user's Matricule, Login, password, Admin value, Immatriculation, Tournee and idAgence.
 * It is built from arguments or from a six-string array, and getters and setters give plain access
 * to each field.
 */
package com.brinolix.telimobile5.data;

public class Utilisateur {
    private String Matricule;
    private String Login;
    private String passWord;
    /**
     * Admin is an int rather than a boolean, and the array constructor takes it from column 4 as
     * parsed.
     */
    private int Admin;
    private String Immatriculation;
    private String Tournee;
    private int idAgence;

    public Utilisateur(String p_Matricule, String p_Login, String p_passWord, int p_Admin, String p_Immatriculation, String p_Tournee, int p_idAgence) {
        this.Matricule = p_Matricule;
        this.Login = p_Login;
        this.passWord = p_passWord;
        this.Admin = p_Admin;
        this.Immatriculation = p_Immatriculation;
        this.Tournee = p_Tournee;
        this.idAgence = p_idAgence;
    }
    
    /**
     * The array columns are not in constructor order: 0 Matricule, 1 Login, 2 password, 3 Tournee,
     * 4 Admin, 5 idAgence. Columns 4 and 5 go through Integer.parseInt and throw
     * NumberFormatException if they are not integers. Immatriculation is not read from the array
     * but set to the fixed string "00-AAA-00", so call setImmatriculation if another value is
     * needed.
     */
    public Utilisateur(String[] p_tabUtilisateur) {
        this(p_tabUtilisateur[0], p_tabUtilisateur[1], p_tabUtilisateur[2], Integer.parseInt(p_tabUtilisateur[4]), "00-AAA-00", p_tabUtilisateur[3], Integer.parseInt(p_tabUtilisateur[5]));
    }

    public String getMatricule() {
        return this.Matricule;
    }

    public void setIdAgence(int p_idAgence) {
        this.idAgence = p_idAgence;
    }

    public int getIdAgence() {
        return this.idAgence;
    }

    public void setMatricule(String matricule) {
        Matricule = matricule;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getPassWord() {
        return this.passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getAdmin() {
        return Admin;
    }

    public void setAdmin(int admin) {
        Admin = admin;
    }

    public String getImmatriculation() {
        return Immatriculation;
    }

    public void setImmatriculation(String immatriculation) {
        Immatriculation = immatriculation;
    }

    public String getTournee() {
        return Tournee;
    }

    public void setTournee(String tournee) {
        Tournee = tournee;
    }

    @Override
    public String toString() {
        return "Utilisateur [Matricule=" + Matricule + ", Login=" + Login + ", passWord=" + passWord + ", Admin=" + Admin
                + ", Immatriculation=" + Immatriculation + ", Tournee=" + Tournee + "]";
    }
}
