package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment dans lequel est saisi le kilométrage de départ.
 *
 */
public class MissionTacheSaisieKmDepartFragment extends FragmentBrinolix
implements View.OnClickListener,
CFragmentInterface {
  protected Button oBoutonRetour;
  protected Button oBoutonValider;
  protected EditText oEditText;
  protected ScrollView m_oScroll;
  protected LinearLayout tachedetail;
  protected TextView oTitre;
  public static Intent oIntent;
  protected TextView oMessage;

  /**
   * True when a "facultatif" data row exists for the task, meaning its id is non-zero; an empty
   * entry is then accepted.
   */
  public Boolean etreFacultatif() {

    CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();

    //***---*** Recherche si la tâche est facultative
    oVoyageMissionTacheDonnee = oVoyageMissionTacheDonnee.chargerDemandePourTache(getContext(), mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_BFACULTATIF);

    if (oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee() != 0) {

      return true;

    }
    return false;
  }

  /**
   * Fonction initialisant le formulaire
   */
  @Override
  public void initialiserFormulaire() {

    //***---*** On assigne chaque élement à sa variable
    this.oBoutonRetour = ((Button)rootView.findViewById(R.id.buttonRetour));
    this.oBoutonRetour.setTextColor(Color.WHITE);
    this.oBoutonValider = ((Button)rootView.findViewById(R.id.boutonValider));
    this.oBoutonValider.setTextColor(Color.WHITE);
    // This reuses the same field id and layout as the arrival fragment, and only the data key it
    // saves under differs.
    this.oEditText = ((EditText)rootView.findViewById(R.id.iNbKmDepart));
    this.oMessage = ((TextView)rootView.findViewById(R.id.sMessage));

    //***---*** On assigne chaque élement à sa variable
    oTitre = (TextView)rootView.findViewById(R.id.sTitreTache);
    oTitre.setTextColor(Color.WHITE);

    tachedetail = (LinearLayout)rootView.findViewById(R.id.tachedetail);
    m_oScroll = (ScrollView)rootView.findViewById(R.id.scrollTache);

    this.oBoutonValider.setOnClickListener(this);
  }

  /**
   * Fonction qui actualise l'interface graphique
   */
  @Override
  public void actualiserFormulaire() {

    // The title is left unchanged here; only the task message is refreshed.
    this.oMessage.setText(mission_activity.oVoyageMissionTache.getSMessage());
  }

  /**
   * Fonction appellée lorsque l'utilisateur choisit de valider la tâche.
   */
  @Override
  public void terminerMissionTache() {

    //***---*** On récupère les variables utilisateurs
    String iNbKm = this.oEditText.getText().toString();

    //===***=== On vérifie les champs
    if(iNbKm.equals("") && !this.etreFacultatif()) {

      //***---*** Faire un toast
      GDLog.grillToast(getContext(),this.getString(R.string.msg_km));

      //===***=== Sinon
    } else {

      //***---*** On verrouille le champ de saisie
      oEditText.setEnabled(false);
      // Locked before the save so the entered reading can't change once validation has been
      // accepted.
      oEditText.setFocusable(false);

      //===***=== On passe le statut à OUI
      mission_activity.oVoyageMissionTache.setIStatut(1L);
      mission_activity.oVoyageMissionTache.enregistrer(getContext());

      //===***=== On remplit les paramètres de l'objet
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
      // Resetting the ids to 0 on each validation makes the saved entry a new record for this
      // task.
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(new Long(0));
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(new Long(0));
      mission_activity.oVoyageMissionTacheDonnee.setISens(new Long(1));
      mission_activity.oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
      // This key is the only thing that separates the departure reading from the arrival one when
      // they are saved.
      mission_activity.oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_NBKM_DEPART);
      mission_activity.oVoyageMissionTacheDonnee.setSSousCle("");
      mission_activity.oVoyageMissionTacheDonnee.setSValeur(iNbKm);

      //===***=== La date est prise en compte
      Long c = System.currentTimeMillis()/1000;
      String timeStamp = c.toString();

      Long lD = Long.valueOf(timeStamp) * 1000;

      Date d = new Date(lD);

      // Compact local-time stamp such as "20240105143000", with no separators and no time zone
      // marker.
      SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
      String sDateFormatee = sdfDate.format(d);

      mission_activity.oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);

      //===***=== On enregistre la donnée
      mission_activity.oVoyageMissionTacheDonnee.enregistrer(getContext());

      //***---*** On retourne au formulaire de sélection des tâche
      mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

      // This notification marks the end of the departure-km step for this mission.
      GDNotificationService.notify(getContext(), "TELIMOBILE_FIN_ETAPE_KM_DEBUT", mission_activity.oVoyageMission.getIdVoyageMission());
    }
  }

  /**
   * Fonction qui gère tous les clics utilisateur sur les éléments graphiques.
   */
  public void onClick(View oView) {

    //---* Test sur l'identifiant de la vue qui a généré le clic
    switch(oView.getId()){

      // Every click takes this path, so any view that has this fragment as its listener triggers
      // validation.
      default:

        //***---*** Quel que soit le clicks, on actualise et on valide.
        this.initialiserFormulaire();
        this.terminerMissionTache();
        break;
    }
  }

  /**
   * Fonction créant la vue de l'éditeur des tâches
   * @return renvoie la vue.
   */
  @Override
  public View onCreateView(LayoutInflater oInflater, ViewGroup oContainer, Bundle savedInstanceState) {

    super.onCreateView(oInflater, oContainer, savedInstanceState);

    //---* Récupération de la vue
    rootView = oInflater.inflate(R.layout.fragment_tachekmdepart, oContainer, false);

    initialiserMembresNotification();

    return rootView;
  }
}
