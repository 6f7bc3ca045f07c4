/*
 * Captures a payment entry for an assigned task: an amount, a payment mode, a currency and, for a
 * cheque, the cheque number. onCreateView only inflates the layout. initialiserFormulaire binds
 * the widgets and click handlers. actualiserFormulaire fills the spinners, the photo count and the
 * title, and reloads a stored amount when the step was already filled. Validation runs
 * terminerMissionTache, which checks the inputs, sets the task status to 1, writes four key/value
 * records for the task, resets the mission step and posts a notification. The mission, the task
 * and the shared data object are read through mission_activity, so they must be set there before
 * the form is refreshed or validated.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fragment is its own click and spinner-selection listener, so onClick and onItemSelected
 * receive events from every widget they are registered on.
 */
public class MissionTacheSaisieAssigneFragment extends FragmentBrinolix implements View.OnClickListener, AdapterView.OnItemSelectedListener, CFragmentInterface
{

    private ViewGroup container;
    public static Intent oIntent;
    private View rootView;
    protected ImageButton oBoutonImage;
    protected Button oBoutonRetour;
    protected Button oBoutonPrecedent;
    protected Button oBoutonValider;
    protected EditText oEditText;
    protected EditText oEditTextCheque;
    protected TextView oLibelleEncaissement;
    protected TextView oLibelleReglement;
    protected TextView oMessage;
    protected TextView oTextePhoto;
    protected TextView oTitre;
    protected Spinner oSelectTypeReglement;
    protected Spinner oSelectDevise;
    protected LinearLayout oLigneCheque;
    protected LayoutInflater inflater;
    protected ScrollView m_oScroll;
    protected LinearLayout m_oTacheDetail;

    protected CVoyageMission oVoyageMission;
    protected CVoyageMissionTache oVoyageMissionTache;
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee;
    /**
     * Holds the amount record. It is created in initialiserMembres and refilled on each successful
     * validation.
     */
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeMontant;
    /**
     * One holder is reused for three records in turn: the payment type code, the currency and the
     * cheque number.
     */
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeType;


    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.imageButtonPhoto:
                // The photo screen is reset before launch. The extras carry the encashment image
                // subtype and the current mission and task ids taken from mission_activity.
                photo_activity.reinit();
                Intent myIntent = new Intent(getActivity(), photo_activity.class);

                myIntent.putExtra("iTypeImage", new Long(CVoyageMissionTacheDonnee.ISOUSTYPE_ENCAISSEMENT));
                myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
                myIntent.putExtra("idVoyageMissionTache", mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
                getActivity().startActivity(myIntent);
                break;
            case R.id.boutonValider:
                // Widgets are looked up again before validation, which also hides the cheque row.
                // terminerMissionTache shows the row again when cheque input is missing.
                initialiserFormulaire();
                terminerMissionTache();



                break;

        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // This only inflates the layout. initialiserFormulaire and actualiserFormulaire both read
        // rootView, so it must be set here first.
        rootView = inflater.inflate(R.layout.fragment_tacheencaissement, container, false);
        initialiserMembresNotification();
        return rootView;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        String sVal2 = oSelectTypeReglement.getSelectedItem().toString();

            // The test matches the displayed label, not a code. Any mode whose text contains the
            // localized cheque string shows the cheque-number row; every other mode hides it.
            if(sVal2.contains(getString(R.string.cheque)))
            {
                oLigneCheque.setVisibility(View.VISIBLE);
            }
            else
            {
                oLigneCheque.setVisibility(View.GONE);
            }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public void initialiserMembres()
    {
        // Both holders must exist before terminerMissionTache runs, because that method only sets
        // their fields and never creates them.
        super.initialiserMembres();
        oVoyageMissionTacheDonneeMontant = new CVoyageMissionTacheDonnee();
        oVoyageMissionTacheDonneeType = new CVoyageMissionTacheDonnee();
    }



    @Override
    public void initialiserFormulaire()
    {
        // Every view is found through rootView, so this must run after onCreateView.
        oLigneCheque = (LinearLayout) rootView.findViewById(R.id.ligneCheque);

        oBoutonRetour = (Button) rootView.findViewById(R.id.buttonRetour);
        oBoutonRetour.setTextColor(Color.WHITE);
        oTextePhoto = (TextView) rootView.findViewById(R.id.textView5);
        oBoutonImage = (ImageButton) rootView.findViewById(R.id.imageButtonPhoto);
        oBoutonValider = (Button) rootView.findViewById(R.id.boutonValider);
        oBoutonValider.setTextColor(Color.WHITE);
        oEditText = (EditText) rootView.findViewById(R.id.sMontantEncaissement);
        oEditTextCheque = (EditText) rootView.findViewById(R.id.sNumCheque);
        oSelectTypeReglement = (Spinner) rootView.findViewById(R.id.sListeDeroulanteEncaissement);
        oSelectDevise = (Spinner) rootView.findViewById(R.id.sListeDeroulanteDevise);
        oMessage = (TextView) rootView.findViewById(R.id.sMessage);
        oLibelleEncaissement = (TextView) rootView.findViewById(R.id.sLibelleEncaissement);
        oLibelleReglement = (TextView) rootView.findViewById(R.id.sLibelleModeReglement);
        oTitre = (TextView) rootView.findViewById(R.id.sTitreTache);
        oTitre.setTextColor(Color.WHITE);

        // The cheque row starts hidden. onItemSelected and terminerMissionTache are the places
        // that reveal it.
        oLigneCheque.setVisibility(View.GONE);

        m_oScroll = (ScrollView) rootView.findViewById(R.id.scroll);
        m_oTacheDetail = (LinearLayout) rootView.findViewById(R.id.tachedetail);

        oBoutonRetour.setOnClickListener(this);
        oBoutonImage.setOnClickListener(this);
        oBoutonValider.setOnClickListener(this);


    }

    @Override
    public  void actualiserFormulaire()
    {
        // The shared data object is tied to the current task before it is asked for the payment
        // labels.
        mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());

        String[] tabSReglement = mission_activity.oVoyageMissionTacheDonnee.getTabReglement(getContext());

        // With an empty label array the spinner keeps its previous adapter, or none on first use.
        // With no adapter there is no selected item, so terminerMissionTache returns early.
        if (tabSReglement.length > 0) {
            ArrayAdapter <String> adapter = new ArrayAdapter <String> (getActivity(), android.R.layout.simple_spinner_item, tabSReglement);

            oSelectTypeReglement.setAdapter(adapter);

        }

        oSelectTypeReglement.setOnItemSelectedListener(this);


        // The currency list holds a single fixed entry, so the length check below is always true.
        String[] tabSDevise = new String[1];
        tabSDevise[0] = "EUR";

        if (tabSDevise.length > 0) {
            ArrayAdapter <String> adapter = new ArrayAdapter <String> (getActivity(), android.R.layout.simple_spinner_item, tabSDevise);

            oSelectDevise.setAdapter(adapter);

        }


        int iNbTacheDeLaMission = mission_activity.oVoyageMission.getINbVoyageMissionTache(getActivity());
        int iNb = mission_activity.oVoyageMission.getINbPhotoAEnvoyer(getActivity());
        String s = "";
        // The plural suffix is added only above one. A count of 0 or 1 gives the bare label, while
        // 3 gives "3" followed by the label and "s".
        if(iNb > 1)
        {
            s ="s";
        }

        oTextePhoto.setText(iNb + getString(R.string.photo) + s);
        // The title shows task order over total task count. For example, task 2 of a 5-task
        // mission reads "2/5 - Assigné".
        oTitre.setText(mission_activity.oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission+" - " + "Assigné");

        //Recharger les valeurs lors d'un retour sur une étape
        if(etrepreAlimentee())
        {
            CVoyageMissionTacheDonnee oVMTD = new CVoyageMissionTacheDonnee();

            // Only the amount is restored, read from the record stored under SCLEF_DONNEE_FMONTANT
            // for this task. The payment mode, currency and cheque number keep their defaults.
            String sMontant = oVMTD.chargerDemandePourTache(getContext(), mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_FMONTANT).getSValeur();
            oEditText.setText(sMontant);

        }

    }

    @Override
    public void terminerMissionTache()
    {

        //on demande l'etat de l'encaissement effectué et le mode de reglement
        String sMontant = oEditText.getText().toString();
        // Without a selected payment mode, nothing is checked or saved and no message is shown.
        if (oSelectTypeReglement.getSelectedItem() == null) {
            return;
        }
        // The selected spinner position indexes tabIReglement directly, so the order of the labels
        // from getTabReglement must match tabIReglement entry for entry; an empty list or no
        // selection returns above.
        int iType = CVoyageMissionTacheDonnee.tabIReglement[oSelectTypeReglement.getSelectedItemPosition()];
        String sDevise = oSelectDevise.getSelectedItem().toString();
        String sNumCheque = oEditTextCheque.getText().toString();
        // This label is used only for the cheque test. The value that gets stored is the code
        // iType.
        String sVal2 = oSelectTypeReglement.getSelectedItem().toString();
        //verification que le montant est saisi et, pour un chèque, que son numéro l'est aussi
        if(sMontant.equals("")){
            // An empty amount takes priority over a missing cheque number: only this message
            // appears, and the cheque row is shown again if a cheque is chosen.
            GDLog.grillToast(getContext(), getString(R.string.msg_assigner));
            if(sVal2.contains(getString(R.string.cheque)))
            {
                oLigneCheque.setVisibility(View.VISIBLE);
            }

        }
        else if (sVal2.contains(getString(R.string.cheque)) && sNumCheque.equals(""))
        {
            GDLog.grillToast(getContext(), getString(R.string.msg_cheque_numbre));
            oLigneCheque.setVisibility(View.VISIBLE);
        }
        else
        {
            //Enregistrement
            //je met à jour le statut de l'etape
            mission_activity.oVoyageMissionTache.setIStatut(1L);
            // The task status is saved before any data record is written.
            mission_activity.oVoyageMissionTache.enregistrer(getContext());

            //d'abord je sauvegarde le montant du règlement
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonnee(0L);
            // Each record is a string entry keyed by SCle, with an empty subkey, direction 1 and
            // both ids set to 0. The three records below repeat this pattern with different keys
            // and values.
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonneeTMS(0L);
            oVoyageMissionTacheDonneeMontant.setISens(1L);
            oVoyageMissionTacheDonneeMontant.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeMontant.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_FMONTANT);
            oVoyageMissionTacheDonneeMontant.setSSousCle("");
            oVoyageMissionTacheDonneeMontant.setSValeur(sMontant);

            // The timestamp is cut to whole seconds and scaled back to milliseconds, so 1234567 ms
            // becomes 1234 and then 1234000. The pattern has no millisecond field, so the
            // formatted text matches the untruncated time, built in the default time zone as 14
            // digits running from year down to second.
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            long dv = Long.valueOf(ts) * 1000;
            Date df = new Date(dv);
            String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);


            // All four records share this one timestamp, so they carry the same entry time.
            oVoyageMissionTacheDonneeMontant.setSDateHeureSaisie(sDateFormatee);

            oVoyageMissionTacheDonneeMontant.enregistrer(getContext());


            //ensuite je sauvegarde le type du reglement
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(0L);
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(0L);
            oVoyageMissionTacheDonneeType.setISens(1L);
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_TYPE_REGLEMENT);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            // The numeric code from tabIReglement is stored, not the label. For example, selecting
            // position 0 stores tabIReglement[0] as text.
            oVoyageMissionTacheDonneeType.setSValeur(String.valueOf(iType));

            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);

            oVoyageMissionTacheDonneeType.enregistrer(getContext());



            //ensuite je sauvegarde la devise du reglement
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(0L);
            // This is the same holder as the type record. Every field is set again, so the
            // currency record does not inherit the type record's key or value.
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(0L);
            oVoyageMissionTacheDonneeType.setISens(1L);
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_SDEVISE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sDevise);

            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);

            oVoyageMissionTacheDonneeType.enregistrer(getContext());


            //ensuite je sauvegarde le numero du chèque du reglement
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(0L);
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());

            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(0L);
            oVoyageMissionTacheDonneeType.setISens(1L);
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_SNUM_CHEQUE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            // The cheque number is written for every payment mode, so a non-cheque payment saves
            // whatever the cheque field holds, possibly an empty string.
            oVoyageMissionTacheDonneeType.setSValeur(sNumCheque);

            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);

            oVoyageMissionTacheDonneeType.enregistrer(getContext());

            // After the four records are saved, the mission step goes back to its initial value.
            // The notification that follows carries a fixed event name and the mission id.
            mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

            //on va enregistrer dans les notifications ce passage à l'etat suivant
            GDNotificationService.notify(getContext(), "TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_ASSIGNE",
                    mission_activity.oVoyageMission.getIdVoyageMission());

        }
    }



}
