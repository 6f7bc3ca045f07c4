/*
 * Connects the app to an external barcode-scanner service over Android's Messenger IPC: it
 * forwards scan commands to the service and hands the barcodes it sends back to an
 * ICallbackOnScan. doBindService picks the service from the terminal type and binds to it, and
 * onServiceConnected builds oMessengerEnvoi, registers oMessengerReceptionScan as the reply
 * address, then replays queued commands. Until that messenger exists, each command method stores
 * its code in oFileActionsEnAttente instead of sending it, so commands issued before the
 * connection are not lost. Incoming scans go through CHandlerMessageEntrant to onScan, which
 * cleans the text before calling the callback.
 */
package com.brinolix.telimobile5.materiel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.brinolix.telimobile5.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Holds one binding to one service at a time; oMessengerEnvoi and the pending queue are shared by
 * every command method and by the connection callbacks.
 */
public class CControleLaser {

    /**
     * Must be set through setOCallbackOnScan before the first scan arrives, because onScan calls
     * it directly.
     */
    private ICallbackOnScan oCallbackOnScan = null;
    
    /**
     * The what code of the messages the service sends back to oMessengerReceptionScan; any other
     * code goes to the default Handler handling.
     */
    static final int IREPONSE_ON_SCAN = 10;
    
    /**
     * Le handler qui va recevoir la rép du service
     */
    final Messenger oMessengerReceptionScan = new Messenger(new CHandlerMessageEntrant());
    /**
     * Ici , envoie les demandes au plugin
     */
    Messenger oMessengerEnvoi = null;
    
    
    /**
     * Set by doBindService and cleared by doUnbindService, so unbindService only runs after a
     * bindService call.
     */
    boolean bEstLieAuService = false;

    /**
     * Si vous voulez avoir les traces du scan d'
     * dans le logcat, mettez le à true <br/>
     * A normalement être false
     */
    final boolean bDebug = false;
    
    /**
     * Nom de la classe pour les Logs
     */
    final String TAG = "CONTROLE_LASER";
    
    // les demandes qui ont été demander mais que le service n'était pas encore lier
    // final Queue = FIFO
    final Queue<Integer> oFileActionsEnAttente;

    /*
     * services proposés
     */
    static final int IDEMANDE_DEMARRER_SCAN = 0;
    static final int IDEMANDE_ARRETER_SCAN = 1;
    static final int IDEMANDE_ALTERNER_SCAN = 2;
    static final int IDEMANDE_ACTIVER_PLUGIN_SCAN = 3;
    static final int IDEMANDE_DESACTIVER_PLUGIN_SCAN = 4;
    static final int IDEMANDE_ECOUTER_SCAN = 5;
    static final int IDEMANDE_DESECOUTER_SCAN = 6;
    static final int IDEMANDE_REPRENDRE_APRES_SCAN = 7;
    static final int IDEMANDE_ENREGISTRER_CLIENT = 8;
    static final int IDEMANDE_DESENREGISTRER_CLIENT = 9;
    
    /**
     * Value 10 is already taken by IREPONSE_ON_SCAN, so this request code continues at 11 and no
     * two codes share a value.
     */
    static final int IDEMANDE_ACTIVER_PLUGIN_SCAN_UNIQUE = 11;
    
    
    /**
     * The same context is used to bind and to unbind, and also to show the toasts and read their
     * strings.
     */
    final Context oContext;
    
    // le type du terminal mobile
    String sService;
    
    /**
     * Le constructeur, enregistre le contexte et le type de service
     */
    public CControleLaser(Context p_oContext, String p_sService) {
      // No connection is made here; doBindService must be called before anything is sent, and
      // until then every command is only queued.
      oContext = p_oContext;
      

      // initialisation de la (liste) file d'attente
      oFileActionsEnAttente = new LinkedList<Integer>();

      // enregistrement du type
      sService = p_sService;
    }

    public void setOCallbackOnScan(ICallbackOnScan p_oCallbackOnScan) {
        oCallbackOnScan = p_oCallbackOnScan;
    }
    /**
     * Handler de message reçu
     */
    class CHandlerMessageEntrant extends Handler {
        /**
         * The Handler is built with no Looper argument, so it runs on the thread that created
         * CControleLaser, and that thread needs a Looper.
         */
        public void handleMessage(Message oMessage) {
            switch (oMessage.what) {
                case IREPONSE_ON_SCAN: {
                    if (bDebug) {
                        Log.d(TAG, "on a reçu un message onScan");
                    }
                    // The service puts the code and its symbology in the message Bundle under the
                    // keys sCodeBarre and sSymbologie.
                    Bundle oBundle = oMessage.getData();
                    String sCodeBarre = oBundle.getString("sCodeBarre");
                    String sSymbologie = oBundle.getString("sSymbologie");
                    onScan(sCodeBarre, sSymbologie);
                    break;
                }
               default:
                    super.handleMessage(oMessage);
                    break;
            }
        }
    }    
    
    //------------------------------------------------------------------//
    // ---------------- ACTIONS POUR LE SCANNER CODEBARRE -------------- //
        
    /**
     * Demander de commencer à scanner
     */
    public void demarrerScan() {
        // While no messenger exists (not yet connected, disconnected or unbound), the request code
        // is queued and sent later by reprendreDemandeEnAttente; otherwise it is sent at once. The
        // other command methods follow this same pattern with their own code.
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de faire qu'il demare le scan");
            }
            oFileActionsEnAttente.add(IDEMANDE_DEMARRER_SCAN);
           
            
        } else {
            try {
                // Message.obtain with a null handler creates a message that carries only the what
                // code; the service's Messenger delivers it to the service's own handler.
                Message oMessage = Message.obtain(null, IDEMANDE_DEMARRER_SCAN);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                // A failed send is only printed and is not queued again, so that request is
                // dropped.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Demander d'arreter de scanner
     */
    public void arreterScan() {
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de faire qu'il arrete le scan");
            }
            oFileActionsEnAttente.add(IDEMANDE_ARRETER_SCAN);
            
        } else {
            try {
                Message oMessage = Message.obtain(null, IDEMANDE_ARRETER_SCAN);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Demander d'alterner le scan 
     * (c'est à dire démarrer si il ne scan pas et s'arrete quand il scan)
     */
    public void alternerScan() {
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de faire qu'il altere le scan");
            }
            oFileActionsEnAttente.add(IDEMANDE_ALTERNER_SCAN);
            
        } else {
            try {
                Message oMessage = Message.obtain(null, IDEMANDE_ALTERNER_SCAN);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Demander d'activer le plug in de scan
     */
    public void activerPluginScan() {
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de faire qu'il active le plugin d'écoute");
            }
            oFileActionsEnAttente.add(IDEMANDE_ACTIVER_PLUGIN_SCAN);
            
        } else {
            try {
                Message oMessage = Message.obtain(null, IDEMANDE_ACTIVER_PLUGIN_SCAN);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Demander d'activer le plug in de scan pour une lecture unique
     */
    public void activerPluginScanUnique() {
        // Same pattern as the other commands, but with code 11, which is not in
        // IDEMANDE_ACTIVER_PLUGIN_SCAN's sequence.
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de faire qu'il active le plugin d'écoute");
            }
            oFileActionsEnAttente.add(IDEMANDE_ACTIVER_PLUGIN_SCAN_UNIQUE);
            
        } else {
            try {
                Message oMessage = Message.obtain(null, IDEMANDE_ACTIVER_PLUGIN_SCAN_UNIQUE);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Demander de désactiver le plugin de scan
     */
    public void desactiverPluginScan() {
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de faire qu'il désactive le plugin d'écoute");
            }
            oFileActionsEnAttente.add(IDEMANDE_DESACTIVER_PLUGIN_SCAN);
            
        } else {
            try {
                Message oMessage = Message.obtain(null, IDEMANDE_DESACTIVER_PLUGIN_SCAN);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Demander au plugin d'envoyer les données après un scan
     */
    public void ecouterScan() {
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de dire au plugin d'envoyer les données après un scan");
            }
            oFileActionsEnAttente.add(IDEMANDE_ECOUTER_SCAN);
            
        } else {
            try {
                Message oMessage = Message.obtain(null, IDEMANDE_ECOUTER_SCAN);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Demander au plugin de ne plus envoyer les données après un scan
     */
    public void desecouterScan() {
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de dire au plugin de ne plus envoyer les données après un scan");
            }
            oFileActionsEnAttente.add(IDEMANDE_DESECOUTER_SCAN);
            
        } else {
            try {
                Message oMessage = Message.obtain(null, IDEMANDE_DESECOUTER_SCAN);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Appelé qand le service a finit une lecture
     * Envoie le résultat vers l'activité
     * @param p_sCodeBarre le code barre envoyé par le scanner
     * @param p_sSymbologie la symbologie
     */
    void onScan(String p_sCodeBarre, String p_sSymbologie) {
        if(bDebug){
            Log.d(TAG, "Le code Barre a été Scanné");
        }
        
        // Every carriage return, line feed and tab is removed, wherever it appears in the code,
        // not only at the end: for example "12345\r\n" becomes "12345".
        p_sCodeBarre = p_sCodeBarre.replace("\r","");
        p_sCodeBarre = p_sCodeBarre.replace("\n","");
        p_sCodeBarre = p_sCodeBarre.replace("\t","");
        
        // The symbology is passed on unchanged.
        oCallbackOnScan.onScan(p_sCodeBarre, p_sSymbologie);

    }
    //-- FIN ACTION POUR SCANNER --//
    //------------------------------------------------------------------//
    

    
    //------------------------------------------------------------------//
    // ------------------- REPRISE APRES SCAN --------------------------//
    
    public void reprendreApresScan() {
        // Queues or sends IDEMANDE_REPRENDRE_APRES_SCAN in the same way as the scan commands.
        if (oMessengerEnvoi == null) {
            if (bDebug) {
                Log.e(TAG, "l'objet <oMessengerEnvoi> est null impossible de faire qu'il altere le scan");
            }
            oFileActionsEnAttente.add(IDEMANDE_REPRENDRE_APRES_SCAN);
        } else {
            try {
                Message oMessage = Message.obtain(null, IDEMANDE_REPRENDRE_APRES_SCAN);
                oMessengerEnvoi.send(oMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    //-- FIN REPRISE APRES SCAN --//
    //------------------------------------------------------------------//
    
    
    
    
    
    
    
    
    
    
    
    //------------------------------------------------------------------//
    //---------------------------- UTILITAIRE ------------------------//
    
    

    
    void reprendreDemandeEnAttente() {
        // Called from onServiceConnected only after oMessengerEnvoi has been set, so each replayed
        // command is sent rather than queued again.
        if (bDebug) {
            Log.d(TAG, "reprendreDemandeEnAttente");
        }
        // toutes les demandes faîtes avant l'ouverture de la connexions
        int iNbDemandes = oFileActionsEnAttente.size();
        // The size is read once before the loop, so any request queued again during the replay
        // waits for the next connection instead of looping forever. Requests come out in the order
        // they were made: a queue of [0, 5] sends start-scan and then listen-to-scan.
        for (int i = 0 ; i < iNbDemandes; i++) {
            // on prend la demande et on l'applique
            int iDemande = oFileActionsEnAttente.remove();
            if (bDebug) {
                Log.d(TAG, " il y a une demande en attente + " + iDemande + " (n°" + i + "/" + iNbDemandes + ")");
            }
            switch (iDemande) {
                case IDEMANDE_DEMARRER_SCAN:
                    demarrerScan();
                    break;
                case IDEMANDE_ARRETER_SCAN:
                    arreterScan();
                    break;
                case IDEMANDE_ALTERNER_SCAN:
                    alternerScan();
                    break;
                case IDEMANDE_ACTIVER_PLUGIN_SCAN:
                    activerPluginScan();
                    break;
                case IDEMANDE_DESACTIVER_PLUGIN_SCAN:
                    desactiverPluginScan();
                    break;
                case IDEMANDE_ECOUTER_SCAN:
                    ecouterScan();
                    break;
                case IDEMANDE_DESECOUTER_SCAN:
                    desecouterScan();
                    break;
                case IDEMANDE_REPRENDRE_APRES_SCAN:
                    reprendreApresScan();
                    break;
                case IDEMANDE_ACTIVER_PLUGIN_SCAN_UNIQUE:
                    activerPluginScanUnique();
                    break;
                // Unknown codes are removed from the queue and dropped.
                default:
                    break;
            }
        }
        if (bDebug) {
            Log.d(TAG, "fin reprendreDemandeEnAttente");
        }
    }
    /**
     * Connection au service d'écoute
     */
    private ServiceConnection oServiceConnection = new ServiceConnection() {
        
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (bDebug) {
                Log.d(TAG, "OnServiceConnected");
            }
            
            // Every command sent from here on goes through this Messenger wrapped around the
            // binder the service returned.
            oMessengerEnvoi = new Messenger(service);
            try {
                 // on enregistre ce client auprès du service pour recevoir les scans
                Message oMessage = Message.obtain(null, IDEMANDE_ENREGISTRER_CLIENT);
                // replyTo tells the service where to send scan results, so the client is
                // registered before any queued command is replayed.
                oMessage.replyTo = oMessengerReceptionScan;
                oMessengerEnvoi.send(oMessage);
                
                // foncition qui va reprendre les demandes demander avant que le service soit connecté
                 reprendreDemandeEnAttente();
            } catch (RemoteException e) {
                if (bDebug) {
                    Log.e(TAG, "impossible de dire au plugin qu'il ce connecte");
                }
                Toast.makeText(oContext, oContext.getString(R.string.scan_service), Toast.LENGTH_SHORT).show();
                // Clearing the messenger makes later commands queue again instead of being sent
                // through a failed connection.
                oMessengerEnvoi = null;
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The binding stays in place and bEstLieAuService stays true, so Android can call
            // onServiceConnected again if the service restarts; in the meantime commands are
            // queued.
            if (bDebug) {
                Log.d(TAG, "OnServiceDisconnected");
            }
            Toast.makeText(oContext, oContext.getString(R.string.scan_service), Toast.LENGTH_SHORT).show();
            oMessengerEnvoi = null;
        }
    };

    public void doBindService() {
        if (bDebug) {
            Log.d(TAG, "doBindservice");
        }


        // Son écoute
        String sIntent = null;
        String sPackage = null;
        // Maps the terminal type to the intent action and package of the matching scanner service;
        // only the four listed values bind.
        switch (sService) {
            case "datawedge":
                sIntent = "com.brinolix.teliaescannerdatawedge.service";
                sPackage = "com.brinolix.teliaescannerdatawedge";
                break;
            case "seuic":
                sIntent = "com.brinolix.teliaescannerseuic.service";
                sPackage = "com.brinolix.teliaescannerseuic";
                break;
            case "plus":
                sIntent = "com.brinolix.teliaescannerplus.service";
                sPackage = "com.brinolix.teliaescannerplus";
                break;
            case "cipherlab":
                sIntent = "com.brinolix.teliaescannercipherlab.service";
                sPackage = "com.brinolix.teliaescannercipherlab";
                break;
            default:
                // on previent
                Toast.makeText(oContext, oContext.getString(R.string.type_inconnue) + "(" + sService + ")", Toast.LENGTH_SHORT).show();
                return;
        }
        
        Intent oIntent = new Intent(sIntent);
        // Setting the package makes the intent explicit, which bindService requires on Android 5.0
        // and later.
        oIntent.setPackage(sPackage);
        oContext.bindService(oIntent, oServiceConnection, Context.BIND_AUTO_CREATE);
        // Set as soon as the bind is requested; oMessengerEnvoi only becomes non-null later, when
        // onServiceConnected runs.
        bEstLieAuService = true;
        
    }
//------------------------------------//
  //-------------------------------------//
  //------------------------------------//
    
    public void doUnbindService() {
        if (bDebug) {
            Log.d(TAG, "doUnBindService");
        }
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // this check.
        if (bEstLieAuService) {
            // on prévient que l'onn ne veut plus recevoir les scans
            if (oMessengerEnvoi != null) {
                try {
                    // on prévient que l'on ne veut plus enregistré le client
                    Message oMessage = Message.obtain(null, IDEMANDE_DESENREGISTRER_CLIENT);
                    // The same reply Messenger that was used for registration is sent again, so
                    // the service can tell which client to remove.
                    oMessage.replyTo = oMessengerReceptionScan;
                    oMessengerEnvoi.send(oMessage);
                } catch (RemoteException oException) {
                    // le service a été stopé aveant
                    if (bDebug) {
                        // The exception is ignored because the unbinding below still has to
                        // happen.
                        Log.d(TAG, "le service est déjà stoppé");
                    }
                }
            }
            // détacher la connexion
            oContext.unbindService(oServiceConnection);
            // Cleared here because onServiceDisconnected is not called for a voluntary unbind. The
            // queue is not emptied, so requests still pending are replayed after the next
            // doBindService.
            oMessengerEnvoi = null;
            bEstLieAuService = false;
        }
    }

    
}
