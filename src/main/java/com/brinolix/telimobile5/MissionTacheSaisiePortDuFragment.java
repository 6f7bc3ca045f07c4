/*
 * Records the carriage-forward payment step of a mission task: the amount, the payment type, the
 * currency and an optional cheque number. chargerMembres loads the mission and the task named in
 * the fragment arguments into the shared state held by mission_activity. initialiserFormulaire
 * looks up the views. It must run before actualiserFormulaire fills the spinners and title, and
 * before terminerMissionTache reads the inputs. On a valid entry, the task is saved with status 1,
 * four key/value records are written with one shared timestamp, the mission step goes back to its
 * initial value and a notification carries the mission id.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MissionTacheSaisiePortDuFragment extends FragmentBrinolix implements View.OnClickListener, CFragmentInterface, AdapterView.OnItemSelectedListener   {

    public static Intent oIntent;
    protected TextView oTitre;
    protected TextView oTextePhoto;
    protected ScrollView m_oScroll;
    protected LinearLayout m_oTacheDetail;
    protected Button oBoutonValider;
    protected ImageButton oBoutonImage;
    protected Button oBoutonRetour;
    protected Button oBoutonPrecedent;
    protected Spinner oSelectTypeReglement;
    protected Spinner oSelectDevise;
    protected EditText oEditText;
    protected EditText oEditTextCheque;
    protected TextView oMessage;
    protected TextView oLibelleEncaissement;
    protected TextView oLibelleReglement;
    protected LinearLayout oLigneCheque;

    /**
     * Record object for the amount. It is created empty in initialiserMembres and filled only when
     * the form passes validation.
     */
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeMontant;
    /**
     * One object written three times in a row: first as the payment type, then as the currency,
     * then as the cheque number.
     */
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeType;

    /** ****************************************************************************
     * Routine   : onCreateView
     * Objet     : Création de la vue
     *  ***************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching it to the container; the rest of the fragment
        // looks its views up through rootView.
        rootView = inflater.inflate(R.layout.fragment_tacheencaissement, container, false);
        initialiserMembresNotification();
        return rootView;
    }

    /** ****************************************************************************
     * Routine   : initialiserMembres
     * Objet     : Initialisation des membres
     *  ***************************************************************************/
    public void initialiserMembres() {
        // The base members are set up first, then two fresh record objects are created, so nothing
        // left from an earlier entry is reused.
        super.initialiserMembres();
        oVoyageMissionTacheDonneeType = new CVoyageMissionTacheDonnee();
        oVoyageMissionTacheDonneeMontant = new CVoyageMissionTacheDonnee();

    }

    /** ****************************************************************************
     * Routine   : chargerMembres
     * Objet     : Chargement des membres selon les arguments
     *  ***************************************************************************/
    @Override
    public void chargerMembres() {
        // The value is 0 when there are no arguments, and also when the key is absent, since
        // getLong defaults to 0. The checks below treat 0 as not provided and skip loading.
        Long idVoyageMission = getArguments() != null ? getArguments().getLong("idVoyageMission") : 0;
        Long idVoyageMissionTache = getArguments() != null ? getArguments().getLong("idVoyageMissionTache") : 0;
        if (idVoyageMission  != 0) {
            // Replaces the shared mission with the one loaded by id, so later calls such as
            // getINbVoyageMissionTache work on that mission.
            mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), idVoyageMission);
        }
        if (idVoyageMissionTache != 0) {
            mission_activity.oVoyageMissionTache = mission_activity.oVoyageMissionTache.charger(getActivity(), new Long(idVoyageMissionTache));
            // Keeps the shared task-data record pointed at the task that was just loaded.
            mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
        }
    }

    /** ****************************************************************************
     * Routine   : initialiserFormulaire
     * Objet     : Initialisation des objets graphiques
     *  ***************************************************************************/
    public void initialiserFormulaire() {

        oLigneCheque = (LinearLayout) rootView.findViewById(R.id.ligneCheque);
        oBoutonRetour = (Button) rootView.findViewById(R.id.buttonRetour);
        oBoutonRetour.setTextColor(0xFFFFFFFF);
        oBoutonValider = (Button) rootView.findViewById(R.id.boutonValider);
        oBoutonValider.setTextColor(0xFFFFFFFF);
        oBoutonPrecedent = (Button) rootView.findViewById(R.id.boutonPrecedent);
        oBoutonImage = (ImageButton) rootView.findViewById(R.id.imageButtonPhoto);

        oTextePhoto = (TextView) rootView.findViewById(R.id.textView5);
        oEditText = (EditText) rootView.findViewById(R.id.sMontantEncaissement);
        oEditTextCheque = (EditText) rootView.findViewById(R.id.sNumCheque);
        oSelectTypeReglement = (Spinner) rootView.findViewById(R.id.sListeDeroulanteEncaissement);
        oSelectDevise = (Spinner) rootView.findViewById(R.id.sListeDeroulanteDevise);
        oMessage = (TextView) rootView.findViewById(R.id.sMessage);
        oLibelleEncaissement = (TextView) rootView.findViewById(R.id.sLibelleEncaissement);
        oLibelleReglement = (TextView) rootView.findViewById(R.id.sLibelleModeReglement);
        oTitre = (TextView) rootView.findViewById(R.id.sTitreTache);
        oTitre.setTextColor(0xFFFFFFFF);

        // The cheque row starts hidden; onItemSelected shows it only when the chosen payment type
        // contains the cheque label.
        oLigneCheque.setVisibility(View.GONE);

        m_oScroll = (ScrollView) rootView.findViewById(R.id.scroll);
        m_oTacheDetail = (LinearLayout) rootView.findViewById(R.id.tachedetail);

        oBoutonValider.setOnClickListener(this);
        oBoutonPrecedent.setOnClickListener(this);
        oBoutonRetour.setOnClickListener(this);
        oBoutonImage.setOnClickListener(this);

        // Ajustement de la hauteur du défilement une fois la mise en page effectuée
        m_oScroll.post(new Runnable() {
            public void run() {
                // Posting delays this until after the layout pass, so getWidth and getHeight
                // return measured sizes instead of 0. The scroll area is 190 px shorter than the
                // detail panel: a 1000 px panel gives 810 px.
                m_oScroll.setLayoutParams(new LinearLayout.LayoutParams(m_oTacheDetail.getWidth(),m_oTacheDetail.getHeight()-190));
            }
        });


    }

    /** ****************************************************************************
     * Routine   : actualiserFormulaire
     * Objet     : Remplissage des objets graphiques
     *  ***************************************************************************/
    public void actualiserFormulaire() {

        int iNbTacheDeLaMission = mission_activity.oVoyageMission.getINbVoyageMissionTache(getActivity());
        String[] tabSReglement;
        // If this list is empty, no adapter is set and the spinner has no selection.
        // terminerMissionTache then returns at its first check.
        tabSReglement = mission_activity.oVoyageMissionTacheDonnee.getTabReglement(getContext());

        if (tabSReglement.length > 0) {
            ArrayAdapter loArrayAdapter = new ArrayAdapter<String>(this.getActivity(),
                    android.R.layout.simple_spinner_item,
                    tabSReglement);
            oSelectTypeReglement.setAdapter(loArrayAdapter);

        }
        // The listener is attached even when no adapter was set.
        oSelectTypeReglement.setOnItemSelectedListener(this);

        // The currency list holds a single entry, so the currency spinner can only ever select it.
        String[] tabSDevise = {"EUR"};
        if (tabSDevise.length > 0) {
            ArrayAdapter loArrayAdapter = new ArrayAdapter<String>(this.getActivity(),
                    android.R.layout.simple_spinner_item,
                    tabSDevise);
            oSelectDevise.setAdapter(loArrayAdapter);
        }

        // Builds the title from the task's order and the mission's task count; for example, task 2
        // of 5 shows as "2/5 - Saisie du port dû".
        oTitre.setText(mission_activity.oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + " - " + "Saisie du port dû");
        int iNb = mission_activity.oVoyageMission.getINbPhotoAEnvoyer(getActivity());
        // Adds a plural suffix only for 2 or more photos; 0 and 1 stay singular.
        String s = (iNb > 1) ? "s" : "";
        oTextePhoto.setText(iNb + getString(R.string.photo) + s);

        if (etrepreAlimentee()) {
            // Pré-remplissage du montant à partir de la demande
            CVoyageMissionTacheDonnee oVMTD = new CVoyageMissionTacheDonnee();
            // Prefills the amount with the value requested for this task, looked up by task id
            // under the amount key.
            String sMontant = oVMTD.chargerDemandePourTache(getContext(),
                    mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(),CVoyageMissionTacheDonnee.SCLEF_DONNEE_FMONTANT ).getSValeur();
            oEditText.setText(sMontant);
        }


    }



    /** ****************************************************************************
     * Routine   : terminerMissionTache
     * Objet     : Contrôle de la saisie et enregistrement du port dû
     *  ***************************************************************************/
    public void terminerMissionTache() {
        String sMontant = oEditText.getText().toString();
        // With no payment type selected, the method returns at once, with no message and nothing
        // saved.
        if (oSelectTypeReglement.getSelectedItem() == null) {
            return;
        }
        String sType = oSelectTypeReglement.getSelectedItem().toString();
        String sDevise = oSelectDevise.getSelectedItem().toString();
        String sNumCheque = oEditTextCheque.getText().toString();
        String sVal2 = oSelectTypeReglement.getSelectedItem().toString();
        // An empty amount is refused unless the task is optional. If the type is a cheque, the
        // cheque row is also shown so its number can be entered at the same time.
        if (sMontant.equals("") && !etreFacultatif()) {
            GDLog.grillToast(getContext(),getString(R.string.msg_contre_remboursement));
            if (sVal2.contains(getString(R.string.cheque))) {
                oLigneCheque.setVisibility(View.VISIBLE);
            }
        } else if (sVal2.contains(getString(R.string.cheque)) && sNumCheque.equals("") && !etreFacultatif()) {
            GDLog.grillToast(getContext(),getString(R.string.msg_cheque_numbre));
            oLigneCheque.setVisibility(View.VISIBLE);
        } else {
            // Locks the amount field once the input is accepted.
            oEditText.setEnabled(false);
            oEditText.setFocusable(false);
            // The task is saved with status 1 before its data records are written.
            mission_activity.oVoyageMissionTache.setIStatut(1);
            mission_activity.oVoyageMissionTache.enregistrer(getContext());
            // Id and TMS id are set to 0 and direction to 1 before the save. Every other record
            // written below uses the same values.
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonnee(0);
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonneeTMS(0);
            oVoyageMissionTacheDonneeMontant.setISens(1);
            oVoyageMissionTacheDonneeMontant.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeMontant.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_FMONTANT);
            oVoyageMissionTacheDonneeMontant.setSSousCle("");
            oVoyageMissionTacheDonneeMontant.setSValeur(sMontant);
            // Calcul de la date et l'heure en secondes
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            // Dividing by 1000 and then multiplying back drops the milliseconds: 1700000000123
            // becomes 1700000000000. The pattern gives a 14-digit string in the device's default
            // time zone, and all four records share it.
            long dv = Long.valueOf(ts) * 1000;
            Date df = new Date(dv);
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            final String sDateFormatee = sdf.format(df);
            oVoyageMissionTacheDonneeMontant.setSDateHeureSaisie(sDateFormatee );
            oVoyageMissionTacheDonneeMontant.enregistrer(getContext());

            // Every field of the reused object is set again before each save, so no key or value
            // carries over from the previous record.
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(0);
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(0);
            oVoyageMissionTacheDonneeType.setISens(1);
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_TYPE_REGLEMENT);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sType);
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee );
            oVoyageMissionTacheDonneeType.enregistrer(getContext());

            // The second save of the same object stores the currency under its own key.
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(0);
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(0);
            oVoyageMissionTacheDonneeType.setISens(1);
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_SDEVISE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sDevise);
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee );
            oVoyageMissionTacheDonneeType.enregistrer(getContext());

            // The cheque number is stored even when it is empty, which happens for a non-cheque
            // type or an optional task.
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(0);
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(0);
            oVoyageMissionTacheDonneeType.setISens(1);
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_SNUM_CHEQUE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sNumCheque);
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee );
            oVoyageMissionTacheDonneeType.enregistrer(getContext());
            // Returns the mission to its initial step before announcing that this step has ended.
            mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;


            // Sends the end-of-step event with the mission id.
            GDNotificationService.notify(getContext(),"TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_PORTDU", mission_activity.oVoyageMission.getIdVoyageMission());
        }
    }

    /** ****************************************************************************
     * Routine   : onItemSelected
     * Objet     : Détecteur d'changement de valeur d'un selecteur
     *  ***************************************************************************/
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
        // Reads the spinner's current item rather than the position argument. Any label containing
        // the cheque string shows the row; every other label hides it.
        String sVal2 = oSelectTypeReglement.getSelectedItem().toString();
        if (sVal2.contains(getString(R.string.cheque))) {
            oLigneCheque.setVisibility(View.VISIBLE);
        } else {
            oLigneCheque.setVisibility(View.GONE);
        }
    }

    /** ****************************************************************************
     * Routine   : onNothingSelected
     *  ***************************************************************************/
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Acts on the view id; the previous button goes back through clickPrecedent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.boutonPrecedent) {
            clickPrecedent();
        }
    }
}
