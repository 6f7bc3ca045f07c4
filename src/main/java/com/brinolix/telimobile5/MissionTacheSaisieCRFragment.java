/*
 * Shows the cash-on-delivery payment form for a mission task, checks the amount and cheque number,
 * and saves the result as task data records. onCreateView inflates the layout into rootView.
 * initialiserFormulaire binds the views and hides the cheque row. actualiserFormulaire then fills
 * the spinners, so it depends on the views already being bound. The validate button calls
 * initialiserFormulaire and then terminerMissionTache, which on success sets the task to status 1,
 * saves four keyed string records with one shared timestamp, resets the mission step and posts a
 * notification; mission and task state is read from and written to mission_activity.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Acts as the click listener for the buttons and as the item listener for the payment-type
 * spinner, so both routes end in methods of this class.
 */
public class MissionTacheSaisieCRFragment extends FragmentBrinolix implements View.OnClickListener, AdapterView.OnItemSelectedListener, CFragmentInterface {

    public static Intent oIntent;
    protected TextView oMessage,oTitre, oLibelleReglement, oLibelleEncaissement;
    protected EditText oEditText;
    protected EditText oEditTextCheque;
    protected Button oBoutonRetour;
    protected Spinner oSelectTypeReglement, oSelectDevise;
    protected LinearLayout oLigneCheque, m_oTacheDetail;
    protected ScrollView m_oScroll;
    // Donnée encaissement sur CR
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeMontant;

    /**
     * Reused in turn for the payment-type, currency and cheque-number records.
     */
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeType;

    /**
     * Validates the form and, when it passes, saves the payment. All inputs are read at the start,
     * before initialiserFormulaire runs again in the success branch and binds the fields anew.
     */
    public void terminerMissionTache() {
        String sMontant = oEditText.getText().toString();
        // Without a selected payment type it returns with no message. This happens, for instance,
        // when getTabReglement gave no entries and the spinner never got an adapter.
        if (oSelectTypeReglement.getSelectedItem() == null) {
            return;
        }
        String sType = oSelectTypeReglement.getSelectedItem().toString();
        // The currency spinner holds EUR once actualiserFormulaire has run.
        String sDevise = oSelectDevise.getSelectedItem().toString();
        String sNumCheque = oEditTextCheque.getText().toString();

        String sVal2 = oSelectTypeReglement.getSelectedItem().toString();

        // An empty amount blocks saving unless etreFacultatif holds. With a cheque type selected,
        // the cheque row is shown again, since initialiserFormulaire hid it just before this call
        // from onClick.
        if(sMontant.equals("") && !etreFacultatif()) {
            GDLog.grillToast(this.getContext(), this.getString(R.string.msg_contre_remboursement));
            if(sVal2.contains(this.getString(R.string.cheque))) {
                oLigneCheque.setVisibility(View.VISIBLE);
            }
        } else if(sVal2.contains(this.getString(R.string.cheque)) && sNumCheque.equals("") && !etreFacultatif()) {
            // Reached when the amount is filled in, the step is not optional, a cheque type is
            // chosen and the cheque number is empty.
            GDLog.grillToast(this.getContext(), this.getString(R.string.msg_cheque_numbre));
            oLigneCheque.setVisibility(View.VISIBLE);
        } else {
            // reinitialiser tous les contrôles
            initialiserFormulaire();
            // The amount field is locked after a successful entry, so the saved value can no
            // longer be edited on screen.
            oEditText.setEnabled(false);
            oEditText.setFocusable(false);

            // changer le statut de la tache
            mission_activity.oVoyageMissionTache.setIStatut(1L);
            // The task is set to status 1 and saved before its data records, which each take its
            // id.
            mission_activity.oVoyageMissionTache.enregistrer(this.getContext());

            // enregistrement des données du formulaire
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonnee(new Long(0));
            // Each record gets data id 0, TMS id 0, direction 1, string type and an empty sub-key.
            // Only the key and the value differ between the four records.
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonneeTMS(new Long(0));
            oVoyageMissionTacheDonneeMontant.setISens(1L);
            oVoyageMissionTacheDonneeMontant.setIType(oVoyageMissionTacheDonneeMontant.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeMontant.setSCle(oVoyageMissionTacheDonneeMontant.SCLEF_DONNEE_ENCAISSEMENT_CR_FMONTANT);
            oVoyageMissionTacheDonneeMontant.setSSousCle("");
            oVoyageMissionTacheDonneeMontant.setSValeur(sMontant);

            // Dividing by 1000 and multiplying back drops the milliseconds: 1234567 ms becomes
            // 1234 s and then 1234000 ms, so the stored time is in whole seconds.
            Long tsLong = System.currentTimeMillis()/1000;
            String ts = tsLong.toString();
            long dv = Long.valueOf(ts) * 1000;  // its need to be in milisecond
            Date df = new Date(dv);
            // Formatted as year, month, day, hour, minute and second with no separators, in the
            // device's default time zone. All four records share this one value.
            String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);
            oVoyageMissionTacheDonneeMontant.setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeMontant.enregistrer(this.getContext());

            // The same object is saved three times, with its data id reset to 0 before each save,
            // as was done for the amount record.
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(new Long(0));
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(new Long(0));
            oVoyageMissionTacheDonneeType.setISens(1L);
            oVoyageMissionTacheDonneeType.setIType(oVoyageMissionTacheDonneeType.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(oVoyageMissionTacheDonneeType.SCLEF_DONNEE_ENCAISSEMENT_CR_TYPE_REGLEMENT);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sType);
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeType.enregistrer(this.getContext());

            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(new Long(0));
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(new Long(0));
            oVoyageMissionTacheDonneeType.setISens(1L);
            oVoyageMissionTacheDonneeType.setIType(oVoyageMissionTacheDonneeType.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(oVoyageMissionTacheDonneeType.SCLEF_DONNEE_ENCAISSEMENT_CR_SDEVISE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sDevise);
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeType.enregistrer(this.getContext());

            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(new Long(0));
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(new Long(0));
            oVoyageMissionTacheDonneeType.setISens(1L);
            oVoyageMissionTacheDonneeType.setIType(oVoyageMissionTacheDonneeType.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(oVoyageMissionTacheDonneeType.SCLEF_DONNEE_ENCAISSEMENT_CR_SNUM_CHEQUE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            // The cheque number is saved even when empty, as it is for a payment type that is not
            // a cheque.
            oVoyageMissionTacheDonneeType.setSValeur(sNumCheque);
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeType.enregistrer(this.getContext());

            // revenir à l'étape initial
            mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

            // notif service
            GDNotificationService.notify(this.getContext(), "TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_CR", new Long(mission_activity.oVoyageMission.getIdVoyageMission()));
        }
    }


    /**
     * Handles the photo and validate buttons. Any other id, including the return button registered
     * in initialiserFormulaire, does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonPhoto:
                // photo_activity is reset before launch. The intent carries the encashment image
                // subtype and the current mission and task ids from mission_activity.
                photo_activity.reinit();
                Intent myIntent = new Intent(this.getActivity(), photo_activity.class);
                myIntent.putExtra("iTypeImage", new Long(CVoyageMissionTacheDonnee.ISOUSTYPE_ENCAISSEMENT));
                myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
                myIntent.putExtra("idVoyageMissionTache", mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
                this.getActivity().startActivity(myIntent);
                break;
            case R.id.boutonValider:
                // Binding the views again hides the cheque row. When etrepreAlimentee holds, it
                // also rewrites the amount field with the stored value before terminerMissionTache
                // reads it.
                initialiserFormulaire();
                this.terminerMissionTache();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in rootView, which initialiserFormulaire later searches. It is
        // not attached to container here.
        rootView = inflater.inflate(R.layout.fragment_tacheencaissement, container, false);
        initialiserMembresNotification();
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cheque row is shown only when the selected label contains the localized cheque
        // string, so any type whose label includes that string counts as a cheque.
        String sVal2 = oSelectTypeReglement.getSelectedItem().toString();
        if(sVal2.contains(this.getString(R.string.cheque))) {
            oLigneCheque.setVisibility(View.VISIBLE);
        } else {
            oLigneCheque.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs the parent setup, then creates two empty data records: one for the amount, and one
     * reused for the type, currency and cheque number.
     */
    public void initialiserMembres() {
        super.initialiserMembres();
        this.oVoyageMissionTacheDonneeMontant = new CVoyageMissionTacheDonnee();
        this.oVoyageMissionTacheDonneeType = new CVoyageMissionTacheDonnee();
    }

    public void chargerMembres() {
        // Missing arguments or a missing key give 0. An id of 0 leaves the current mission or task
        // on mission_activity unchanged.
        Long idVoyageMission = ((this.getArguments() != null) ? this.getArguments().getLong("idVoyageMission") : 0);
        Long idVoyageMissionTache = ((this.getArguments() != null) ? this.getArguments().getLong("idVoyageMissionTache") : 0);
        if(idVoyageMission != 0) {
            mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(this.getActivity(), idVoyageMission);
        }
        if(idVoyageMissionTache != 0) {
            mission_activity.oVoyageMissionTache = mission_activity.oVoyageMissionTache.charger(this.getActivity(), new Long(idVoyageMissionTache));
            // The shared task-data object on mission_activity is given the id of the task just
            // loaded.
            mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
        }
    }

    /**
     * Looks up every view from rootView, so it must run after onCreateView. It may run many times;
     * each run hides the cheque row and, when etrepreAlimentee holds, rewrites the amount field.
     */
    public void initialiserFormulaire() {
        oLigneCheque = (LinearLayout) rootView.findViewById(R.id.ligneCheque);

        oBoutonRetour = (Button) rootView.findViewById(R.id.buttonRetour);
        oBoutonRetour.setTextColor(Color.WHITE);

        oEditText = (EditText) rootView.findViewById(R.id.sMontantEncaissement);
        oEditTextCheque = (EditText) rootView.findViewById(R.id.sNumCheque);

        if(this.etrepreAlimentee()) {
            CVoyageMissionTacheDonnee oVMTD = new CVoyageMissionTacheDonnee();
            // The amount comes from the record that chargerDemandePourTache returns for the
            // current task under the SCLEF_DONNEE_FMONTANT key.
            String sMontant = oVMTD.chargerDemandePourTache(this.getContext(), mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(), oVMTD.SCLEF_DONNEE_FMONTANT).getSValeur();
            oEditText.setText(sMontant);
        }

        oSelectTypeReglement = (Spinner) rootView.findViewById(R.id.sListeDeroulanteEncaissement);
        oSelectDevise = (Spinner) rootView.findViewById(R.id.sListeDeroulanteDevise);

        oMessage = (TextView) rootView.findViewById(R.id.sMessage);

        oLibelleEncaissement = (TextView) rootView.findViewById(R.id.sLibelleEncaissement);

        oLibelleReglement = (TextView) rootView.findViewById(R.id.sLibelleModeReglement);
        oTitre = (TextView) rootView.findViewById(R.id.sTitreTache);
        oTitre.setTextColor(Color.WHITE);
        oLigneCheque.setVisibility(View.GONE);
        m_oScroll = (ScrollView) rootView.findViewById(R.id.scroll);
        m_oTacheDetail = (LinearLayout) rootView.findViewById(R.id.tachedetail);
        // Only the return button is given a click listener here.
        oBoutonRetour.setOnClickListener(this);

        m_oScroll.post(new Runnable() {
            @Override
            public void run() {
            }
        });


    }

    /**
     * Must run after initialiserFormulaire, because it fills the spinners that method binds.
     */
    public void actualiserFormulaire() {
        String[] tabSReglement = mission_activity.oVoyageMissionTacheDonnee.getTabReglement(this.getContext());
        // With no payment types, the spinner keeps its earlier adapter, or stays without one. In
        // that second case terminerMissionTache returns early.
        if(tabSReglement.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, tabSReglement);
            oSelectTypeReglement.setAdapter(adapter);
        }
        oSelectTypeReglement.setOnItemSelectedListener(this);

        // The currency list is fixed to EUR, so the length check always passes.
        String tabSDevise[] = {"EUR"};
        if(tabSDevise.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, tabSDevise);
            oSelectDevise.setAdapter(adapter);
        }
    }


}
