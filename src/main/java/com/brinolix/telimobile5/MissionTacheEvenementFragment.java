/*
 * Lets the user record an event code for the current mission task. For some codes it also collects
 * missing or damaged handling units before saving. initialiserFormulaire labels five choice
 * buttons from the mission type and the voyage's excluded events. onClick then picks a code
 * directly, fills m_oListeEvenement with status buttons, or opens a missing and/or damaged step
 * when the chosen code ends in MQP, RMA, RCA or AVA. actualiserFormulaire runs after every click
 * and shows the pending step as a count field or a scannable UM list; the laser is on only while a
 * step is pending. Validating the last step, or choosing any other code, ends in
 * terminerMissionTache, which saves the code, optionally a count, and then either sets status 3 on
 * related tasks or calls annulerAnnulation.
 */
package com.brinolix.telimobile5;

import com.brinolix.telimobile5.data.CVoyageMission;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CUM;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.data.InfoLivraison;
import com.brinolix.telimobile5.data.Statut;
import com.brinolix.telimobile5.dbadapter.CPositionDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CUMDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.StatutsDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.materiel.ICallbackOnScan;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;
import com.brinolix.telimobile5.ui.ListeUmCellAdapter;
import com.brinolix.telimobile5.ui.UMCellAdapterDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Acts as its own click listener for every button it creates, including the status buttons built
 * at run time, and as the scanner callback, so onClick and onScan are the two entry points for
 * user input; the four bPriseCab flags and m_sCode are the state they share with
 * actualiserFormulaire.
 */
public class MissionTacheEvenementFragment extends FragmentBrinolix implements View.OnClickListener, CFragmentInterface, UMCellAdapterDelegate, ICallbackOnScan {

    /**
     * Set by onClick when the chosen code's suffix is MQP or RMA; while it is true and
     * bPriseCabPresent is false the missing step is pending, which is the condition
     * actualiserFormulaire, onScan and activerLaser all test.
     */
    public Boolean bPriseCabPresentAFaire = false;//Manquant
    /**
     * Done flag for the missing step: set to true by the Valider button, set back to false when
     * the count check fails so the same step is shown again.
     */
    public Boolean bPriseCabPresent = false;//Manquant
    /**
     * Set for suffixes RMA, RCA and AVA; the damaged step is pending while bPriseCabAvarie is
     * false, and when both steps are requested the missing one is always handled first.
     */
    public Boolean bPriseCabAvarieAFaire = false;//Avarie
    /**
     * Done flag for the damaged step, set by Valider and cleared again on a failed count check,
     * exactly like bPriseCabPresent.
     */
    public Boolean bPriseCabAvarie = false;//Avarie

    /**
     * Values for iEtapeScan: actualiserFormulaire stores CST_ETAPE_PRESENT or CST_ETAPE_AVARIE for
     * the step it shows, and clickRetour restores CST_ETAPE_INITIALE.
     */
    public static final int CST_ETAPE_INITIALE = 0;
    public static final int CST_ETAPE_PRESENT = 1;
    public static final int CST_ETAPE_AVARIE = 2;

    /**
     * Input modes read per task in chargerMembres; equality with IMODE_SAISIE_UM_AVEUGLE selects
     * the typed count field and enables the count checks, while a value above zero makes
     * actualiserFormulaire load the position's UMs through renseignerUm.
     */
    public int iModeSaisieUmManquant = CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE;
    public int iModeSaisieUmAvarie = CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE;

    /**
     * Event code being recorded, filled by buttons 1 and 2 or from a status button's tag and
     * cleared at the end of terminerMissionTache and by clickRetour; terminerMissionTache splits
     * it at index 3, so it must hold at least three characters when that runs.
     */
    private String m_sCode = "";
    /**
     * UMs of the current position, null until renseignerUm loads them; onScan matches scanned UMs
     * only against this list.
     */
    public ArrayList<CUM> tabOUm = null;
    /**
     * Cache for etreEvenementExclus, loaded on its first call for the current voyage and reused
     * for the life of this instance.
     */
    public String[] tabSCodeEvenementExclus = null;

    /**
     * Static, so every instance shares them; both are emptied in onCreateView and clickRetour.
     */
    public static ArrayList<Long> tabIdUmCFM = new ArrayList<Long>();
    public static ArrayList<Long> tabIdUmAVA = new ArrayList<Long>();
    public static Boolean bAvaChargement = false;
    /**
     * Static scan step holding one of the CST_ETAPE_ values.
     */
    public static int iEtapeScan = 0;

    //Declaration pour prise en charge d'un nouveau évenement
    protected LinearLayout tachedetail;
    protected LinearLayout m_oLinearLayoutBoutonEvenement;
    /**
     * Container that buttons 3, 4 and 5 refill with one inflated button per status; it is emptied
     * before each refill so repeated clicks never stack two lists.
     */
    protected LinearLayout m_oListeEvenement;
    protected Button oBouton1;
    protected Button oBouton2;
    protected Button oBouton3;
    protected Button oBouton4;
    protected Button oBouton5;
    protected Button oBoutonRetour;
    protected ImageButton oBoutonImage;
    protected Button oBoutonValider;
    protected TextView sTitre;
    protected TextView oTextPhoto;
    protected TextView msTitreTacheEvenement;
    protected ScrollView m_oScroll;
    protected LinearLayout m_oligneEvenement1;
    protected LinearLayout m_oligneEvenement2;
    protected LinearLayout m_oligneEvenement3;
    /**
     * Row holding the count field, shown only for a step in blind mode.
     */
    protected LinearLayout m_oligneSaisieAveugle;
    /**
     * UM list for the non-blind modes; it receives the ListeUmCellAdapter built in renseignerUm.
     */
    protected ListView m_oligneResumeCab;
    /**
     * Single count field shared by the missing and damaged steps; it is parsed in onClick and
     * again in terminerMissionTache, and empty text counts as 0 in both.
     */
    protected EditText oEditTextNbUm;
    protected TextView sTitreTache;

    protected InfoLivraison m_oInfoLivraison;
    /**
     * Second record, created fresh in initialiserMembres, saved by terminerMissionTache with the
     * integer count when a requested step was in blind mode.
     */
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeNbUm;
    public static Intent oIntent;
    /**
     * Built in renseignerUm together with tabOUm, so it is already set whenever onScan gets past
     * its null test on tabOUm.
     */
    private ListeUmCellAdapter oListeUmCellAdapter;
    private GDNotification notification;

    /**
     * Whether button 5, 3 and 4 have anything to list; computed in initialiserFormulaire, and a
     * false value greys the button and withholds its click listener.
     */
    protected Boolean bAvoirChoixAutre = false;
    protected Boolean bAvoirChoixAutreCFM = false;
    protected Boolean bAvoirChoixAutreREN = false;

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * Resets the four step flags and the static UM id lists each time the view is built, so a
     * reused fragment starts with no pending step, then registers this fragment as the scan
     * callback before inflating the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GDLog.trace_LIFECYCLE("MissionTacheEvenementFragment:onCreateView => " + mission_activity.oVoyageMissionTache.getIdVoyageMission());
        super.onCreateView(inflater, container, savedInstanceState);
        bPriseCabPresentAFaire = false;//Manquant
        bPriseCabPresent = false;//Manquant
        bPriseCabAvarieAFaire = false;//Avarie
        bPriseCabAvarie = false;//Avarie

        // The laser controller may be absent; scanning then stays off throughout, since
        // activerLaser and onPause test it too.
        if (oControleLaser != null)
        {
            oControleLaser.setOCallbackOnScan(this);
        }

        tabIdUmCFM.clear();
        tabIdUmAVA.clear();
        rootView = inflater.inflate(R.layout.fragment_tacheevenement, container, false);
        initialiserMembresNotification();
        return rootView;
    }

    /**
     * Acts on a barcode only while a missing or damaged step is pending and ignores it otherwise.
     * The code is looked up first as a UM and then as a position, and every outcome ends either in
     * a toast or in a mark on the list.
     */
    @Override
    public void onScan(String p_sCodeBarre, String p_sSymbologie) {
        // && binds tighter than ||, so this reads as (missing pending) or (damaged pending), the
        // same test activerLaser uses.
        if (bPriseCabPresentAFaire && !bPriseCabPresent || bPriseCabAvarieAFaire && !bPriseCabAvarie) {
            // tabOUm stays null when renseignerUm has not run, as with a mode of zero or below, so
            // the user gets the array_UM message instead.
            if (tabOUm == null) {
                String sMessage = getResources().getString(R.string.array_UM);
                GDLog.grillToast(getActivity(), sMessage);
            } else {
                CUMDBAdaptateur oUMDBAdaptateur = new CUMDBAdaptateur(getActivity());
                CUM oUM = oUMDBAdaptateur.chargerUMPourCodeBarre(p_sCodeBarre);
                // A known UM is accepted only if it belongs to the current position; the id match
                // is a linear scan of tabOUm that stops at the first hit.
                if (oUM != null) {
                    boolean bUMPresente = false;
                    for (CUM oUMBis : tabOUm) {
                        if (oUMBis.getIdUM()== oUM.getIdUM()) {
                            bUMPresente = true;
                            break;
                        }
                    }
                    if (!bUMPresente) {
                        String sMessage = getString(R.string.msg_barcode) + "\"" + p_sCodeBarre + "\"" + getString(R.string.msg_UM_other_position);
                        GDLog.grillToast(getActivity(), sMessage);
                    }
                    else {
                        // Marks the UM in the list adapter, which is how the non-blind step
                        // records it.
                        oListeUmCellAdapter.impacterUM(oUM.getIdUM(),true);
                    }
                    // Returns after any UM hit, so the position lookup below runs only for
                    // barcodes that are not UMs.
                    return;
                } else {
                    // Not a UM: a barcode matching a position gets the msg_recepisse message,
                    // anything else the msg_cb_inconnu message.
                    CPositionDBAdaptateur oPositionDBAdaptateur = new CPositionDBAdaptateur(getActivity());
                    CPosition oPosition = oPositionDBAdaptateur.chargerPositionPourCodeBarre(p_sCodeBarre);
                    if (oPosition == null) {
                        String sMessage = getResources().getString(R.string.msg_barcode) + "\"" + p_sCodeBarre + "\"" + getResources().getString(R.string.msg_cb_inconnu);
                        GDLog.grillToast(getActivity(), sMessage);
                    }
                    else {
                        String sMessage = getString(R.string.msg_barcode) + "\"" + p_sCodeBarre + "\"" + getString(R.string.msg_recepisse);
                        GDLog.grillToast(getActivity(), sMessage);
                    }
                }
            }
        }
    }

    /**
     * Final save for the chosen event. It calls annulerDonneeTacheEnCoursEvenement, sets task
     * status 1 and saves the task, then writes m_sCode as a string record and, for blind steps,
     * the count record. Depending on the code it either sets status 3 on related tasks or calls
     * annulerAnnulation, then clears m_sCode and sends two notifications.
     */
    @Override
    public void terminerMissionTache() {
        GDLog.trace_LIFECYCLE("MissionTacheEvenement.terminerMissionTache");
        mission_activity.oVoyageMissionTache.annulerDonneeTacheEnCoursEvenement(getContext());
        mission_activity.oVoyageMissionTache.setIStatut(1);
        mission_activity.oVoyageMissionTache.enregistrer(getContext());

        // The shared record object in mission_activity is overwritten field by field, with both
        // the local and TMS ids set to 0, so nothing it held before is carried into this save.
        mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
        mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(0);
        mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(0);
        mission_activity.oVoyageMissionTacheDonnee.setISens(1L);//local => serveur
        mission_activity.oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
        mission_activity.oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCODE_EVENEMENT);
        mission_activity.oVoyageMissionTacheDonnee.setSSousCle("");
        mission_activity.oVoyageMissionTacheDonnee.setSValeur(m_sCode);
        // Time is cut to whole seconds and back to milliseconds before formatting, e.g. 12345678
        // ms gives 12345 s and then 12345000 ms; the yyyyMMddHHmmss pattern drops milliseconds
        // anyway, and the string uses the default time zone. The same string stamps both records.
        Long tsLong = System.currentTimeMillis()/1000;
        String ts = tsLong.toString();
        long dv = Long.valueOf( ts ) * 1000;
        Date df = new java.util.Date(dv);
        String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);
        mission_activity.oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);
        mission_activity.oVoyageMissionTacheDonnee.enregistrer(getContext());

        // Uses the requested flags rather than the done flags, since both steps are done by the
        // time this runs; the count is saved when either requested step is in blind mode.
        if (bPriseCabAvarieAFaire && iModeSaisieUmAvarie == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE || bPriseCabPresentAFaire && iModeSaisieUmManquant == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE) {
            //Enregistrement du nombre d'UM absent ou avarie
            int iNb = 0;
            // Empty text saves 0; any other text goes through Integer.parseInt.
            if (!oEditTextNbUm.getText().toString().equals("")) {
                iNb = Integer.parseInt(oEditTextNbUm.getText().toString());
            }
            oVoyageMissionTacheDonneeNbUm.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeNbUm.setIdVoyageMissionTacheDonnee(0);
            oVoyageMissionTacheDonneeNbUm.setIdVoyageMissionTacheDonneeTMS(0);
            oVoyageMissionTacheDonneeNbUm.setISens(1L);//local => serveur
            oVoyageMissionTacheDonneeNbUm.setIType(CVoyageMissionTacheDonnee.ITYPE__ENTIER);
            oVoyageMissionTacheDonneeNbUm.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNE_INB_CAB);
            oVoyageMissionTacheDonneeNbUm.setSSousCle("");
            oVoyageMissionTacheDonneeNbUm.setSValeur(String.valueOf(iNb));
            oVoyageMissionTacheDonneeNbUm.setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeNbUm.enregistrer(getContext());
        }

        Boolean bAnnulation = false;

        GDLog.trace_COMMUNICATION_SERVEUR("ENREGISTREMENT CODE EVENEMENT : "+m_sCode);
        // Only the first three characters, uppercased, choose the branch below.
        String sSituation = m_sCode.substring(0,3);
        String sJustification = m_sCode.substring(3);
        switch (sSituation.toUpperCase()){
            // Codes starting REN or ENE, and the three exact codes in the default branch, run the
            // six terminerMissionTache helpers in this order and set bAnnulation; every other code
            // leaves it false.
            case "REN" : case "ENE"://Annulation
                bAnnulation = true;
                GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheEncaissement");
                terminerMissionTacheEncaissement();
                GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheEmballage");
                terminerMissionTacheEmballage();
                GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheUM");
                terminerMissionTacheUM();
                GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheNoteMultiChoix");
                terminerMissionTacheNoteMultiChoix();
                GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheNote");
                terminerMissionTacheNote();
                GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTachePoids");
                terminerMissionTachePoids();
                break;
            default://Validation
                // Exact, case-sensitive match on the full code, unlike the uppercased prefix test
                // of the switch.
                if ("RAMNJU".equals(m_sCode) || "LIVDOC".equals(m_sCode) || "LIVRCA".equals(m_sCode)) {
                    bAnnulation = true;
                    GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheEncaissement");
                    terminerMissionTacheEncaissement();
                    GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheEmballage");
                    terminerMissionTacheEmballage();
                    GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheUM");
                    terminerMissionTacheUM();
                    GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheNoteMultiChoix");
                    terminerMissionTacheNoteMultiChoix();
                    GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTacheNote");
                    terminerMissionTacheNote();
                    GDLog.trace_LIFECYCLE("MissionTacheEnlevement:terminerMissionTachePoids");
                    terminerMissionTachePoids();
                }
                break;
        }

        // Codes that did not run the helpers go through annulerAnnulation instead, so each save
        // takes exactly one of the two paths.
        if (bAnnulation == false) {
            annulerAnnulation();
        }
        // Cleared so a later click starts without a code.
        m_sCode = "";
        // Sends value 0 here, where the steps that show the back button send 1; the second
        // notification carries the mission id.
        GDNotificationService.notify(getContext(), "TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR", Integer.valueOf(0));
        GDNotificationService.notify(getActivity(), "TELIMOBILE_FIN_ETAPE_EVT", Long.valueOf(mission_activity.oVoyageMission.getIdVoyageMission()));
    }

    /**
     * Delegates to the current task's annulerAnnulation with this fragment's context.
     */
    public void annulerAnnulation() {
        mission_activity.oVoyageMissionTache.annulerAnnulation(getContext());
    }

    /**
     * Calls chargerUmPourMission repeatedly and sets status 3 on each task it returns, stopping
     * when it returns one whose getIdVoyageMission is 0; the loop ends only once the loader
     * returns such an object.
     */
    public void terminerMissionTacheUM() {
        CVoyageMissionTache oMissionTacheUm = new CVoyageMissionTache();
        Boolean bRet = false;
        while (bRet==false) {
            // The loader is called on the previous result, so it has to return an object, not
            // null, even when nothing is found.
            oMissionTacheUm = oMissionTacheUm.chargerUmPourMission(getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
            if (oMissionTacheUm.getIdVoyageMission() != 0) {
                oMissionTacheUm.setIStatut(3L);
                oMissionTacheUm.enregistrer(getContext());
            }
            else{
                bRet = true;
            }
        }
    }
    /**
     * Same loop as terminerMissionTacheUM, driven by chargerNoteMultiChoixPourMission.
     */
    public void terminerMissionTacheNoteMultiChoix() {
        CVoyageMissionTache oMissionTacheNote = new CVoyageMissionTache();
        Boolean bRet = false;
        while (bRet==false) {
            oMissionTacheNote = oMissionTacheNote.chargerNoteMultiChoixPourMission(getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
            if (oMissionTacheNote.getIdVoyageMission() != 0) {
                oMissionTacheNote.setIStatut(3L);
                oMissionTacheNote.enregistrer(getContext());
            }
            else{
                bRet = true;
            }
        }
    }
    /**
     * Same loop again, driven by chargerNotePourMission.
     */
    public void terminerMissionTacheNote() {
        CVoyageMissionTache oMissionTacheNote = new CVoyageMissionTache();
        Boolean bRet = false;
        while (bRet==false) {
            oMissionTacheNote = oMissionTacheNote.chargerNotePourMission(getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
            if (oMissionTacheNote.getIdVoyageMission() != 0) {
                oMissionTacheNote.setIStatut(3L);
                oMissionTacheNote.enregistrer(getContext());
            }
            else{
                bRet = true;
            }
        }
    }

    /**
     * Single lookup, no loop: at most one task from chargerPoidsPourMission gets status 3.
     */
    public void terminerMissionTachePoids() {
        CVoyageMissionTache oMissionTachePoids = new CVoyageMissionTache();
        oMissionTachePoids = oMissionTachePoids.chargerPoidsPourMission(getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
        if (oMissionTachePoids.getIdVoyageMission() != 0) {
            oMissionTachePoids.setIStatut(3L);
            oMissionTachePoids.enregistrer(getContext());
        }
    }

    /**
     * Same single-lookup pattern with chargerEmballagePourMission.
     */
    public void terminerMissionTacheEmballage() {
        CVoyageMissionTache oMissionTacheEmballage = new CVoyageMissionTache();
        oMissionTacheEmballage = oMissionTacheEmballage.chargerEmballagePourMission(getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
        if (oMissionTacheEmballage.getIdVoyageMission() != 0) {
            oMissionTacheEmballage.setIStatut(3L);
            oMissionTacheEmballage.enregistrer(getContext());
        }
    }

    /**
     * Runs three loaders in turn (assigned, CR, PortDu) and sets status 3 on each task found.
     * Presence is tested with getIdVoyageMissionTache here, whereas the other helpers test
     * getIdVoyageMission.
     */
    public void terminerMissionTacheEncaissement() {
        CVoyageMissionTache oMissionTacheEncaissement = new CVoyageMissionTache();
        oMissionTacheEncaissement = oMissionTacheEncaissement.chargerEncaissementAssignePourMission(getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
        if (oMissionTacheEncaissement.getIdVoyageMissionTache() != 0) {
            oMissionTacheEncaissement.setIStatut(3L);
            oMissionTacheEncaissement.enregistrer(getContext());
        }
        // Each loader is called on the object returned by the previous one.
        oMissionTacheEncaissement = oMissionTacheEncaissement.chargerEncaissementCRPourMission(getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
        if (oMissionTacheEncaissement.getIdVoyageMissionTache() != 0) {
            oMissionTacheEncaissement.setIStatut(3L);
            oMissionTacheEncaissement.enregistrer(getContext());
        }
        oMissionTacheEncaissement = oMissionTacheEncaissement.chargerEncaissementPortDuPourMission(getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
        if (oMissionTacheEncaissement.getIdVoyageMissionTache() != 0) {
            oMissionTacheEncaissement.setIStatut(3L);
            oMissionTacheEncaissement.enregistrer(getContext());
        }
    }

    /**
     * Single dispatcher for the photo button, Valider, the five choice buttons, the back button
     * and the status buttons built at run time; the status buttons are told apart by their tag.
     * Every branch falls through to actualiserFormulaire, which redraws the screen from the
     * updated flags.
     */
    @Override
    public void onClick(View v){
        System.out.println("ZK :MissionTacheEveneementFragment -> onClick ");

        // Reset on every click; only buttons 3, 4 and 5 move it on to IETAPE_CHOIX_EVENEMENT.
        mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

        Intent myIntent = null;
        String sCodeStatutDebut = "";
        StatutsDBAdaptateur sda = new StatutsDBAdaptateur(getActivity());
        View button;
        TextView tv;
        ArrayList<String> tabSCodeEvenement = null;
        switch (v.getId()){
            case R.id.imageButtonPhoto:
                // photo_activity is reset before being started with the
                // ISOUSTYPE_RECEPISSE_NUMERISE type and the current mission and task ids.
                photo_activity.reinit();
                myIntent = new Intent(getActivity(), photo_activity.class);
                myIntent.putExtra("iTypeImage",new Long(CVoyageMissionTacheDonnee.ISOUSTYPE_RECEPISSE_NUMERISE));
                myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
                myIntent.putExtra("idVoyageMissionTache", mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
                getActivity().startActivity(myIntent);
                break;
            // One click closes one step: the missing step first, otherwise the damaged one. Once
            // nothing is pending, the count is checked and terminerMissionTache runs. Example:
            // RMA, both steps blind, 0 typed: the first click closes missing, the second closes
            // damaged, 0 then fails, bPriseCabAvarie is reset and the damaged step is shown again.
            case R.id.boutonValider:
                //Verifier return et changer PresentA faire puis lancer la transaction
                if (bPriseCabPresentAFaire){
                    GDLog.trace_ENREGISTREMENT_AUTRE("this.bPriseCabPresentAFaire");
                }
                if (bPriseCabPresent){
                    GDLog.trace_ENREGISTREMENT_AUTRE("this.bPriseCabPresent");
                }
                if (bPriseCabAvarieAFaire){
                    GDLog.trace_ENREGISTREMENT_AUTRE("this.bPriseCabAvarieAFaire");
                }
                if (bPriseCabAvarie){
                    GDLog.trace_ENREGISTREMENT_AUTRE("this.bPriseCabAvarie");
                }
                if (bPriseCabPresentAFaire && !bPriseCabPresent) {
                    GDLog.trace_ENREGISTREMENT_AUTRE("------->FIN MANQUANT");
                    bPriseCabPresent = true;
                }
                else if (bPriseCabAvarieAFaire && !bPriseCabAvarie) {
                    GDLog.trace_ENREGISTREMENT_AUTRE("------->FIN AVARIE");
                    bPriseCabAvarie = true;
                }
                // Something still pending means actualiserFormulaire will show the next step;
                // nothing is saved on this click.
                if (bPriseCabAvarieAFaire && !bPriseCabAvarie || bPriseCabPresentAFaire && !bPriseCabPresent) {
                    GDLog.trace_ENREGISTREMENT_AUTRE("RESTE DES CHOSES A FAIRE..");
                }
                else {
                    //C'est terminer
                    GDLog.trace_ENREGISTREMENT_AUTRE("PLUS RIEN A FAIRE..");
                    int iNb = 0;
                    if (!oEditTextNbUm.getText().toString().equals("")){
                        iNb = Integer.parseInt(oEditTextNbUm.getText().toString());
                    }
                    Boolean bTerminer = true;
                    // Zero or less is refused only for a requested step in blind mode; with both
                    // steps requested and blind, it is the damaged done flag that is reset. In
                    // non-blind modes a zero count still finishes.
                    if (iNb<=0){
                        //C'est un problème
                        if (bPriseCabAvarieAFaire && iModeSaisieUmAvarie == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE) {
                            bTerminer = false;
                            bPriseCabAvarie = false;
                            GDLog.grillToast(getContext(), getString(R.string.msg_nombre_UM_valide_));
                        }
                        else if (bPriseCabPresentAFaire && iModeSaisieUmManquant == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE) {
                            bTerminer = false;
                            bPriseCabPresent = false;
                            GDLog.grillToast(getContext(), getString(R.string.msg_nombre_UM_valide_));
                        }
                    } else {
                        //En livraison, le nombre saisi ne peut depasser le nombre d'UM de la position
                        if (mission_activity.oVoyageMission.getIType() == CVoyageMission.ITYPE_LIVRAISON) {
                            if (mission_activity.m_oPosition.getINbUM()<iNb) {
                                if (bPriseCabAvarieAFaire && iModeSaisieUmAvarie == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE) {
                                    bTerminer = false;
                                    bPriseCabAvarie = false;
                                    GDLog.grillToast(getContext(), getString(R.string.msg_numbre_UM_inferieur));
                                }
                                else if (bPriseCabPresentAFaire && iModeSaisieUmManquant == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE) {
                                    bTerminer = false;
                                    bPriseCabPresent = false;
                                    GDLog.grillToast(getContext(), getString(R.string.msg_numbre_UM_inferieur));
                                }
                            }
                        }
                    }
                    if (bTerminer) {
                        terminerMissionTache();
                    }
                }
                break;
            // Code chosen from mission type 3, 4 or 5; for any other type m_sCode keeps its
            // previous value when terminerMissionTache runs.
            case R.id.button1:
                //Gerer le code evenement en debut d'activité qui va permettre de trier les évenements 'Autre'
                switch ((int)mission_activity.oVoyageMission.getIType()) {
                    case 3:
                        m_sCode = "LIVCFM";
                        break;
                    case 4:
                        m_sCode = "ECHCFM";
                        break;
                    case 5:
                        m_sCode = "RAMREA";
                        break;
                }
                terminerMissionTache();
                break;
            // Same mapping as button 1, with the codes tied to button 2.
            case R.id.button2:
                switch ((int)mission_activity.oVoyageMission.getIType()) {
                    case 3:
                        m_sCode = "RENNJU";
                        break;
                    case 4:
                        m_sCode = "ENENJU";
                        break;
                    case 5:
                        m_sCode = "RAMNJU";
                        break;
                }
                terminerMissionTache();
                break;
            // Lists the statuses returned from the type's prefix onward, keeping only codes in the
            // type's own list; membership is the only filter here, while button 5 also applies
            // etreEvenementExclus.
            case R.id.button3:
                //Selection de la liste d'evenements multiple pour livraison, enlèvement et ramasse
                m_oListeEvenement.removeView(rootView);
                m_oListeEvenement.removeAllViewsInLayout();
                //Affichage du retour
                oBoutonRetour.setVisibility(View.VISIBLE);
                GDNotificationService.notify(getContext(), "TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR", Integer.valueOf(1));
                mission_activity.iEtapeMission = mission_activity.IETAPE_CHOIX_EVENEMENT;
                //Initialiser la liste de boutons
                m_oligneEvenement1.setVisibility(View.GONE);
                m_oligneEvenement2.setVisibility(View.GONE);
                m_oligneEvenement3.setVisibility(View.GONE);
                m_oListeEvenement.setVisibility(View.VISIBLE);

                switch ((int)mission_activity.oVoyageMission.getIType()) {
                    case 3:
                        tabSCodeEvenement = Statut.getTabSCodeEvenementLivraison();
                        sCodeStatutDebut = "LIV";
                        break;
                    case 4:
                        tabSCodeEvenement = Statut.getTabSCodeEvenementEnlevement();
                        sCodeStatutDebut = "ECH";
                        break;
                    case 5:
                        tabSCodeEvenement = Statut.getTabSCodeEvenementRamasseRealisee();
                        sCodeStatutDebut = "RAM";
                        break;
                }
                // Each inflated button carries its status code as tag and this fragment as
                // listener, so clicking it lands in the default branch, which reads the tag back;
                // its background comes from parsing the status's colour string.
                for(Iterator<Statut> its = sda.getAllStatutsOrderedFrom(sCodeStatutDebut).iterator(); its.hasNext(); ) {
                    Statut oStatut = its.next();
                    if (!tabSCodeEvenement.isEmpty() && tabSCodeEvenement.contains(oStatut.getCode())) {
                        button = inflater.inflate(R.layout.livraison_bouton, null);
                        tv = (TextView) button.findViewById(R.id.livraison_bouton_text);
                        tv.setText(oStatut.getLibelle());
                        tv.setBackgroundColor(Color.parseColor(oStatut.getCouleur()));
                        tv.setTextColor(Color.WHITE);
                        button.setTag(oStatut.getCode());
                        button.setOnClickListener(this);
                        m_oListeEvenement.addView(button);
                    }
                }
                break;
            // Same as button 3 but with the return lists and the prefixes REN, ENE or RAM; it also
            // hides the UM list.
            case R.id.button4:
                //Affichage du retour
                m_oListeEvenement.removeView(rootView);
                m_oListeEvenement.removeAllViewsInLayout();
                oBoutonRetour.setVisibility(View.VISIBLE);
                GDNotificationService.notify(getContext(), "TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR", Integer.valueOf(1));
                mission_activity.iEtapeMission = mission_activity.IETAPE_CHOIX_EVENEMENT;
                //Initialiser la liste de boutons
                m_oligneEvenement1.setVisibility(View.GONE);
                m_oligneEvenement2.setVisibility(View.GONE);
                m_oligneEvenement3.setVisibility(View.GONE);
                // Hidden here, whereas button 3 leaves it in its current state.
                m_oligneResumeCab.setVisibility(View.GONE);
                m_oListeEvenement.setVisibility(View.VISIBLE);

                switch ((int)mission_activity.oVoyageMission.getIType()) {
                    case 3:
                        tabSCodeEvenement = Statut.getTabSCodeEvenementLivraisonRendu();
                        sCodeStatutDebut = "REN";
                        break;
                    case 4:
                        tabSCodeEvenement = Statut.getTabSCodeEvenementEnlevementRendu();
                        sCodeStatutDebut = "ENE";
                        break;
                    case 5:
                        tabSCodeEvenement = Statut.getTabSCodeEvenementRamasseRendu();
                        sCodeStatutDebut = "RAM";
                        break;
                }
                for(Iterator<Statut> its = sda.getAllStatutsOrderedFrom(sCodeStatutDebut).iterator(); its.hasNext(); ) {
                    Statut oStatut = its.next();
                    if (!tabSCodeEvenement.isEmpty() && tabSCodeEvenement.contains(oStatut.getCode())) {
                        button = inflater.inflate(R.layout.livraison_bouton, null);
                        tv = (TextView) button.findViewById(R.id.livraison_bouton_text);
                        tv.setText(oStatut.getLibelle());
                        tv.setBackgroundColor(Color.parseColor(oStatut.getCouleur()));
                        tv.setTextColor(Color.WHITE);
                        button.setTag(oStatut.getCode());
                        button.setOnClickListener(this);
                        m_oListeEvenement.addView(button);
                    }
                }
                break;
            // Lists every status whose code is outside the complete list and not excluded for the
            // voyage, in getAllStatutsOrdered order.
            case R.id.button5:
                //Affichage de la liste complete des evenements sans les précedentes
                m_oListeEvenement.removeView(rootView);
                m_oListeEvenement.removeAllViewsInLayout();
                oBoutonRetour.setVisibility(View.VISIBLE);
                GDNotificationService.notify(getContext(), "TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR", Integer.valueOf(1));
                mission_activity.iEtapeMission = mission_activity.IETAPE_CHOIX_EVENEMENT;
                //Initialiser la selection complete sans les évenements vus
                ArrayList<String> tabSCodeEvenementFinal = Statut.getTabSCodeEvenementComplet();
                m_oligneEvenement1.setVisibility(View.GONE);
                m_oligneEvenement2.setVisibility(View.GONE);
                m_oligneEvenement3.setVisibility(View.GONE);
                m_oligneResumeCab.setVisibility(View.GONE);
                m_oListeEvenement.setVisibility(View.VISIBLE);

                for(Iterator<Statut> its = sda.getAllStatutsOrdered().iterator(); its.hasNext(); ) {
                    Statut oStatut = its.next();
                    // An empty complete list yields no buttons at all, because the isEmpty test
                    // guards the whole condition.
                    if (!tabSCodeEvenementFinal.isEmpty() && !tabSCodeEvenementFinal.contains(oStatut.getCode())) {
                        if (!etreEvenementExclus(oStatut.getCode())) {
                            button = inflater.inflate(R.layout.livraison_bouton, null);
                            tv = (TextView) button.findViewById(R.id.livraison_bouton_text);
                            tv.setText(oStatut.getLibelle());
                            tv.setBackgroundColor(Color.parseColor(oStatut.getCouleur()));
                            tv.setTextColor(Color.WHITE);
                            button.setTag(oStatut.getCode());
                            button.setOnClickListener(this);
                            m_oListeEvenement.addView(button);
                        }
                    }
                }

                break;
            // Any other view is a status button; the back button's id is skipped, so its click
            // only triggers the refresh below.
            default:
                if (v.getId() != R.id.sTitreTacheEvenementRetour){
                    // The suffix from index 3 chooses the step: a code ending in RMA requests both
                    // steps, one ending in AVA or RCA only the damaged step, MQP only the missing
                    // step; any other suffix saves at once.
                    m_sCode = v.getTag().toString();
                    String sSituation = m_sCode.substring(0,3);
                    String sJustification = m_sCode.substring(3);
                    switch (sJustification.toUpperCase()){
                        case "MQP" : //Manquant
                            bPriseCabPresentAFaire = true;
                            bPriseCabAvarieAFaire = false;
                            // Each case that opens a step first calls annulerDonneeTacheEnCours on
                            // the current task.
                            mission_activity.oVoyageMissionTache.annulerDonneeTacheEnCours(getContext());
                            break;
                        case "RMA" ://Manquant & Avarie
                            bPriseCabPresentAFaire = true;
                            bPriseCabAvarieAFaire = true;
                            mission_activity.oVoyageMissionTache.annulerDonneeTacheEnCours(getContext());
                            break;
                        case "RCA" : //Avarie
                            bPriseCabPresentAFaire = false;
                            bPriseCabAvarieAFaire = true;
                            mission_activity.oVoyageMissionTache.annulerDonneeTacheEnCours(getContext());
                            break;
                        case "AVA" ://Avarie
                            bPriseCabPresentAFaire = false;
                            bPriseCabAvarieAFaire = true;
                            mission_activity.oVoyageMissionTache.annulerDonneeTacheEnCours(getContext());
                            break;
                        default://Validation
                            terminerMissionTache();
                            break;
                    }
                }
                break;
        }
        actualiserFormulaire();
    }

    /**
     * Turns scanning on, loads the position's UMs into tabOUm and binds a new adapter built with
     * both input modes. actualiserFormulaire calls it on every refresh while a step with a mode
     * above zero is pending, so the list is rebuilt each time.
     */
    public void renseignerUm(){
        activerLaser();
        CUMDBAdaptateur oUMDBAdaptateur = new CUMDBAdaptateur(getActivity());
        tabOUm = oUMDBAdaptateur.getTabUMPour(mission_activity.m_oPosition.getIdPosition());
        //Affichage des UMs sur un listview
        oListeUmCellAdapter = new ListeUmCellAdapter(this.getContext(),tabOUm,this,mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(),iModeSaisieUmManquant,iModeSaisieUmAvarie);
        m_oligneResumeCab.setAdapter(oListeUmCellAdapter);
    }

    /**
     * Returns to the five-button screen: it empties the static lists, clears flags, step and code,
     * shows the event rows, hides the lists and count field, and calls annulerDonneeTacheEnCours
     * on the task.
     */
    @Override
    public void clickRetour() {
        GDLog.trace_UM("Clear de UM : ");
        tabIdUmCFM.clear();
        tabIdUmAVA.clear();
        // The done flags bPriseCabPresent and bPriseCabAvarie are reset here too.
        iEtapeScan = CST_ETAPE_INITIALE;
        bPriseCabPresentAFaire = false;
        bPriseCabAvarieAFaire = false;
        bPriseCabPresent = false;
        bPriseCabAvarie = false;
        m_sCode="";
        m_oligneEvenement1.setVisibility(View.VISIBLE);
        m_oligneEvenement2.setVisibility(View.VISIBLE);
        m_oligneEvenement3.setVisibility(View.VISIBLE);
        m_oligneResumeCab.setVisibility(View.GONE);
        m_oListeEvenement.setVisibility(View.GONE);
        m_oligneSaisieAveugle.setVisibility(View.GONE);
        GDLog.trace_LIFECYCLE("mission_activity.oVoyageMissionTache.annulerTacheEnCours => " + mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
        mission_activity.oVoyageMissionTache.annulerDonneeTacheEnCours(getContext());
    }

    /**
     * A new count record on each call, so a count object from a previous initialisation is never
     * reused.
     */
    @Override
    public void initialiserMembres() {
        GDLog.trace_LIFECYCLE("MissionTacheEvenement.initialiserMembres");
        super.initialiserMembres();
        oVoyageMissionTacheDonneeNbUm = new CVoyageMissionTacheDonnee();
    }

    /**
     * Ids come from the fragment arguments, and a 0 id keeps the object mission_activity already
     * holds. The position is reloaded from the mission's position id, then both UM input modes are
     * read for the current task.
     */
    @Override
    public void chargerMembres() {
        GDLog.trace_LIFECYCLE("MissionTacheEvenement.chargerMembres");
        // Bundle.getLong returns 0 for an absent key, and null arguments also give 0, so both
        // cases skip the reload below.
        Long idVoyageMission = (getArguments() != null) ?  getArguments().getLong("idVoyageMission") : 0 ;
        Long idVoyageMissionTache = (getArguments() != null) ?  getArguments().getLong("idVoyageMissionTache") : 0  ;

        //Recuperation de la mission en cours
        if (idVoyageMission.longValue() != 0) {
            mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), idVoyageMission);
        }
        if (idVoyageMissionTache.longValue() != 0) {
            mission_activity.oVoyageMissionTache = mission_activity.oVoyageMissionTache.charger(getActivity(), new Long(idVoyageMissionTache));
        }
        if (mission_activity.oVoyageMission.getIdPosition()!=0) {
            mission_activity.m_oPosition = mission_activity.m_oPosition.charger(getActivity(),mission_activity.oVoyageMission.getIdPosition());
        }

        CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeManquant = new CVoyageMissionTacheDonnee();
        CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeAvarie = new CVoyageMissionTacheDonnee();
        // Each mode is read with its own helper object and key, damaged first, then missing.
        iModeSaisieUmAvarie = oVoyageMissionTacheDonneeAvarie.getIModeFromCode(m_oActivity, mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_MODE_SAISIE_UM_AVARIE);
        iModeSaisieUmManquant = oVoyageMissionTacheDonneeManquant.getIModeFromCode(m_oActivity, mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_MODE_SAISIE_UM_MANQUANT);
    }

    /**
     * Exact, case-sensitive match of sCode against the voyage's excluded codes. The array is
     * loaded on the first call and reused afterwards, and an empty array returns false for every
     * code.
     */
    public Boolean etreEvenementExclus(String sCode) {
        if (tabSCodeEvenementExclus == null) {
            //Chargement
            GDLog.trace_COMMUNICATION_EVENEMENT("--------------------------------------->CHARGEMENT");
            tabSCodeEvenementExclus = CVoyageMissionTacheDonnee.getTabSEvenementExclus(getContext(),mission_activity.oVoyage.getIdVoyage());
        }
        // Logs each entry that does not match, so a long list writes one line per entry checked
        // before a match or the end.
        if (tabSCodeEvenementExclus.length>0){
            for (int i=0; i<tabSCodeEvenementExclus.length;i++){
                if (sCode.equals(tabSCodeEvenementExclus[i])){
                    GDLog.trace_COMMUNICATION_EVENEMENT("EVENEMENT exclus : "+sCode);
                    return true;
                }
                else{
                    GDLog.trace_COMMUNICATION_EVENEMENT("Correspond pas(" + tabSCodeEvenementExclus[i] + "-" + sCode + ")");
                }
            }
        }
        GDLog.trace_COMMUNICATION_EVENEMENT("EVENEMENT non exclus : "+sCode);
        return false;
    }

    /**
     * Looks up the views and decides which of buttons 3 to 5 have anything to offer. It then
     * labels and colours all five by mission type and attaches click listeners only where a choice
     * exists. The checks mirror the lists onClick builds, but each loop stops at the first status
     * that is listed and not excluded.
     */
    @Override
    public void initialiserFormulaire() {
        GDLog.trace_LIFECYCLE("MissionTacheEvenement.initialiserFormulaire");
        oBouton1 = (Button) rootView.findViewById(R.id.button1);
        oBouton2 = (Button) rootView.findViewById(R.id.button2);
        oBouton3 = (Button) rootView.findViewById(R.id.button3);
        oBouton4 = (Button) rootView.findViewById(R.id.button4);
        oBouton5 = (Button) rootView.findViewById(R.id.button5);
        //Evenement par défaut pour liste complete (Autre)

        StatutsDBAdaptateur sda = new StatutsDBAdaptateur(getActivity());
        ArrayList<String> tabSCodeEvenement;
        String sCodeStatutDebut;
        switch ((int)mission_activity.oVoyageMission.getIType()) {
            case 3:
                oBouton3.setText(getString(R.string.msg_livraison));
                tabSCodeEvenement = Statut.getTabSCodeEvenementLivraison();
                sCodeStatutDebut = "LIV";
                // Sets the flag at the first qualifying status; for types 3 and 4 this method only
                // ever sets these flags to true.
                for(Iterator<Statut> its = sda.getAllStatutsOrderedFrom(sCodeStatutDebut).iterator(); its.hasNext(); ) {
                    Statut oStatut = its.next();
                    if (!tabSCodeEvenement.isEmpty() && tabSCodeEvenement.contains(oStatut.getCode())) {
                        if (!etreEvenementExclus(oStatut.getCode())) {
                            bAvoirChoixAutreCFM = true;
                            break;
                        }
                    }
                }
                tabSCodeEvenement = Statut.getTabSCodeEvenementLivraisonRendu();
                sCodeStatutDebut = "REN";
                for(Iterator<Statut> its = sda.getAllStatutsOrderedFrom(sCodeStatutDebut).iterator(); its.hasNext(); ) {
                    Statut oStatut = its.next();
                    if (!tabSCodeEvenement.isEmpty() && tabSCodeEvenement.contains(oStatut.getCode())) {
                        if (!etreEvenementExclus(oStatut.getCode())) {
                            bAvoirChoixAutreREN = true;
                            break;
                        }
                    }
                }
                break;
            case 4:
                oBouton3.setText(getString(R.string.msg_enlevement));
                tabSCodeEvenement = Statut.getTabSCodeEvenementEnlevement();
                sCodeStatutDebut = "ECH";
                for(Iterator<Statut> its = sda.getAllStatutsOrderedFrom(sCodeStatutDebut).iterator(); its.hasNext(); ) {
                    Statut oStatut = its.next();
                    if (!tabSCodeEvenement.isEmpty() && tabSCodeEvenement.contains(oStatut.getCode())) {
                        if (!etreEvenementExclus(oStatut.getCode())) {
                            bAvoirChoixAutreCFM = true;
                            break;
                        }
                    }
                }
                tabSCodeEvenement = Statut.getTabSCodeEvenementEnlevementRendu();
                sCodeStatutDebut = "ENE";
                for(Iterator<Statut> its = sda.getAllStatutsOrderedFrom(sCodeStatutDebut).iterator(); its.hasNext(); ) {
                    Statut oStatut = its.next();
                    if (!tabSCodeEvenement.isEmpty() && tabSCodeEvenement.contains(oStatut.getCode())) {
                        if (!etreEvenementExclus(oStatut.getCode())) {
                            bAvoirChoixAutreREN = true;
                            break;
                        }
                    }
                }
                break;
            // Type 5 has no sub-lists here, so buttons 3 and 4 end grey and without listeners.
            case 5:
                oBouton3.setText(getString(R.string.msg_ram_realise));
                bAvoirChoixAutreCFM = false;
                bAvoirChoixAutreREN = false;
                break;
        }

        // Same filter as button 5 in onClick: a code outside the complete list that is not
        // excluded.
        ArrayList<String> tabSCodeEvenementFinal = Statut.getTabSCodeEvenementComplet();
        for(Iterator<Statut> its = sda.getAllStatutsOrdered().iterator(); its.hasNext(); ) {
            Statut oStatut = its.next();
            if (!tabSCodeEvenementFinal.isEmpty() && !tabSCodeEvenementFinal.contains(oStatut.getCode())) {
                if (!etreEvenementExclus(oStatut.getCode())) {
                    bAvoirChoixAutre = true;
                    break;
                }
            }
        }

        oBouton1.setTextColor(Color.WHITE);
        switch ((int)mission_activity.oVoyageMission.getIType()) {
            case 3:
                oBouton1.setText(getString(R.string.msg_livraison_conforme));
                break;
            case 4:
                oBouton1.setText(getString(R.string.msg_enlevement_conforme));
                break;
            case 5:
                oBouton1.setText(getString(R.string.msg_ramasse_realisee));
                break;
        }
        oBouton2.setTextColor(Color.WHITE);
        switch ((int)mission_activity.oVoyageMission.getIType()) {
            case 3:
                oBouton2.setText(getString(R.string.msg_rendu_non_justifie));
                break;
            case 4:
                oBouton2.setText(getString(R.string.msg_enlevement_non_pris));
                break;
            case 5:
                oBouton2.setText(getString(R.string.msg_ramasse_non_prise));
                break;
        }
        oBouton3.setTextColor(Color.WHITE);
        switch ((int)mission_activity.oVoyageMission.getIType()) {
            case 3:
                oBouton3.setText(getString(R.string.msg_livraison));
                break;
            case 4:
                oBouton3.setText(getString(R.string.msg_enlevement));
                break;
            case 5:
                oBouton3.setText(getString(R.string.msg_ram_realise));
                break;
        }
        // Grey goes with no listener further down, so the button ignores clicks.
        if (!bAvoirChoixAutreCFM){
            oBouton3.setBackgroundColor(Color.GRAY);
        }

        oBouton4.setTextColor(Color.WHITE);
        switch ((int)mission_activity.oVoyageMission.getIType()) {
            case 3:
                oBouton4.setText(getString(R.string.msg_rendu));
                break;
            case 4:
                oBouton4.setText(getString(R.string.msg_enl_non_pris));
                break;
            case 5:
                oBouton4.setText(getString(R.string.msg_ram_non_pris));
                break;
        }
        if (!bAvoirChoixAutreREN){
            oBouton4.setBackgroundColor(Color.GRAY);
        }

        oBouton5.setText(getString(R.string.autre));
        oBouton5.setTextColor(Color.WHITE);
        if (!bAvoirChoixAutre){
            oBouton5.setBackgroundColor(Color.GRAY);
        }

        oBoutonRetour = (Button) rootView.findViewById(R.id.sTitreTacheEvenementRetour);
        oBoutonRetour.setTextColor(Color.WHITE);
        // Hidden until a list or step opens it.
        oBoutonRetour.setVisibility(View.INVISIBLE);
        oBoutonImage = (ImageButton) rootView.findViewById(R.id.imageButtonPhoto);
        oTextPhoto = (TextView) rootView.findViewById(R.id.textView5);
        oEditTextNbUm = (EditText) rootView.findViewById(R.id.iNbUm);
        msTitreTacheEvenement = (TextView) rootView.findViewById(R.id.sTitreTacheEvenement);
        msTitreTacheEvenement.setTextColor(Color.WHITE);

        m_oligneEvenement1 = (LinearLayout) rootView.findViewById(R.id.ligneEvenement1);
        m_oligneEvenement1.setVisibility(View.VISIBLE);
        m_oligneEvenement2 = (LinearLayout) rootView.findViewById(R.id.ligneEvenement2);
        m_oligneEvenement2.setVisibility(View.VISIBLE);
        m_oligneEvenement3 = (LinearLayout) rootView.findViewById(R.id.ligneEvenement3);
        m_oligneEvenement3.setVisibility(View.VISIBLE);
        m_oligneSaisieAveugle = (LinearLayout) rootView.findViewById(R.id.saisieAveugle);
        m_oligneSaisieAveugle.setVisibility(View.GONE);

        tachedetail = (LinearLayout) rootView.findViewById(R.id.tachedetail);

        m_oLinearLayoutBoutonEvenement = (LinearLayout) rootView.findViewById(R.id.listeBoutonEvenement);
        m_oLinearLayoutBoutonEvenement.setVisibility(View.VISIBLE);

        m_oListeEvenement = (LinearLayout) rootView.findViewById(R.id.listeEvenement);
        m_oListeEvenement.setVisibility(View.GONE);
        // Starts empty and hidden; onClick fills and shows it.
        m_oListeEvenement.removeView(rootView);
        m_oListeEvenement.removeAllViewsInLayout();

        m_oligneResumeCab = (ListView) rootView.findViewById(R.id.ligneResumeCab);
        m_oligneResumeCab.setVisibility(View.GONE);

        m_oScroll = (ScrollView) rootView.findViewById(R.id.scrollTache);

        // Buttons 1 and 2 start grey and get a colour and listener only if their fixed code for
        // the mission type is not excluded; for a type other than 3 to 5 both stay grey and inert.
        oBouton1.setBackgroundColor(Color.GRAY);
        oBouton2.setBackgroundColor(Color.GRAY);
        //Gestion de l'affichage des évenements via la liste des évenements exclus
        switch ((int)mission_activity.oVoyageMission.getIType()) {
            case 3:
                if (!etreEvenementExclus("LIVCFM")){
                    oBouton1.setOnClickListener(this);
                    oBouton1.setBackgroundColor(Color.parseColor("#68d463"));//vert
                }
                if (!etreEvenementExclus("RENNJU")){
                    oBouton2.setOnClickListener(this);
                    oBouton2.setBackgroundColor(Color.parseColor("#e35959"));//rouge
                }
                break;
            case 4:
                if (!etreEvenementExclus("ECHCFM")){
                    oBouton1.setOnClickListener(this);
                    oBouton1.setBackgroundColor(Color.parseColor("#68d463"));//vert
                }
                if (!etreEvenementExclus("ENENJU")){
                    oBouton2.setOnClickListener(this);
                    oBouton2.setBackgroundColor(Color.parseColor("#e35959"));//rouge
                }
                break;
            case 5:
                if (!etreEvenementExclus("RAMREA")){
                    oBouton1.setOnClickListener(this);
                    oBouton1.setBackgroundColor(Color.parseColor("#68d463"));//vert
                }
                if (!etreEvenementExclus("RAMNJU")){
                    oBouton2.setOnClickListener(this);
                    oBouton2.setBackgroundColor(Color.parseColor("#e35959"));//rouge
                }
                break;
        }
        // Listeners follow the flags computed above, matching the grey backgrounds.
        if (bAvoirChoixAutreCFM){
            oBouton3.setOnClickListener(this);
        }
        if (bAvoirChoixAutreREN){
            oBouton4.setOnClickListener(this);
        }

        if (bAvoirChoixAutre){
            oBouton5.setOnClickListener(this);
        }

        // Back and photo buttons always listen; a back click reaches the default branch of onClick
        // and only refreshes the form.
        oBoutonRetour.setOnClickListener(this);
        oBoutonImage.setOnClickListener(this);
    }

    /**
     * Redraws the task-dependent parts of the screen: the title, the view for a pending step and
     * the photo count, then tries to enable the laser. The missing step is tested before the
     * damaged one, in the same order Valider closes them.
     */
    @Override
    public void actualiserFormulaire() {
        GDLog.trace_LIFECYCLE("MissionTacheEvenement.actualiserFormulaire");
        Boolean bValidationPossible = false;

        // Title is the task order, a slash and the mission's task count, e.g. "2/5", followed by
        // the statut_livraison text.
        int iNBTacheDeLaMission = mission_activity.oVoyageMission.getINbVoyageMissionTache(getActivity());
        msTitreTacheEvenement.setText(mission_activity.oVoyageMissionTache.getIOrdre() +"/"+iNBTacheDeLaMission+getString(R.string.statut_livraison));

        // Missing step pending: hides the event list and rows, shows the count field in blind mode
        // and the UM list otherwise, notifies back and next display with 1 and sets iEtapeScan.
        if (bPriseCabPresentAFaire && !bPriseCabPresent) {
            m_oListeEvenement.setVisibility(View.GONE);
            oBoutonRetour.setVisibility(View.VISIBLE);
            GDNotificationService.notify(getContext(), "TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR", Integer.valueOf(1));
            GDNotificationService.notify(getContext(), "TELIMOBILE_ACTUALISATION_AFFICHAGE_SUIVANT", Integer.valueOf(1));
            if (iModeSaisieUmManquant == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE) {
                GDLog.trace_ENREGISTREMENT_AUTRE("this.iModeSaisieUmManquant == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE : " + iModeSaisieUmManquant);
                m_oligneSaisieAveugle.setVisibility(View.VISIBLE);
            }
            else{
                GDLog.trace_ENREGISTREMENT_AUTRE("this.iModeSaisieUmManquant != CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE : " + iModeSaisieUmManquant);
                m_oligneResumeCab.setVisibility(View.VISIBLE);
            }
            m_oligneEvenement1.setVisibility(View.GONE);
            m_oligneEvenement2.setVisibility(View.GONE);
            m_oligneEvenement3.setVisibility(View.GONE);
            bValidationPossible = true;
            iEtapeScan = CST_ETAPE_PRESENT;
            // renseignerUm runs again on every refresh while this step is pending and its mode is
            // above zero.
            if (iModeSaisieUmManquant > 0)
            {
                renseignerUm();
            }
        }
        else if (bPriseCabAvarieAFaire && !bPriseCabAvarie) {
            m_oListeEvenement.setVisibility(View.GONE);
            oBoutonRetour.setVisibility(View.VISIBLE);
            GDNotificationService.notify(getContext(), "TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR", Integer.valueOf(1));
            GDNotificationService.notify(getContext(), "TELIMOBILE_ACTUALISATION_AFFICHAGE_SUIVANT", Integer.valueOf(1));
            if (iModeSaisieUmAvarie == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE) {
                GDLog.trace_ENREGISTREMENT_AUTRE("this.iModeSaisieUmAvarie == CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE : " + iModeSaisieUmAvarie);
                m_oligneSaisieAveugle.setVisibility(View.VISIBLE);
            }
            else{
                GDLog.trace_ENREGISTREMENT_AUTRE("this.iModeSaisieUmAvarie != CVoyageMissionTacheDonnee.IMODE_SAISIE_UM_AVEUGLE : " + iModeSaisieUmAvarie);
                m_oligneResumeCab.setVisibility(View.VISIBLE);
            }
            m_oligneEvenement1.setVisibility(View.GONE);
            m_oligneEvenement2.setVisibility(View.GONE);
            m_oligneEvenement3.setVisibility(View.GONE);
            bValidationPossible = true;
            iEtapeScan = CST_ETAPE_AVARIE;
            if (iModeSaisieUmAvarie > 0)
            {
                renseignerUm();
            }
        }
        else if (m_sCode != "" && !bPriseCabAvarieAFaire && !bPriseCabPresentAFaire) {
        }

        // Plural suffix only above one: 0 and 1 get no "s", 2 gets "s".
        int iNb = mission_activity.oVoyageMission.getINbPhotoAEnvoyer(getActivity());
        String s = iNb > 1 ? "s" : "";
        oTextPhoto.setText(iNb + getString(R.string.photo) + s);
        activerLaser();
    }

    @Override
    public void openEchanges(){}

    /**
     * Stops listening and disables the scan plugin on pause; activerLaser turns them back on at
     * the next refresh while a step is pending.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (oControleLaser != null) {
            oControleLaser.desactiverPluginScan();
            oControleLaser.desecouterScan();
        }
    }



    /**
     * Binds the scanner service, starts listening and enables the plugin, in that order, only when
     * a controller exists and a missing or damaged step is pending; otherwise it does nothing.
     */
    private void activerLaser()
    {
        if(oControleLaser != null) {
            if (bPriseCabPresentAFaire && !bPriseCabPresent || bPriseCabAvarieAFaire && !bPriseCabAvarie) {
                oControleLaser.doBindService();
                oControleLaser.ecouterScan();
                oControleLaser.activerPluginScan();
            }
        }
    }
}
