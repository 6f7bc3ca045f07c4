/*
 * Runs the note step of a mission task. It shows the task message, an "order/total" title and the
 * count of photos waiting to be sent, and it lets the user open the photo screen, go back, or
 * validate the step. The current mission and task come from static fields on mission_activity.
 * onCreateView inflates rootView, initialiserFormulaire binds the views and listeners from it, and
 * actualiserFormulaire fills them, so the views must be bound before they are filled. Validating
 * marks the task done, resets the mission step and posts a completion notification.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;

public class MissionTacheNoteFragment extends FragmentBrinolix implements View.OnClickListener, CFragmentInterface {

    public static Intent oIntent;
    protected Button oBoutonValider;
    protected Button oBoutonPrecedent;
    protected TextView oTextePhoto;
    protected TextView oMessage;
    protected TextView oTitre;
    protected ImageButton oBoutonImage;
    /**
     * Bound in initialiserFormulaire but not read elsewhere in this class.
     */
    protected LinearLayout tachedetail;

    protected ScrollView m_oScroll; //scrollview de l'ecran
    protected LinearLayout m_oTacheDetail; //layout contenant les champs de la tache

    @Override
    public void onClick(View v) {

        // Only the three views registered in initialiserFormulaire send clicks here, so any other
        // id does nothing.
        switch (v.getId())
        {
            case R.id.boutonValider:
                // The views are bound again from rootView before the task is closed.
                initialiserFormulaire();
                terminerMissionTache();
                break;

            case R.id.boutonPrecedent:
                clickPrecedent();
                break;

            case R.id.imageButtonPhoto:
                // Resets the photo screen's state before it opens, so it starts fresh for this
                // task.
                photo_activity.reinit();
                Intent myIntent = new Intent(getActivity(), photo_activity.class);
                // The document photo sub-type and the mission and task ids tell the photo screen
                // which task the pictures belong to.
                myIntent.putExtra("iTypeImage", new Long(CVoyageMissionTacheDonnee.ISOUSTYPE_PHOTO_DOCUMENT));
                myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
                myIntent.putExtra("idVoyageMissionTache", mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
                getActivity().startActivity(myIntent);
                break;

        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's returned view is ignored, and rootView is replaced by this fragment's own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tachenote, container, false);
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

        m_oScroll = (ScrollView) rootView.findViewById(R.id.scroll);

        tachedetail = (LinearLayout) rootView.findViewById(R.id.tachedetail);
    }

    @Override
    public void actualiserFormulaire() {

        // The total task count is read through the mission, using the activity as the context.
        int iNbTacheDeLaMission = mission_activity.oVoyageMission.getINbVoyageMissionTache(getActivity());
        oMessage.setText(mission_activity.oVoyageMissionTache.getSMessage());
        // For task order 3 in a mission of 5 tasks, the title is "3/5" followed by the note
        // string.
        String sTitre = mission_activity.oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.note);
        oTitre.setText(sTitre);

        // With iNb = 0 or 1 no "s" is added, and with iNb = 2 the label gets the plural "s".
        int iNb = mission_activity.oVoyageMission.getINbPhotoAEnvoyer(getActivity());
        String s = iNb > 1 ? "s" : "";
        oTextePhoto.setText(iNb + getString(R.string.photo) + s);

        m_oScroll.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void terminerMissionTache()
    {
        // Status 1 is set and saved before the step is reset, so the finished task is stored
        // before the notification is sent.
        mission_activity.oVoyageMissionTache.setIStatut(1L);
        mission_activity.oVoyageMissionTache.enregistrer(getContext());

        // Sends the hosting activity back to its initial step for the next task.
        mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

        // The event name and the mission id, boxed as a Long, identify which mission finished its
        // note step.
        GDNotificationService.notify(getContext(),"TELIMOBILE_FIN_ETAPE_NOTE", new Long(mission_activity.oVoyageMission.getIdVoyageMission()));
    }
}
