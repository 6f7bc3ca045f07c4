/*
 * Base fragment for mission task forms. On each resume it replaces the mission objects reached
 * through mission_activity with empty ones, reloads them from the ids in the fragment arguments,
 * and then runs the form hooks initialiserFormulaire and actualiserFormulaire, which here only
 * log. Three notifications (return, previous, next) are registered by
 * initialiserMembresNotification, routed through receiveNotification to clickRetour,
 * clickPrecedent and terminerMissionTache, and removed in onDestroyView. onSaveInstanceState,
 * loadInstance and emptyInstance use reflection on the concrete class's own EditText and
 * FormulaireProvider fields to move form values into and out of FormulaireService, under keys
 * built from the class and field names.
 */
package com.brinolix.telimobile5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionTacheDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.lecteur.LaserActivity;
import com.brinolix.telimobile5.materiel.CControleLaser;
import com.brinolix.telimobile5.services.FormulaireService;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.core.CoreFragment;
import com.brinolix.telimobile5.ui.core.FormulaireProvider;

import java.lang.reflect.Field;

public class FragmentBrinolix
        extends CoreFragment
            implements  GDNotificationInterface
{
    /**
     * Returned by onCreateView; this class never assigns it, so the view is whatever was stored
     * here before super.onCreateView ran, or null.
     */
    protected View rootView;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    /**
     * Set to the current host activity in each onCreateView, and used to register the
     * notifications.
     */
    protected Activity m_oActivity = null;
    protected Boolean bAvecNotification = true;

    /**
     * Each of the three notification fields is created only when null by
     * initialiserMembresNotification, and is removed and reset to null in onDestroyView.
     */
    protected GDNotification oGDNotificationRetour = null;
    protected GDNotification oGDNotificationPrecedent = null;
    protected GDNotification oGDNotificationSuivant = null;

    protected CPropriete oPropriete;
    /**
     * Created only when the configured reader class is LaserActivity; otherwise it stays null.
     */
    protected CControleLaser oControleLaser;
    public static Runnable oRunnable = null;


    @Override
    public void onDestroyView()
    {
        if (oGDNotificationRetour != null)
        {
            // Resetting each field to null after removing it lets initialiserMembresNotification
            // register a fresh listener when a new view is built, since it only creates missing
            // ones.
            GDNotificationService.removeNotification(getContext(), oGDNotificationRetour);
            oGDNotificationRetour = null;
        }
        if (oGDNotificationPrecedent != null)
        {
            GDNotificationService.removeNotification(getContext(), oGDNotificationPrecedent);
            oGDNotificationPrecedent = null;
        }
        if (oGDNotificationSuivant != null)
        {
            GDNotificationService.removeNotification(getContext(), oGDNotificationSuivant);
            oGDNotificationSuivant = null;
        }

        // The parent call comes last, so getContext() still returns the host while the listeners
        // are removed.
        super.onDestroyView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes; the notification fields and
        // m_oActivity are set again for the new view.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {
        // The view returned by the parent call is not used; rootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);


        this.inflater = inflater;
        this.container = container;
        // m_oActivity follows the current host activity, including after a recreated
        // host activity.
        m_oActivity = getActivity();


        oPropriete = CPropriete.getShared(getActivity());
        // The reader class comes from the stored configuration; a laser controller is built only
        // for the laser reader, using the reader code from the shared properties.
        Class oClass = CPropriete.getLecteurClass(getActivity());
        if(oClass == LaserActivity.class)
        {
            oControleLaser = new CControleLaser(getActivity(), oPropriete.sLecteurCode);
        }


        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Order matters: the mission objects are reset and then loaded before the form hooks run,
        // so the forms read the loaded data and not empty objects.
        initialiserMembres();
        chargerMembres();
        initialiserFormulaire();

        actualiserFormulaire();

        updateViewKeyboard(getView());
    }


    @Override
    public void receiveNotification(GDNotification _oNotification, Object object)
    {
        // The tests are separate ifs, so every notification name is checked and the matching
        // action runs.
        if (_oNotification.isNotification("TELIMOBILE_ACTUALISATION_FORM_RETOUR"))
        {
            clickRetour();
        }
        if (_oNotification.isNotification("TELIMOBILE_ACTUALISATION_FORM_PRECEDENT"))
        {
            clickPrecedent();
        }
        if (_oNotification.isNotification("TELIMOBILE_ACTUALISATION_FORM_SUIVANT"))
        {
            terminerMissionTache();
        }
    }

    protected void initialiserMembresNotification()
    {
        // For an anonymous or nested subclass the enclosing class name is logged instead; an
        // anonymous form declared inside class X is logged as X.
        Class<?> enclosingClass = getClass().getEnclosingClass();  // reflection
        String sClasse;
        if (enclosingClass != null)
        {
            sClasse = enclosingClass.getName();
        }
        else
        {
            sClasse = getClass().getName();
        }

        // The null checks make repeated calls register each notification only once while its field
        // is set.
        if (oGDNotificationRetour == null)
        {
            GDLog.trace_COMMUNICATION_SERVEUR("ENREGISTREMENT LISTENER FragmentBrinolix  oGDNotificationRetour " + sClasse);
            oGDNotificationRetour = new GDNotification("TELIMOBILE_ACTUALISATION_FORM_RETOUR", this);
            GDNotificationService.addNotification(m_oActivity, oGDNotificationRetour);
        }

        if (oGDNotificationSuivant == null)
        {
            GDLog.trace_COMMUNICATION_SERVEUR("ENREGISTREMENT LISTENER FragmentBrinolix  oGDNotificationSuivant " + sClasse);
            oGDNotificationSuivant = new GDNotification("TELIMOBILE_ACTUALISATION_FORM_SUIVANT", this);
            GDNotificationService.addNotification(m_oActivity, oGDNotificationSuivant);
        }

        if (oGDNotificationPrecedent == null)
        {
            GDLog.trace_COMMUNICATION_SERVEUR("ENREGISTREMENT LISTENER FragmentBrinolix  oGDNotificationPrecedent " + sClasse);
            oGDNotificationPrecedent = new GDNotification("TELIMOBILE_ACTUALISATION_FORM_PRECEDENT", this);
            GDNotificationService.addNotification(m_oActivity, oGDNotificationPrecedent);
        }

    }


    public void clickPrecedent()
    {
        // The trace reads mission_activity.oVoyageMissionTache, so the task must already be
        // loaded, as chargerMembres does on resume.
        GDLog.trace_LIFECYCLE("FragmentBrinolix.ClickPrecedent (" + mission_activity.oVoyageMissionTache.getIdVoyageMission() + ")");

        CVoyageMissionTacheDBAdaptateur oVoyageMissionTacheDBAdaptateur = new CVoyageMissionTacheDBAdaptateur(getActivity());
        // The mission id and task order are cast from long to int, so values beyond the int range
        // are truncated before the previous task is cancelled.
        oVoyageMissionTacheDBAdaptateur.annulerTachePrecedente(
                getContext(),
                (int) mission_activity.oVoyageMissionTache.getIdVoyageMission(),
                (int) mission_activity.oVoyageMissionTache.getIOrdre()
        );

        // Je précise qu'il faut changer d'étape ...
        mission_activity.iEtapeMission=mission_activity.IETAPE_INITIAL;
        // On rerentre dans le workflow pour voir à quoi ça ressemble ...
        GDNotificationService.notify(getContext(), "NOTIFICATION_PRECEDENT_ETAPE_FIN", mission_activity.oVoyageMission.getIdVoyageMission());
    }

    public void  terminerMissionTache()
    {
        // Same class-name lookup as in initialiserMembresNotification, used to name the subclass
        // in the log.
        Class<?> enclosingClass = getClass().getEnclosingClass();  // reflection
        String sClasse;
        if (enclosingClass != null)
        {
            sClasse = enclosingClass.getName();
        }
        else
        {
            sClasse = getClass().getName();
        }
        // The default only logs the class that should provide this step; it does not end the task.
        GDLog.trace_ENREGISTREMENT_AUTRE("IMPLEMENTES MOI CETTE FONCTION : " + sClasse +".terminerMissionTache");
    }


    public void clickRetour()
    {
        GDLog.trace_ENREGISTREMENT_AUTRE("IMPLEMENTES MOI CETTE FONCTION : clickRetour");
    }

    protected void initialiserMembres()
    {
        // Every mission object is replaced by a new empty instance, which drops the previous load
        // and ensures chargerMembres never works on null.
        mission_activity.m_oPosition = new CPosition();

        mission_activity.oVoyageMission = new CVoyageMission();
        mission_activity.oVoyageMissionTache = new CVoyageMissionTache();
        mission_activity.oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();
    }

    public void chargerMembres()
    {
        // getLong returns 0 for a missing key, and missing arguments also give 0, so 0 means there
        // is nothing to load.
        Long idVoyageMission = getArguments() != null ? getArguments().getLong("idVoyageMission") : 0;
        Long idVoyageMissionTache = getArguments() != null ? getArguments().getLong("idVoyageMissionTache") : 0;

        // With no mission id, the empty mission stays in place, and its position id then decides
        // whether a position is loaded.
        if (idVoyageMission != 0)
        {
            mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), idVoyageMission);
        }
        if (idVoyageMissionTache != 0)
        {
            mission_activity.oVoyageMissionTache = mission_activity.oVoyageMissionTache.charger(getActivity(), new Long(idVoyageMissionTache));
        }
        if (mission_activity.oVoyageMission.getIdPosition() != 0)
        {
            // The position is loaded only when the mission refers to one with an id other than 0.
            mission_activity.m_oPosition = mission_activity.m_oPosition.charger(getActivity(),mission_activity.oVoyageMission.getIdPosition());
        }
    }

    protected void initialiserFormulaire()
    {
        GDLog.trace_ENREGISTREMENT_AUTRE("IMPLEMENTES MOI CETTE FONCTION : initialiserFormulaire");
    }

    protected void actualiserFormulaire()
    {
        GDLog.trace_ENREGISTREMENT_AUTRE("IMPLEMENTES MOI CETTE FONCTION : actualiserFormulaire");
    }






    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        //Sauvegarde de tous les champs de type EditText et FormulaireProvider dans le FormulaireService
        Class klazz = getClass();
        // getDeclaredFields lists only the fields declared by the runtime class itself, so form
        // fields declared in an intermediate parent class are not saved.
        Field[] fields = klazz.getDeclaredFields();
        try
        {
            for (Field field : fields)
            {
                field.setAccessible(true);
                // The match is by simple type name, so only fields declared with the type EditText
                // are saved, not fields typed as a subclass of it.
                if (field.getType().getSimpleName().equals("EditText"))
                {
                    // The key is klazz.toString() plus the field name, for example "class
                    // com.brinolix.telimobile5.MyForm.etNom"; loadInstance and emptyInstance
                    // rebuild the same key.
                    FormulaireService.putString(klazz.toString() + "." + field.getName(), ((EditText) field.get(this)).getText().toString());
                }
                else if (field.getType().getSimpleName().equals("FormulaireProvider"))
                {
                    ((FormulaireProvider) field.get(this)).toFormulaireService();
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            //Do nothing
        } catch (IllegalAccessException e) {
            // Because the catch blocks are outside the loop, an exception on one field skips all
            // the fields after it.
            e.printStackTrace();
        }
        //Appel au onSaveInstanceState pour continuer de sauvegarder un max de pleins de trucs
        super.onSaveInstanceState(outState);
    }
    /**
     * Reverse of onSaveInstanceState: an EditText is filled only when a value is stored under its
     * key, so fields with no saved value keep their current text.
     */
    protected void loadInstance(Bundle savedInstanceState)
    {
        //Mise à jour de tous les champs de type EditText et FormulaireProvider depuis le FormulaireService
        Class klazz = getClass();
        Field[] fields = klazz.getDeclaredFields();
        try
        {
            for (Field field : fields)
            {
                field.setAccessible(true);
                // The stored value is read twice, once to test for null and once to fill the
                // field, both under the same class-and-field key.
                if (field.getType().getSimpleName().equals("EditText") && FormulaireService.get(klazz.toString() + "." + field.getName())!=null)
                {
                    ((EditText) field.get(this)).setText(FormulaireService.get(klazz.toString() + "." + field.getName()));
                }
                else if (field.getType().getSimpleName().equals("FormulaireProvider"))
                {
                    ((FormulaireProvider) field.get(this)).formFormulaireService();
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            //Do Nothing
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public Boolean etrepreAlimentee()
    {
        CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();
        // chargerDemandePourTache looks up this task's data for the pre-filled key; an id of 0
        // means no record, so the method answers true only when the record exists.
        oVoyageMissionTacheDonnee = oVoyageMissionTacheDonnee.chargerDemandePourTache(getContext(),mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(),CVoyageMissionTacheDonnee.SCLEF_DONNEE_BPREALIMENTEE);
        return oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee()==0?false:true;
    }
    public Boolean etreFacultatif()
    {
        CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee = new CVoyageMissionTacheDonnee();
        // Same lookup with the optional key: true only when the current task has a record for it.
        oVoyageMissionTacheDonnee = oVoyageMissionTacheDonnee.chargerDemandePourTache(getContext(),mission_activity.oVoyageMissionTache.getIdVoyageMissionTache(),CVoyageMissionTacheDonnee.SCLEF_DONNEE_BFACULTATIF);
        return oVoyageMissionTacheDonnee.getIdVoyageMissionTacheDonnee()==0?false:true;
    }
    /**
     * Clears only the EditText entries, so a form reset with this leaves FormulaireProvider state
     * in FormulaireService.
     */
    protected void emptyInstance()
    {
        //Retrait des valeurs sauvegardées pour les champs EditText, pour réinitialiser un formulaire
        Class klazz = getClass();
        Field[] fields = klazz.getDeclaredFields();
        try
        {
            for (Field field : fields)
            {
                field.setAccessible(true);
                // Logs the simple type name of every declared field, whether or not it is cleared.
                Log.v("TM","===> " + field.getType().getSimpleName());
                if (field.getType().getSimpleName().equals("EditText"))
                {
                    // A key is removed only when FormulaireService has a value for it.
                    if(FormulaireService.get(klazz.toString() + "." + field.getName())!=null)
                    FormulaireService.remove(klazz.toString() + "." + field.getName());
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            //Do nothing
        }
    }

    // Les fiches de mission (pager de l'écran de la tournée chargée) lancent le lecteur (requête 0) pour ouvrir
    // une mission par son code : c'est l'écran parent qui traite le code lu.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The result goes only to the parent fragment; with no parent it is dropped, and the
        // parent class's handler is not called.
        if (getParentFragment() != null)
            getParentFragment().onActivityResult(requestCode, resultCode, intent);
    }
}
