/*
 * Runs a note step where the user picks one answer from a list. It works like the plain note
 * screen and shares the same static mission and task state on mission_activity.
 * actualiserFormulaire loads the task's choices into a spinner. terminerMissionTache marks the
 * task done, then saves the selected choice into the shared task-data object as a string value
 * under the multichoice key, together with a local entry timestamp. After that it resets the
 * mission step and posts the same end-of-note notification as the plain note screen. Views must be
 * bound by initialiserFormulaire before actualiserFormulaire or terminerMissionTache read them.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MissionTacheNoteMultichoixFragment extends FragmentBrinolix implements View.OnClickListener, CFragmentInterface, AdapterView.OnItemSelectedListener {

    public static Intent oIntent;
    protected Button oBoutonValider;
    protected Button oBoutonPrecedent;
    protected TextView oTextePhoto;
    protected TextView oMessage;
    protected TextView oTitre;
    protected ImageButton oBoutonImage;
    protected LinearLayout tachedetail;

    protected ScrollView m_oScroll; //scrollview de l'ecran
    /**
     * Set in onCreateView and searched by initialiserFormulaire for every view this class binds.
     */
    private View rootView;

    /**
     * Filled in actualiserFormulaire and read only in terminerMissionTache, where its current item
     * becomes the saved value.
     */
    protected Spinner m_oSpinnerChoix;


    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.boutonValider:
                // The views are bound again before the task is closed, so m_oSpinnerChoix points
                // to the spinner in the current rootView.
                initialiserFormulaire();
                terminerMissionTache();
                break;

            case R.id.boutonPrecedent:
                clickPrecedent();
                break;

            case R.id.imageButtonPhoto:
                // Resets the photo screen and passes the document photo sub-type plus the mission
                // and task ids, so the pictures are linked to this task.
                photo_activity.reinit();
                Intent myIntent = new Intent(getActivity(), photo_activity.class);
                myIntent.putExtra("iTypeImage", new Long(CVoyageMissionTacheDonnee.ISOUSTYPE_PHOTO_DOCUMENT));
                myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
                myIntent.putExtra("idVoyageMissionTache", mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
                getActivity().startActivity(myIntent);
                break;

        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's returned view is ignored, and rootView is replaced by the multichoice
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tachenotemultichoix, container, false);
        initialiserMembresNotification();
        return rootView;
    }

    @Override
    public void initialiserFormulaire() {

        //Bouttons
        oBoutonValider  = (Button) rootView.findViewById(R.id.boutonValider);
        oBoutonValider.setTextColor(Color.WHITE);
        oBoutonPrecedent  = (Button) rootView.findViewById(R.id.boutonPrecedent);
        oBoutonPrecedent.setTextColor(Color.WHITE);
        oTextePhoto = (TextView) rootView.findViewById(R.id.textView5);
        oBoutonImage = (ImageButton) rootView.findViewById(R.id.imageButtonPhoto);

        //Titre
        oMessage  = (TextView) rootView.findViewById(R.id.sMessage);
        oTitre  = (TextView) rootView.findViewById(R.id.sTitreTache);
        oTitre.setTextColor(Color.WHITE);

        //Actions
        oBoutonValider.setOnClickListener(this);
        oBoutonPrecedent.setOnClickListener(this);
        oBoutonImage.setOnClickListener(this);

        tachedetail = (LinearLayout) rootView.findViewById(R.id.tachedetail);
        m_oScroll = (ScrollView) rootView.findViewById(R.id.scroll);

        m_oSpinnerChoix = (Spinner) rootView.findViewById(R.id.sListeChoix);
    }

    @Override
    public void actualiserFormulaire() {

        int iNbTacheDeLaMission = mission_activity.oVoyageMission.getINbVoyageMissionTache(getActivity());
        oMessage.setText(mission_activity.oVoyageMissionTache.getSMessage());
        // For task order 2 of 4 the title reads "2/4" followed by the note string.
        String sTitre = mission_activity.oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.note);
        oTitre.setText(sTitre);

        // The choices are looked up by the current task id, which is narrowed to int for this
        // call.
        String[] tabSChoix = mission_activity.oVoyageMissionTacheDonnee.getTabSChoix(getContext(),(int) mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());

        // With a null or empty array no adapter is set. The spinner then keeps whatever adapter it
        // already had, and if it had none, getSelectedItem returns null later.
        if(tabSChoix != null && tabSChoix.length > 0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, tabSChoix);
            m_oSpinnerChoix.setAdapter(adapter);
        }
        m_oSpinnerChoix.setOnItemSelectedListener(this);

        // One photo gives no suffix, and two or more add "s" after the photo label.
        int iNb = mission_activity.oVoyageMission.getINbPhotoAEnvoyer(getActivity());
        String s = iNb > 1 ? "s" : "";
        oTextePhoto.setText(iNb + getString(R.string.photo) + s);

    }


    @Override
    public void terminerMissionTache()
    {

        //Sauvegarde de la valeur de la donnée
        mission_activity.oVoyageMissionTache.setIStatut(1L);
        // The task status is stored before the data record is built, so it is saved even if the
        // data save afterwards fails.
        mission_activity.oVoyageMissionTache.enregistrer(getContext());

        // The current selection is read after the task status is saved; a missing selection
        // is stored as an empty value.
        Object oChoix = m_oSpinnerChoix.getSelectedItem();
        String sChoix= oChoix != null ? oChoix.toString() : "";

        //enregistrement de la donnée
        mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(0L);
        mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
        mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(0L);
        // Direction 1, string type, the multichoice key, an empty sub-key and the chosen text make
        // up the saved record.
        mission_activity.oVoyageMissionTacheDonnee.setISens(1L);
        mission_activity.oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
        mission_activity.oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_SRET_MULTICHOIX);
        mission_activity.oVoyageMissionTacheDonnee.setSSousCle("");
        mission_activity.oVoyageMissionTacheDonnee.setSValeur(sChoix);

        //enregistrement de la date de saisie en local
        Long tsLong = System.currentTimeMillis()/1000L;
        String ts = tsLong.toString();
        long dv = Long.valueOf(ts)*1000L;// its need to be in milisecond
        Date df = new java.util.Date(dv);
        // The pattern gives a 14-digit string in the device's default time zone.
        String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);
        mission_activity.oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);
        // The data record is saved after its fields and the timestamp are set, and before the step
        // is reset.
        mission_activity.oVoyageMissionTacheDonnee.enregistrer(getContext());

        // Sends the hosting activity back to its initial step.
        mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

        // Uses the same event name as the plain note screen, with the mission id boxed as a Long.
        GDNotificationService.notify(getContext(),"TELIMOBILE_FIN_ETAPE_NOTE", new Long(mission_activity.oVoyageMission.getIdVoyageMission()));
    }

    /**
     * The selection is not stored here; terminerMissionTache reads the spinner's current item when
     * the step is validated.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
