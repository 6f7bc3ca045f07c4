/*
 * Records how many handling units are collected during a mission pickup task. The layout holds one
 * input field, which initialiserFormulaire must look up before terminerMissionTache reads it. On a
 * non-empty entry, the task is saved with status 1 and the count is written as a string under the
 * units key. This fragment uses the record shared by mission_activity rather than one of its own.
 * It then resets the mission step and sends a notification with the mission id.
 */
package com.brinolix.telimobile5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MissionTacheSaisieUmEnlFragment extends FragmentBrinolix implements CFragmentInterface {

    protected EditText oEditTextUM;

    /** ****************************************************************************
     * Routine   : onCreateView
     * Objet     : Création de la vue
     *  ***************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GDLog.trace_LIFECYCLE("MissionTacheSaisieUmEnl.onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the units layout without attaching it; initialiserFormulaire reads the input
        // field through rootView.
        rootView = inflater.inflate(R.layout.fragment_tacheum, container, false);
        initialiserMembresNotification();
        return rootView;
    }

    /** ****************************************************************************
     * Routine   : initialiserFormulaire
     * Objet     : Initialisation des objets graphiques
     *  ***************************************************************************/
    public void initialiserFormulaire() {
        GDLog.trace_LIFECYCLE("MissionTacheSaisieUmEnl.initialiserFormulaire");
        // The only view this fragment uses; there are no buttons or listeners to wire up.
        oEditTextUM = (EditText) rootView.findViewById(R.id.iNbUm);

    }


    /** ****************************************************************************
     * Routine   : actualiserFormulaire
     *  ***************************************************************************/
    public void actualiserFormulaire() {
        GDLog.trace_LIFECYCLE("MissionTacheSaisieUmEnl.actualiserFormulaire");

    }

    /** ****************************************************************************
     * Routine   : terminerMissionTache
     * Objet     : Contrôle de la saisie et enregistrement du nombre d'UM
     *  ***************************************************************************/
    public void terminerMissionTache() {
        String sNbUm = oEditTextUM.getText().toString();
        // Only an empty field is refused, with no exception for optional tasks. Any other text is
        // stored exactly as typed.
        if (sNbUm.equals("")) {
            GDLog.grillToast(getContext(), getString(R.string.msg_number_um));
        }
        else {
            // on valide la tache
            mission_activity.oVoyageMissionTache.setIStatut(1);
            mission_activity.oVoyageMissionTache.enregistrer(getContext());
            // on enregistre le nombre d'UM
            mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(0);
            mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(0);
            mission_activity.oVoyageMissionTacheDonnee.setISens(1);
            mission_activity.oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            mission_activity.oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENLEVEMENT_NB_UM);
            mission_activity.oVoyageMissionTacheDonnee.setSSousCle("");
            mission_activity.oVoyageMissionTacheDonnee.setSValeur(sNbUm);
            // Calcul de la date et l'heure en secondes
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            // The milliseconds are dropped: 1700000000123 becomes 1700000000000. It is then
            // formatted as 14 digits in the default time zone.
            long dv = Long.valueOf(ts) * 1000;
            Date df = new Date(dv);
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            final String sDateFormatee = sdf.format(df);
            mission_activity.oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);
            mission_activity.oVoyageMissionTacheDonnee.enregistrer(getContext());
            // Resets the mission to its initial step before notifying that the units were entered.
            mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

            GDNotificationService.notify(getContext(),"TELIMOBILE_SAISIE_UM", mission_activity.oVoyageMission.getIdVoyageMission());
        }
    }
}
