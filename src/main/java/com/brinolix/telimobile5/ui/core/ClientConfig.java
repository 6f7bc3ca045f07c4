/*
 * Holds app-wide colour strings with defaults that the UI reads from static fields, and lets
 * stored per-voyage data replace them. charger queries three colour keys for one voyage in turn
 * and overwrites navBarBackground, separator and timer, so readers see the values from the last
 * call.
 */
package com.brinolix.telimobile5.ui.core;

import android.app.Activity;
import android.content.Context;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDonneeDBAdaptateur;

import java.util.ArrayList;

public class ClientConfig {
    public static boolean isClientConfig= true;
    /**
     * Default secondary colour; charger replaces it with the voyage's secondary-colour value when
     * one is stored.
     */
    public static String separator = "#2a3883";
    public static String navBarBackground = "#FFFFFF"; // color primary
    public static String timer = "#deba00";

    public static void update(Activity activity){

        TelimobileClientLogo.downloadImage(activity, "[URL]", "[NAME]");
    }

    /**
     * Each key is looked up separately; a key with no stored rows leaves its field at its current
     * value rather than resetting it.
     */
    public static Boolean charger(Context oContext, int idVoyage) {
        CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();

        CVoyageMissionTacheDonneeDBAdaptateur oVoyageMissionTacheDonneeDBAdaptateur =new CVoyageMissionTacheDonneeDBAdaptateur(oContext);

        ArrayList<CVoyageMissionTacheDonnee> tab = oVoyageMissionTacheDonneeDBAdaptateur.getTabVoyageMissionTacheDonneePourVoyage(idVoyage, CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCOULEUR_PRINCIPALE);
        if (tab.size() > 0) {
            // Every matching row overwrites the field, so the last row in list order wins: rows
            // "#111111" then "#222222" leave "#222222".
            for (int i = 0; i < tab.size(); i++) {
                oVoyageMissionTacheDonnee = tab.get(i);
                ClientConfig.navBarBackground = oVoyageMissionTacheDonnee.getSValeur();
            }
        }
        oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();

        oVoyageMissionTacheDonneeDBAdaptateur =new CVoyageMissionTacheDonneeDBAdaptateur(oContext);

        tab = oVoyageMissionTacheDonneeDBAdaptateur.getTabVoyageMissionTacheDonneePourVoyage(idVoyage, CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCOULEUR_SECONDAIRE);
        if (tab.size() > 0) {
            for (int i = 0; i < tab.size(); i++) {
                oVoyageMissionTacheDonnee = tab.get(i);
                ClientConfig.separator = oVoyageMissionTacheDonnee.getSValeur();
            }
        }
        oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();

        oVoyageMissionTacheDonneeDBAdaptateur =new CVoyageMissionTacheDonneeDBAdaptateur(oContext);

        // The tertiary colour is stored into timer.
        tab = oVoyageMissionTacheDonneeDBAdaptateur.getTabVoyageMissionTacheDonneePourVoyage(idVoyage, CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCOULEUR_TERTIAIRE);
        if (tab.size() > 0) {
            for (int i = 0; i < tab.size(); i++) {
                oVoyageMissionTacheDonnee = tab.get(i);
                ClientConfig.timer = oVoyageMissionTacheDonnee.getSValeur();
            }
        }

        // Returns true whether or not any colour was found.
        return true;
    }
}
