/*
 * Holds the application's settings in one lazily built shared instance. getShared constructs it
 * once: it reads the device identifier when the phone permission flag allows, then lets key/value
 * rows from the parameters table replace the field defaults. enregistrerEnBdd writes the current
 * field values back under the same keys, so save and load must use matching key strings. Static
 * helpers create and remove the app's folders on external storage, read the server address from an
 * ini file there, pick the scanner activity from sLecteurCode, check barcode types against
 * sListeCab, and compare the available version with the built one to start an update download.
 */
package com.brinolix.telimobile5.configuration;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.brinolix.telimobile5.data.CClasse;
import com.brinolix.telimobile5.data.Parametre;
import com.brinolix.telimobile5.dbadapter.ParametresDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.lecteur.CaptureActivity;
import com.brinolix.telimobile5.lecteur.KeyboardActivity;
import com.brinolix.telimobile5.lecteur.LaserActivity;
import com.brinolix.telimobile5.tools.ReadWriteFile;
import com.brinolix.telimobile5.tools.UpdateApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public class CPropriete {


    /**
     * Version of this build. hasNewVersion splits it on dots and requires exactly three numeric
     * parts.
     */
    public static final String VERSION_TELIMOBILE = "2.3.5";


    /**
     * Created by the first getShared call and reused afterwards. Nothing in this class sets it
     * back to null, so the constructor's database load runs once.
     */
    private static CPropriete oProprieteSingleton = null;

    //Identification
    public String sNumeroTelephone;


    /**
     * These initializers are the defaults used when the parameters table has no row for a key or a
     * row fails to parse. chargerFromBdd overwrites them one by one.
     */
    public int iPrecisionGPS = 46;
    public int iNbMetreMinMajPosition = 5;
    public int iNbSecondeMinMajPosition = 10;
    public Boolean bPhotoWifi = true;
    public int iNbMinuteEntreEnvoi = 1;
    public int iNbJourConservationDonnees = 10;
    public String sRepertoirePhoto = "";

    /**
     * Private and used only inside this class. enregistrerEnBdd stores it under the key sUrl,
     * while getSUrl reads an address separately from url.ini.
     */
    private String sUrl= "http://www.server.example/main/indata.php";
    /**
     * Semicolon-separated list of accepted barcode format names, checked by etreCabValide.
     */
    public String sListeCab = "CODE_128;QR_CODE";
    public int iTailleImage = 650;
    public int iCompressionImage = 75;
    public Boolean bDebug = true;
    /**
     * Chooses the scanner activity in getLecteurClass; the default zxing maps to CaptureActivity.
     */
    public String sLecteurCode = "zxing";
    public int iTaillePhotos = 2000;
    /**
     * Starts equal to the built version, so hasNewVersion finds nothing newer unless the
     * parameters table supplies a higher value under the key dVersionAppDispo.
     */
    public String sVersionAppDispo = VERSION_TELIMOBILE;

    public boolean bScanEnContinu = false;
    public boolean bScanAuColis = false;
    public int iJouerSonOnClick = 0;
    public Boolean bReinitialiserTournee = false;
    public String sWsUrl = "";
    public String sWsLogin = "";
    public String sWsMdp = "";
    public int iModeIdentification = 0;

    public boolean bScanCameraAvecLumiereAllumee = true;
    public boolean bScanRecepisseRafale = false;


    /**
     * Returns the contents of url.ini with every space removed, or the built-in default address
     * when the file is absent or its stripped content is exactly KO. Only the file's existence is
     * tested here; the reading itself goes through ReadWriteFile.readFileIni with the bare file
     * name.
     */
    public static String getSUrl(Context m_oContext) {
        File fichierUrl = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/ini/url.ini");
        String sSortie="http://www.server.example/main/indata.php";
        String sErreur;
        if (fichierUrl.exists()) {
             String sortie = ReadWriteFile.readFileIni("url.ini");

            sSortie=sortie;
            // The first character and the URL-encoded form below are computed only to be written
            // to the trace log; neither affects the returned value.
            sErreur = sSortie.substring(0, 1);
            String encodedurl="";
            try {
                encodedurl = URLEncoder.encode(sortie, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            GDLog.trace_CHARGEMENT_PROPRIETE("sortie1encodedurl ("+encodedurl.length()+"):"+encodedurl);

            GDLog.trace_CHARGEMENT_PROPRIETE("sortie1 ("+sortie.length()+") ("+sErreur+"):"+sortie);

            // Spaces are stripped before the KO test, so a file containing K O with a space
            // between the letters becomes KO and also yields the default address.
            String encod = sortie.replace(" ", "");
            sortie=encod;
            GDLog.trace_CHARGEMENT_PROPRIETE("sortie1 ("+sortie.length()+") ("+sErreur+"):"+sortie);

            sSortie = sortie;
            GDLog.trace_CHARGEMENT_PROPRIETE("sortie3 ("+sortie.length()+") ("+sErreur+"):"+sortie);

            if (!sSortie.equals("KO")) {
                sSortie=sortie;
                GDLog.trace_CHARGEMENT_PROPRIETE("sortie4 ("+sortie.length()+") ("+sErreur+"):"+sortie);
            } else {
                sSortie = "http://www.server.example/main/indata.php";
                GDLog.trace_CHARGEMENT_PROPRIETE("sortie5 ("+sortie.length()+") ("+sErreur+"):"+sortie);
            }
        }else{
            sSortie="http://www.server.example/main/indata.php";
            GDLog.trace_CHARGEMENT_PROPRIETE("sortie444444444444");
        }
        return sSortie;
    }


    /**
     * Creates the app's folder tree under external storage. mkdirs also creates missing parents
     * and leaves existing folders as they are, so repeated calls change nothing already present.
     */
    public static void creerRepertoires(){


        File repertoire = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/");
        repertoire.mkdirs();

        //photoV1
        File repertoirePhotoV1 = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/photoV1/");
        repertoirePhotoV1.mkdirs();

        //photoV2
        File repertoirePhotoV2 = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/photoV2/");
        repertoirePhotoV2.mkdirs();

        //trace
        File repertoireTrace = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/trace/");
        repertoireTrace.mkdirs();

        //ini
        File repertoireIni = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/ini/");
        repertoireIni.mkdirs();
        File fichierUrl = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/ini/url.ini");
        // url.ini is seeded with the default address only when it does not exist yet, so an
        // address edited on the device survives later calls. An IOException is printed, and the
        // Exception folder below is still created.
        if (!fichierUrl.exists()) {
            try {
                fichierUrl.createNewFile();
                fichierUrl.setWritable(true);
                FileOutputStream fOut = new FileOutputStream(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/ini/url.ini");
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "UTF-8");
                myOutWriter.append("http://www.server.example/main/indata.php");
                myOutWriter.close();
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Exception
        File repertoireException = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/Exception/");
        repertoireException.mkdirs();
    }


    /**
     * File.delete removes a folder only when it is empty. Folders that still hold photos or traces
     * therefore stay in place, and their success line is not logged. The photo folder handled here
     * is not one that creerRepertoires creates.
     */
    public static void supprimerRepertoires(){
        File repertoirePhotoV1 = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/photoV1/");
        if(repertoirePhotoV1.delete()){
            GDLog.trace_PHOTO("OK photoV1 supprimé");
        }
        File repertoirePhotoV2 = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/photoV2/");
        if(repertoirePhotoV2.delete()){
            GDLog.trace_PHOTO("OK photoV2 supprimé");
        }
        File repertoireTrace = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/trace/");
        if(repertoireTrace.delete()){
            GDLog.trace_PHOTO("OK trace supprimé");
        }
        File repertoirePhoto = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/photo/");
        if(repertoirePhoto.delete()){
            GDLog.trace_PHOTO("OK photoV1 supprimé");
        }
        GDLog.trace_PHOTO("supprimerRepertoires FIN");
    }

    /**
     * Builds the instance on first use with the given context. Later calls return that same
     * instance and ignore their context argument.
     */
    public static CPropriete getShared(Context m_oContext){
        if (oProprieteSingleton == null) {
            oProprieteSingleton = new CPropriete(m_oContext);
        }
        return oProprieteSingleton;
    }

    /**
     * These path helpers return the same folders that creerRepertoires makes. Each path ends in a
     * slash, so a file name can be appended directly.
     */
    public static String getSRepertoirePhotoV2(){
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/photoV2/";
    }

    public static String getSRepertoirePhotoV1(){
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/photoV1/";
    }

    public static String getSRepertoireIni(){
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/ini/";
    }

    public static String getSRepertoireTrace(){
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/teliMobile/trace/";
    }

    /**
     * Maps sLecteurCode to an activity class. zxing gives CaptureActivity and clavier gives
     * KeyboardActivity; plus, datawedge, cipherlab and any unrecognised value all give
     * LaserActivity.
     */
    public static Class getLecteurClass(Context m_oContext){
        CPropriete oPropriete = CPropriete.getShared(m_oContext);
        Class oLecteur;
        switch(oPropriete.sLecteurCode) {
            case "plus":
                oLecteur=LaserActivity.class;
                break;
            case "datawedge":
                oLecteur=LaserActivity.class;
                break;
            case "cipherlab":
                oLecteur=LaserActivity.class;
                break;
            case "zxing":
                oLecteur=CaptureActivity.class;
                break;
            case "clavier":
                oLecteur=KeyboardActivity.class;
                break;
            default:oLecteur=LaserActivity.class;
        }
        return oLecteur;
    }

    /**
     * Field initializers have already run by this point, so values loaded from the database
     * replace them, and a key absent from the table keeps its initializer.
     */
    private CPropriete(Context m_oContext){
        initialiser(m_oContext);
        chargerFromBdd(m_oContext);
    }

    /**
     * sNumeroTelephone is filled from TelephonyManager.getDeviceId only when
     * CPermission.bTelephone is true; otherwise it stays null. Because that flag starts true, it
     * reflects the real grant state only after chargerPermission has run.
     */
    private void initialiser(Context m_oContext) {

        TelephonyManager tm = (TelephonyManager)m_oContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (CPermission.bTelephone){
            this.sNumeroTelephone = tm.getDeviceId();
        }

    }

    /**
     * Empties the parameters table, then inserts one row per setting from the shared instance. The
     * key strings must match the cases in chargerFromBdd: sVersionAppDispo is stored as
     * dVersionAppDispo and sWsUrl as sWsURL, and the loader uses those same spellings.
     */
    public static void enregistrerEnBdd(Context m_oContext){

        CPropriete oPropriete = CPropriete.getShared(m_oContext);

            ParametresDBAdaptateur pda = new ParametresDBAdaptateur(m_oContext);
            // Truncation comes first, so once the inserts finish the table holds only the rows
            // inserted below and none from earlier saves.
            pda.TruncateTable();


            pda.insertParametres(new Parametre("iPrecisionGPS",oPropriete.iPrecisionGPS));
            pda.insertParametres(new Parametre("iNbMetreMinMajPosition",oPropriete.iNbMetreMinMajPosition));
            pda.insertParametres(new Parametre("iNbSecondeMinMajPosition",oPropriete.iNbSecondeMinMajPosition));
            pda.insertParametres(new Parametre("bPhotoWifi",oPropriete.bPhotoWifi));
            pda.insertParametres(new Parametre("iNbMinuteEntreEnvoi",oPropriete.iNbMinuteEntreEnvoi));
            pda.insertParametres(new Parametre("iNbJourConservationDonnees",oPropriete.iNbJourConservationDonnees));
            pda.insertParametres(new Parametre("sRepertoirePhoto",oPropriete.sRepertoirePhoto));

        pda.insertParametres(new Parametre("sUrl",oPropriete.sUrl));
            pda.insertParametres(new Parametre("sListeCab",oPropriete.sListeCab));
            pda.insertParametres(new Parametre("iTailleImage",oPropriete.iTailleImage));
            pda.insertParametres(new Parametre("iCompressionImage",oPropriete.iCompressionImage));
            pda.insertParametres(new Parametre("bDebug",oPropriete.bDebug));
            pda.insertParametres(new Parametre("sLecteurCode",oPropriete.sLecteurCode));
            pda.insertParametres(new Parametre("iTaillePhotos",oPropriete.iTaillePhotos));
            pda.insertParametres(new Parametre("dVersionAppDispo",oPropriete.sVersionAppDispo));
            pda.insertParametres(new Parametre("bScanEnContinu",oPropriete.bScanEnContinu));
            pda.insertParametres(new Parametre("bScanAuColis",oPropriete.bScanAuColis));
            pda.insertParametres(new Parametre("iJouerSonOnClick",oPropriete.iJouerSonOnClick));
            pda.insertParametres(new Parametre("bScanCameraAvecLumiereAllumee",oPropriete.bScanCameraAvecLumiereAllumee));
            pda.insertParametres(new Parametre("bScanRecepisseRafale",oPropriete.bScanRecepisseRafale));

        pda.insertParametres(new Parametre("sWsURL",oPropriete.sWsUrl));
            pda.insertParametres(new Parametre("sWsLogin",oPropriete.sWsLogin));
            pda.insertParametres(new Parametre("sWsMdp",oPropriete.sWsMdp));
        pda.insertParametres(new Parametre("iModeIdentification",oPropriete.iModeIdentification));
        pda.insertParametres(new Parametre("bReinitialiserTournee", oPropriete.bReinitialiserTournee));
    }

    /**
     * Reads every stored row and assigns its value to the matching field. Integers are parsed with
     * Integer.parseInt and booleans with CClasse.parseBoolean, while string fields take the value
     * as is. Rows whose key has no case are skipped without any message.
     */
    private void chargerFromBdd (Context m_oContext){
        ParametresDBAdaptateur pda= new ParametresDBAdaptateur(m_oContext);

        ArrayList<Parametre> tabOParametre = pda.getAllParametres();
        Iterator<Parametre> its= tabOParametre.iterator();
        Parametre oParametre;
        while (its.hasNext()){
            // The try sits inside the loop. A row whose integer value fails to parse, for example
            // iTailleImage stored as 65a, leaves that field at its current value, and loading
            // continues with the next row. Only NumberFormatException is caught here.
            oParametre = its.next(); try{
                switch (oParametre.getKey()){

                    case "iPrecisionGPS": this.iPrecisionGPS = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iPrecisionGPS-> " +this.iPrecisionGPS);
                        break;
                    case "iNbMetreMinMajPosition": this.iNbMetreMinMajPosition = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iNbMetreMinMajPosition-> " +this.iNbMetreMinMajPosition);
                        break;
                    // The key iNbMinuteMinMajPosition falls through to the next case, so its value
                    // is stored in iNbSecondeMinMajPosition as is, with no conversion.
                    case "iNbMinuteMinMajPosition":
                    case "iNbSecondeMinMajPosition": this.iNbSecondeMinMajPosition = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iNbSecondeMinMajPosition-> " +this.iNbSecondeMinMajPosition);
                        break;
                    case "bPhotoWifi": this.bPhotoWifi = CClasse.parseBoolean(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("bPhotoWifi-> " +this.bPhotoWifi);
                        break;
                    case "iNbMinuteEntreEnvoi": this.iNbMinuteEntreEnvoi = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iNbMinuteEntreEnvoi-> " +this.iNbMinuteEntreEnvoi);
                        break;
                    case "iNbJourConservationDonnees": this.iNbJourConservationDonnees = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iNbJourConservationDonnees-> " +this.iNbJourConservationDonnees);
                        break;
                    case "sListeCab": this.sListeCab = oParametre.getValue();
                        GDLog.trace_CHARGEMENT_PROPRIETE("sListeCab-> " +this.sListeCab);
                        break;
                    case "iTailleImage": this.iTailleImage = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iTailleImage-> " +this.iTailleImage);
                        break;
                    case "iCompressionImage": this.iCompressionImage = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iCompressionImage-> " +this.iCompressionImage);
                        break;
                    case "bDebug": this.bDebug = CClasse.parseBoolean(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("bDebug-> " +this.bDebug);
                        break;
                    case "sLecteurCode": this.sLecteurCode = oParametre.getValue();
                        GDLog.trace_CHARGEMENT_PROPRIETE("sLecteurCode-> " +this.sLecteurCode);
                        break;
                    case "iTaillePhotos": this.iTaillePhotos = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iTaillePhotos-> " +this.iTaillePhotos);
                        break;
                    case "dVersionAppDispo": this.sVersionAppDispo = oParametre.getValue();
                        GDLog.trace_CHARGEMENT_PROPRIETE("sVersionAppDispo-> " +this.sVersionAppDispo);
                        break;
                    case "bScanEnContinu": this.bScanEnContinu = CClasse.parseBoolean(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("bScanEnContinu-> " +this.bScanEnContinu);
                        break;
                    case "bScanAuColis": this.bScanAuColis = CClasse.parseBoolean(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("bScanAuColis-> " +this.bScanAuColis);
                        break;
                    case "iJouerSonOnClick": this.iJouerSonOnClick = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iJouerSonOnClick-> " +this.iJouerSonOnClick);
                        break;
                    case "bScanCameraAvecLumiereAllumee": this.bScanCameraAvecLumiereAllumee = CClasse.parseBoolean(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("bScanCameraAvecLumiereAllumee-> " +this.bScanCameraAvecLumiereAllumee);
                        break;
                    case "bScanRecepisseRafale": this.bScanRecepisseRafale = CClasse.parseBoolean(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("bScanRecepisseRafale-> " + bScanRecepisseRafale);
                        break;

                    case "sWsURL": this.sWsUrl = oParametre.getValue();
                        GDLog.trace_CHARGEMENT_PROPRIETE("sWsURL-> " + sWsUrl);
                        break;
                    case "sWsLogin": this.sWsLogin = oParametre.getValue();
                        GDLog.trace_CHARGEMENT_PROPRIETE("sWsLogin-> " + sWsLogin);
                        break;
                    case "sWsMdp": this.sWsMdp = oParametre.getValue();
                        // The value of sWsMdp is kept out of the trace log; only asterisks are
                        // written.
                        GDLog.trace_CHARGEMENT_PROPRIETE("sWsMdp-> ****");
                        break;
                    case "iModeIdentification": this.iModeIdentification = Integer.parseInt(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("iModeIdentification-> " + iModeIdentification);
                        break;
                    case "bReinitialiserTournee": this.bReinitialiserTournee = CClasse.parseBoolean(oParametre.getValue());
                        GDLog.trace_CHARGEMENT_PROPRIETE("bReinitialiserTournee-> " +this.bReinitialiserTournee);
                        break;
                }

            }catch(NumberFormatException oNumberFormatException){
                oNumberFormatException.printStackTrace();
            }
        }
    }

    /**
     * Returns iTailleImage from the shared instance, building that instance first if needed.
     */
    public static int getITailleImage(Context m_oContext) {

        CPropriete oPropriete = CPropriete.getShared(m_oContext);
     return oPropriete.iTailleImage;
    }

    /**
     * Splits sListeCab on semicolons and returns true only when m_sCodeLu exactly matches one
     * entry, with case counting. With the default CODE_128;QR_CODE, QR_CODE is accepted, while
     * qr_code and CODE_39 are rejected.
     */
    public static boolean etreCabValide(String m_sCodeLu, Context m_oContext){

        CPropriete oPropriete = CPropriete.getShared(m_oContext);
        String sListeCab = oPropriete.sListeCab;
        String[] Codes = sListeCab.split(";");
        boolean cabValide = false;
        int i = 0;
        while (i < Codes.length )
        {
            if (Codes[i].equals(m_sCodeLu))
            {
                cabValide = true;
                break;
            }
            i++;
        }
        return cabValide;
    }


    /**
     * Compares VERSION_TELIMOBILE with sVersionAppDispo part by part and starts an UpdateApp
     * download when the available version is higher. It returns true on every path, including
     * after an exception has been logged through GDLog.
     */
    public static boolean hasNewVersion(Activity m_oActivity){
        CPropriete oPropriete = CPropriete.getShared(m_oActivity);
        try{
            //Test si une nouvelle version est disponible
            boolean bNouvelleVersion = false;
            String sVersionActuelle = CPropriete.VERSION_TELIMOBILE;
            String sVersionDisponible = oPropriete.sVersionAppDispo;

            // Découper les numéros de versions
            String tabSVersionActuelle [] = sVersionActuelle.split("\\.");
            String tabSVersionDisponible [] = sVersionDisponible.split("\\.");

            // Il faut que les 2 versions aient chacune 3 composantes
            if (tabSVersionActuelle.length != 3){
                // Both strings must have exactly three dot-separated parts. Otherwise an
                // IllegalArgumentException carrying a localized message is thrown and caught by
                // the outer catch.
                throw new IllegalArgumentException(m_oActivity.getApplicationContext().getString(com.brinolix.telimobile5.R.string.version_incorrect));
            }
            if (tabSVersionDisponible.length != 3){
                throw new IllegalArgumentException(m_oActivity.getApplicationContext().getString(com.brinolix.telimobile5.R.string.version_dispo_incorrect));
            }
            // A partir d'ici on est bien sur que les 2 versions sont correctes
            // Comparer un à un les numéros de versions, tant qu'ils sont identiques
            for (int i = 0; i < 3; i++){
                // The first part that differs decides the result. With 2.3.5 built and 2.4.0
                // available, part 0 matches and part 1 has 4 above 3, so the flag is set. With
                // 2.2.9 available, part 1 has 2 below 3 and the loop stops without an update, even
                // though 9 is above 5. A non-numeric part throws NumberFormatException, which is
                // logged.
                int iNumeroActuelle = Integer.parseInt(tabSVersionActuelle[i]);
                int iNumeroDisponible = Integer.parseInt(tabSVersionDisponible[i]);
                if (iNumeroActuelle == iNumeroDisponible ){
                    continue;
                }
                else if (iNumeroDisponible > iNumeroActuelle){
                    // Le nouveau numéro est plus grand, la nouvelle version est supérieure
                    bNouvelleVersion = true;
                    break;
                }
                else {
                    // le numéro actuel est plus grand que le disponible
                    break;
                }
            }

            // The download runs in UpdateApp with this activity as its context. The address passed
            // is fixed and does not depend on the available version number.
            if (bNouvelleVersion == true){
                UpdateApp oUpdateApp = new UpdateApp();
                oUpdateApp.setContext(m_oActivity);
                oUpdateApp.execute("http://downloads.example/app/" + "app-debug.apk");
            }

            return true;

        }
        catch(Exception e){
            GDLog.e(e);
        }
        return true;
    }

}
