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
 * Fragment dans lequel est saisi le kilométrage d'arrivée.
 *
 */
public class MissionTacheSaisieKmArriveeFragment extends FragmentBrinolix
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
   * Returns true only when a "facultatif" data row was found for the current task, which the code
   * takes as a non-zero id on the loaded row.
   */
  public Boolean etreFacultatif() {

    CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();

    //***---*** Recherche si la tâche est facultative
    oVoyageMissionTacheDonnee = oVoyageMissionTacheDonnee.chargerDemandePourTache(getContext(), mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_BFACULTATIF);

    // The row returned by chargerDemandePourTache is dereferenced without a null check, and an id
    // of 0 is read as "not found".
    if (oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee() != 0) {

      return true;

    }
    return false;
  }

  /**
   * Fonction qui gère tous les clics utilisateur sur les éléments graphiques.
   */
  public void onClick(View oView) {

    //---* Test sur l'identifiant de la vue qui a généré le clic
    switch(oView.getId()){

      // Only the validate button is handled, and the form is re-bound before the km value is read,
      // so terminerMissionTache always sees fresh view references.
      case R.id.boutonValider:
        this.initialiserFormulaire();
        this.terminerMissionTache();
        break;

      default:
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

    //---* Initialisation des membres liés au service des notifications
    initialiserMembresNotification();

    return rootView;
  }

  /**
   * Fonction initialisant les membres de la classe
   */
  @Override
  public void chargerMembres() {
    // With no arguments both ids fall back to 0, and a 0 id skips its reload so the objects
    // already held in mission_activity stay in place.
    Long idVoyageMission = getArguments() != null ? getArguments().getLong("idVoyageMission") : 0L;
    Long idVoyageMissionTache = getArguments() != null ? getArguments().getLong("idVoyageMissionTache") : 0L;

    //---* Chargement des membres de la classe
    if (idVoyageMission != 0){
      mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), idVoyageMission);
    }

    if (idVoyageMissionTache != 0){
      // Replaces the shared task held by mission_activity, which every other fragment working on
      // this mission also reads.
      mission_activity.oVoyageMissionTache = mission_activity.oVoyageMissionTache.charger(getActivity(), new Long(idVoyageMissionTache));
    }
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
    this.oEditText = ((EditText)rootView.findViewById(R.id.iNbKmDepart));
    this.oMessage = ((TextView)rootView.findViewById(R.id.sMessage));

    m_oScroll = (ScrollView)rootView.findViewById(R.id.scrollTache);

    tachedetail = (LinearLayout)rootView.findViewById(R.id.tachedetail);

    //***---*** On assigne chaque élement à sa variable
    oTitre = (TextView)rootView.findViewById(R.id.sTitreTache);
    oTitre.setTextColor(Color.WHITE);
    // Only the validate button gets a listener here, so the back button takes no action from this
    // fragment.
    this.oBoutonValider.setOnClickListener(this);
  }

  /**
   * Fonction qui actualise l'interface graphique
   */
  @Override
  public void actualiserFormulaire() {

    //***---*** On récupère le nombre de tâche pour l'affichage fait en bas
    int iNbTacheDeLaMission = mission_activity.oVoyageMission.getINbVoyageMissionTache(getActivity());

    //***---*** On affiche le message de la tâche
    this.oMessage.setText(mission_activity.oVoyageMissionTache.getSMessage());

    //***---*** On titre
    oTitre.setText(mission_activity.oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + this.getString(R.string.saisie_KM));

    // The posted runnable is empty, so this post has no effect on the scroll position.
    this.m_oScroll.post(new Runnable() {
      @Override
      public void run() {
      }
    });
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
      // The field is locked before saving so the reading can't be edited after validation; it
      // stays locked even if the save that follows fails.
      oEditText.setFocusable(false);

      //===***=== On passe le statut à OUI
      mission_activity.oVoyageMissionTache.setIStatut(1L);
      mission_activity.oVoyageMissionTache.enregistrer(getContext());

      //===***=== On remplit les paramètres de l'objet
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
      // An id of 0 on the data row, as on the TMS id, is reset on every validation, so each
      // validation writes a new row rather than updating the previous one.
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(new Long(0));
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(new Long(0));
      mission_activity.oVoyageMissionTacheDonnee.setISens(new Long(1));
      mission_activity.oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
      mission_activity.oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_NBKM_ARRIVEE);
      mission_activity.oVoyageMissionTacheDonnee.setSSousCle("");
      // The raw text is stored as a string (ITYPE__CHAINE) with no numeric parsing; an empty value
      // reaches this line only when the task is optional.
      mission_activity.oVoyageMissionTacheDonnee.setSValeur(iNbKm);

      //===***=== La date est prise en compte
      Long c = System.currentTimeMillis()/1000;
      String timeStamp = c.toString();

      Long lD = Long.valueOf(timeStamp) * 1000;

      Date d = new Date(lD);

      // The pattern has no separators and uses the device's default time zone, giving e.g.
      // "20240105143000" for 14:30:00 local time.
      SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
      String sDateFormatee = sdfDate.format(d);

      mission_activity.oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);

      //===***=== On enregistre la donnée
      mission_activity.oVoyageMissionTacheDonnee.enregistrer(getContext());

      //***---*** On retourne au formulaire de sélection des tâche
      mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

      // The notification key marks the end of the arrival-km step, and the listeners are told
      // which mission it belongs to.
      GDNotificationService.notify(getContext(), "TELIMOBILE_FIN_ETAPE_KM_FIN", mission_activity.oVoyageMission.getIdVoyageMission());
    }
  }
}
