/*
 * Captures the name of the person who signs for a mission task. The mission and task come from the
 * fragment arguments into the shared state of mission_activity. The prompt text depends on whether
 * the task is optional. terminerMissionTache refuses an empty name on a required task; otherwise
 * it saves the task with status 1, writes one record under the signatory key with a
 * second-precision timestamp, resets the mission step and sends a notification. onClick can also
 * open the photo activity for the current mission and task.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/** ********************************************************************************************
 * Nom :            MissionTacheSaisieSignataire
 * Utilisation :    Classe de saisie du signataire de la mission
 * ***********************************************************************************************/
public class MissionTacheSaisieSignataire extends FragmentBrinolix implements View.OnClickListener , CFragmentInterface {

    public static Intent oIntent;
    protected TextView oMessage;
    protected TextView oTitre;
    protected LinearLayout m_oTacheDetail;
    protected Button oBoutonRetour;
    protected EditText oEditText;

    /**
     * Despite its name, this object holds the signatory record written by terminerMissionTache.
     */
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeMontant;


    /** ****************************************************************************
     * Routine   : onCreateView
     * Objet     : Création de la vue
     *  ***************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the signatory layout without attaching it; the later view lookups go through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_tachesignataire, container, false);
        initialiserMembresNotification();
        return rootView;
    }

    /** ****************************************************************************
     * Routine   : initialiserMembres
     * Objet     : INitialisation des membres
     *  ***************************************************************************/
    public void initialiserMembres() {
        super.initialiserMembres();
        // A fresh record is created for each initialisation, so a new signatory is never saved
        // over a previous one's fields.
        oVoyageMissionTacheDonneeMontant = new CVoyageMissionTacheDonnee();

    }

    /** ****************************************************************************
     * Routine   : chargerMembres
     * Objet     : Chargement des membres selon les arguments
     *  ***************************************************************************/
    @Override
    public void chargerMembres() {

    // Ids default to 0 when there are no arguments or the key is absent; 0 skips the matching
    // load.
    Long idVoyageMission = getArguments() != null ? getArguments().getLong("idVoyageMission") : 0;
    Long idVoyageMissionTache = getArguments() != null ? getArguments().getLong("idVoyageMissionTache") : 0;
    if (idVoyageMission  != 0) {
            mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), idVoyageMission);
    }
    if (idVoyageMissionTache != 0) {
            mission_activity.oVoyageMissionTache = mission_activity.oVoyageMissionTache.charger(getActivity(), new Long(idVoyageMissionTache));
            // Keeps the shared task-data record tied to the task that was just loaded.
            mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
    }
}
    /** ****************************************************************************
     * Routine   : initialiserFormulaire
     * Objet     :  INitialisation des objets graphiques
     *  ***************************************************************************/
    public void initialiserFormulaire() {
        oMessage = (TextView) rootView.findViewById(R.id.sMessage);
        // An optional task shows the plain prompt; a required one shows the wording that says the
        // name is mandatory.
        if (etreFacultatif())
            oMessage.setText(getString(R.string.msg_saisie_signataire));
        else
            oMessage.setText(getString(R.string.msg_saisie_signataire_obligatoire));

        oBoutonRetour = (Button) rootView.findViewById(R.id.buttonRetour);
        oBoutonRetour.setTextColor(0xFFFFFFFF);
        oEditText = (EditText) rootView.findViewById(R.id.sSignataire);
        oTitre = (TextView) rootView.findViewById(R.id.sTitreTache);
        oTitre.setTextColor(0xFFFFFFFF);

        // The detail panel is looked up here but not read by any of the methods that follow.
        m_oTacheDetail = (LinearLayout) rootView.findViewById(R.id.tachedetail);

        oBoutonRetour.setOnClickListener(this);

    }

    /** ****************************************************************************
     * Routine   : actualiserFormulaire
     * Objet     : Rien à actualiser
     *  ***************************************************************************/
    public void actualiserFormulaire() {
   }



    public void terminerMissionTache() {
        // The views are looked up again from rootView, so oEditText is set before it is read. This
        // also resets the prompt message.
        initialiserFormulaire();

        String sSignataire = oEditText.getText().toString();
        // An empty name is accepted only when the task is optional, and is then stored as an empty
        // string.
        if (!etreFacultatif() && sSignataire.equals("")) {
            GDLog.grillToast(getContext(), getString(R.string.msg_signataire_erreur));
        }
        else {

            // The task is saved with status 1 before the signatory record is written.
            mission_activity.oVoyageMissionTache.setIStatut(1);
            mission_activity.oVoyageMissionTache.enregistrer(getContext());
            // Id 0, TMS id 0 and direction 1 are set before the save, as in the other task-entry
            // fragments.
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonnee(0);
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonneeTMS(0);
            oVoyageMissionTacheDonneeMontant.setISens(1);
            oVoyageMissionTacheDonneeMontant.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeMontant.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_SAISIE_SIGNATAIRE);
            oVoyageMissionTacheDonneeMontant.setSSousCle("");
            oVoyageMissionTacheDonneeMontant.setSValeur(sSignataire);
            // Calcul de la date et l'heure en secondes
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            // The milliseconds are dropped: 1700000000123 becomes 1700000000000. The result is
            // formatted as 14 digits in the default time zone.
            long dv = Long.valueOf(ts) * 1000;
            Date df = new Date(dv);
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            final String sDateFormatee = sdf.format(df);
            oVoyageMissionTacheDonneeMontant.setSDateHeureSaisie(sDateFormatee );
            oVoyageMissionTacheDonneeMontant.enregistrer(getContext());
            // Returns the mission to its initial step once the signatory has been recorded.
            mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;


            GDNotificationService.notify(getContext(),"TELIMOBILE_FIN_ETAPE_SIGNATAIRE", mission_activity.oVoyageMission.getIdVoyageMission());
        }

    }


    /** ****************************************************************************
     * Routine   : onClick
     * Objet     : /Action des boutons
     *  ***************************************************************************/
    @Override
    public void onClick(View v) {
    // The validate id re-reads the views and then runs the same check-and-save as
    // terminerMissionTache. The photo id opens the photo screen; any other view does nothing.
    switch (v.getId()) {
        case R.id.boutonValider:
            initialiserFormulaire();
            terminerMissionTache();
            break;
        case R.id.imageButtonPhoto:
            // photo_activity is reset before starting, and the encaissement sub-type is passed as
            // a Long together with the mission and task ids.
            photo_activity.reinit();
            final Intent myIntent2 = new Intent(getActivity(),photo_activity.class);
            myIntent2.putExtra("iTypeImage", new Long(CVoyageMissionTacheDonnee.ISOUSTYPE_ENCAISSEMENT));
            myIntent2.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
            myIntent2.putExtra("idVoyageMissionTache", mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            getActivity().startActivity(myIntent2);
            break;
        default:
            break;
        }
    }
}
