package com.brinolix.telimobile5;

import android.content.Intent;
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

/**
 * Fragment principal dans lequel sont saisis le poids de la marchandise.
 *
 */
public class MissionTacheSaisiePoidsEnlFragment extends FragmentBrinolix
    implements View.OnClickListener,
               CFragmentInterface {

  /**
   * This is a static field, so its value is shared by every instance of the fragment.
   */
  public static Boolean bPremierPassage = true;
  protected EditText oEditTextPoids;

  /**
   * Fonction qui gère tous les clics utilisateur sur les éléments graphiques.
   * @param oView Vue qui a généré le clic.
   */
  public void onClick(View oView) {

    //---* Test sur l'identifiant de la vue qui a généré le clic
    switch(oView.getId()){

      // Starts the photo screen in document mode, passing the mission and task ids so the capture
      // is attached to this task.
      case R.id.imageButtonPhoto:

        //===***=== Réinitialisation du layout et des images
        photo_activity.reinit();

        //===***=== On passe en mode photo document
        Intent myIntent = new Intent(this.getActivity(), photo_activity.class);
        myIntent.putExtra("iTypeImage", new Long(CVoyageMissionTacheDonnee.ISOUSTYPE_PHOTO_DOCUMENT));
        myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
        myIntent.putExtra("idVoyageMissionTache", mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
        this.getActivity().startActivity(myIntent);
        break;

      case R.id.boutonValider:
        // Members are reloaded from the arguments before the form is read, so the save applies to
        // the task named in those arguments.
        this.initialiserMembres();
        this.chargerMembres();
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
    rootView = oInflater.inflate(R.layout.fragment_tachepoids, oContainer, false);

    //---* Initialisation des membres liés au service des notifications
    initialiserMembresNotification();

    return rootView;
  }

  /**
   * Fonction initialisant le formulaire
   */
  @Override
  public void initialiserFormulaire() {
    // Only the weight field is bound; this layout has no title or message views to fill.
    this.oEditTextPoids = ((EditText)this.rootView.findViewById(R.id.fPoids));
  }

  /**
   * Fonction qui actualise l'interface graphique
   */
  @Override
  public void actualiserFormulaire() {
    // There is nothing on this screen to refresh.
    return;
  }

  /**
   * Fonction appellée lorsque l'utilisateur choisit de valider la tâche.
   */
  @Override
  public void terminerMissionTache() {
    //***---*** On récupère les variables utilisateurs
    String fPoids = this.oEditTextPoids.getText().toString();

    //===***=== On vérifie le champ poids
    if(fPoids.equals("")) {

      //***---*** On fait un Toast
      GDLog.grillToast(this.getContext(), this.getString(R.string.msg_weight));

    //===***=== La donnée est valide
    } else {

      //===***=== On passe le statut de la tâche à 1
      mission_activity.oVoyageMissionTache.setIStatut(1L);
      mission_activity.oVoyageMissionTache.enregistrer(this.getContext());

      //===***=== On renseigne l'objet VoyageMissionTacheDonnee
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonnee(new Long(0));
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
      mission_activity.oVoyageMissionTacheDonnee.setIdVoyageMissionTacheDonneeTMS(new Long(0));
      mission_activity.oVoyageMissionTacheDonnee.setISens(new Long(1));
      mission_activity.oVoyageMissionTacheDonnee.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
      mission_activity.oVoyageMissionTacheDonnee.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENLEVEMENT_POIDS);
      mission_activity.oVoyageMissionTacheDonnee.setSSousCle("");
      // Stored as the raw text that was typed, with no numeric conversion, so decimal format is
      // whatever the user entered.
      mission_activity.oVoyageMissionTacheDonnee.setSValeur(fPoids);

      //===***=== La date est prise en compte
      Long c = System.currentTimeMillis()/1000;
      String timeStamp = c.toString();

      // Rounded down to whole seconds before formatting as yyyyMMddHHmmss in local time.
      Long lD = Long.valueOf(timeStamp) * 1000;

      Date d = new Date(lD);

      SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
      String sDateFormatee = sdfDate.format(d);

      mission_activity.oVoyageMissionTacheDonnee.setSDateHeureSaisie(sDateFormatee);

      //===***=== On enregistre la donnée
      mission_activity.oVoyageMissionTacheDonnee.enregistrer(this.getContext());

      // Resetting the step sends the mission screen back to its initial task selection after the
      // weight has been saved.
      mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;

      GDNotificationService.notify(getContext(), "TELIMOBILE_SAISIE_POIDS", mission_activity.oVoyageMission.getIdVoyageMission());
    }
  }
}
