/*
 * Shows one mission of a trip and its current task. It loads them from the ids in the launching
 * intent, puts a fragment chosen by mission type into the pager and a form fragment chosen by task
 * type into the task area, and sets the header, buttons and photo icon. The mission, task and
 * position live in static fields that the pager adapter reads and that loaded fragments can reach.
 * Step-end notifications make receiveNotification reload the next task through
 * chargerVoyageMissionEtTache and either redraw the screen or finish it. onCreate must register
 * notifications and create the static instances before loading, because every loader is called on
 * those instances; onResume then builds the screen.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CNotification;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyage;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.data.Position;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.FormulaireService;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class mission_activity
	extends AppCompatActivity
	implements GDNotificationInterface, View.OnClickListener
{
	private static final int NUM_PAGES = 3;
	public static Intent oIntent;

	public ViewPager mPager = null;
	public PagerAdapter mPagerAdapter = null;
	/**
	 * Static, so the pager adapter and the fragments opened here read the same current mission,
	 * task and position; the loaders and initialiserMembre replace them, so only one mission
	 * screen's state exists at any time.
	 */
	public static CPosition m_oPosition;
	public static CVoyageMission oVoyageMission;
	public static CVoyage oVoyage;
	public static CVoyageMissionTache oVoyageMissionTache;
	public static CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee;

	public TextView mTextViewTitre;
	public TextView mTextViewStatut;
	private ViewGroup container;
	private LayoutInflater inflater;
	private View rootView;
	CPropriete oPropriete = null;

	public static Boolean bEvenementKo = false;
	public static int iNumeroOrdreMissionEnCours = 0;

	public static int iEtapeMission = 0;
	public static Boolean bBoutonRetourOk = true;

	public static int IETAPE_INITIAL = 0;
	public static int IETAPE_CHOIX_EVENEMENT = 0;

	public static Runnable oRunnable = null;


	// CONTROL=================================================================================
	private ImageButton mBoutonWarning1;



	// NOTIFICATION=============================================================================
	public GDNotification oGDNotificationFinEtape = null;
	/**
	 * Each registration field here is filled once in gererNotification and released in onDestroy;
	 * the code it carries decides which branch of receiveNotification runs.
	 */
	public GDNotification oGDNotificationPrecedentEtape = null;

	public GDNotification oGDNotificationFinEtapeEvt = null;
	public GDNotification oGDNotificationFinEtapeKmFin = null;
	public GDNotification oGDNotificationFinEtapeSignataire = null;
	public GDNotification oGDNotificationFinEtapeKmDebut = null;
	public GDNotification oGDNotificationFinEtapeEncaissement = null;
	public GDNotification oGDNotificationFinEtapePortDu = null;
	public GDNotification oGDNotificationFinEtapeCR = null;
	public GDNotification oGDNotificationFinEtapeEmballage = null;
	public GDNotification oGDNotificationFinEtapeFin = null;

	public GDNotification oGDNotificationUm = null;
	public GDNotification oGDNotificationPoids = null;

	/**
	 * These registrations carry display-refresh codes: a mission count or a 1/0 visibility flag,
	 * rather than a mission id.
	 */
	public GDNotification oGDNotificationAjoutMission = null;
	public GDNotification oGDNotificationFormTache = null;
	public GDNotification oGDNotificationFormAffichageRetour = null;
	public GDNotification oGDNotificationFormAffichagePrecedent = null;
	public GDNotification oGDNotificationFormAffichageSuivant = null;


	protected ImageButton m_oBoutonPhoto;
	protected ScrollView m_oScroll;
	protected LinearLayout m_oLayoutTache;

	protected Button m_oBoutonRetour;
	protected Button m_oBoutonSuivant;
	protected Button m_oBoutonPrecedent;
	protected TextView m_oTexteTitreTache;
	protected TextView m_oTextePhoto;

	// TACHE=================================
	protected Long chargerVoyageMissionEtTache(Long idVoyageMission,Long idVoyageMissionTache, boolean bFromMoiMeme)
	{
		// Resolves which mission and task to show, stores them in the static fields and returns
		// the mission id it loaded, or 0 when nothing is left. Mission id 0 means the first
		// pending mission of the session trip; task id 0 means the mission's first remaining task.
		// When no task is found, the current mission is closed unless bFromMoiMeme is true, and
		// the method calls itself once with 0, 0, true. That inner call can't recurse again,
		// because with those arguments an empty result takes the first branch below.
		Long idVoyageMissionAFaire = 0L;

		// LOG -------------------------------------------------------------
		GDLog.trace_CHARGEMENT_MISSION_TACHE("Mission en cours => idMission[" +
				idVoyageMission + "] " +
				"idVoyageMissionTache[" + idVoyageMissionTache + "] "
		);
		// The requested id is the default return value; only the lookups below replace it.
		idVoyageMissionAFaire = idVoyageMission;
		// CHARGEMENT DE LA MISSION EN COURS A FAIRE (A T'ON DEJA CHARGE UNE MISSION EN COURS?)=============================
		if (idVoyageMissionAFaire == 0) {
			// A T'ON DEJA UNE MISSION A FAIRE _________________________
			// ---> NON : IL EST INTERDIT QUE ID MISSION = 0
			// ---> OUI : ON CHARGE LA MISSION SUIVANTE APRES ID MISSION = 0
			oVoyageMission = oVoyageMission.chargerProchaineMissionApres(this, CSession.getShared(this).idVoyage, new Long(0), new Long(0), false);
			// Only a positive id replaces the 0 that would otherwise be returned.
			if (!oVoyageMission.equals(null) && oVoyageMission.getIdVoyageMission() > 0) {
				idVoyageMissionAFaire = oVoyageMission.getIdVoyageMission();
				GDLog.trace_CHARGEMENT_MISSION_TACHE("Nouvelle Mission suivante : idMission[" + oVoyageMission.getIdVoyageMission() + "] iOrdre[" + oVoyageMission.getIOrdre() + "] ");
			}
		} else {
			// ON A DEJA CHARGEE UNE MISSION EST BIEN SUR QUE CELLE-CI EST BIEN CELLE A CHARGER _________
			oVoyageMission = oVoyageMission.charger(this, idVoyageMissionAFaire);
			GDLog.trace_CHARGEMENT_MISSION_TACHE("Mission en cours deja chargé : idMission[" + oVoyageMission.getIdVoyageMission() + "] iOrdre[" + oVoyageMission.getIOrdre() + "] ");

		}
		// ==========================================================================================
		// CHARGEMENT DE LA TACHE EN COURS A FAIRE===================================================
		// FORCEMENT UNE MISSION A ETE TROUVEE? (Y A T'IL UNE TACHE ?)================================================
		if (idVoyageMissionTache != 0) {
			// OUI ID TACHE != 0 => La mission Courante a déjà.
			// ALORS ON CHARGE LA TACHE AVEC L'ID rentrée
			oVoyageMissionTache = oVoyageMissionTache.charger(this, idVoyageMissionTache);
			GDLog.trace_CHARGEMENT_MISSION_TACHE("Tâche en cours deja chargé : idMission[" + oVoyageMission.getIdVoyageMission() + "] idMissionTache[" + oVoyageMissionTache.getIdVoyageMissionTache() + "] ");
		} else {
			// OUI ID TACHE = 0 => La mission Courante a déjà. Alors il faut charger la premier tâche non réalisée
			// En effet on ne connait pas encore le bon idVoyageMissionTache

			if (!oVoyageMission.equals(null))
			{
					// A returned task id of 0 is what the test below treats as nothing left to do
					// in this mission.
					oVoyageMissionTache = oVoyageMissionTache.chargerTacheDepuisMission(this, oVoyageMission.getIdVoyageMission(), new Long(0));
					GDLog.trace_CHARGEMENT_MISSION_TACHE("Nouvelle Tâche suivante : idMission[" + oVoyageMission.getIdVoyageMission() + "] idMissionTache[" + oVoyageMissionTache.getIdVoyageMissionTache() + "] ordre[" + oVoyageMissionTache.getIOrdre() + "] ");
			}
		}
		// =========================================================================================
		// Au final si soit :
		//	- Aucune tâches sont chargées
		//  - Aucune Missions ne sont trouvées
		//  - L'une des deux n'a pas ete chargée malgré qu'ils
		// RETURN SI NECESSAIRE ===================================================================
		if ((oVoyageMission.equals(null)) || (oVoyageMissionTache.getIdVoyageMissionTache() == 0)) {
			// Only the self-call with 0, 0, true lands here: the trip has no pending task
			// anywhere, so 0 is returned, which the step-end branch of receiveNotification turns
			// into a toast and finish().
			if ((idVoyageMission == 0) && (idVoyageMissionTache == 0) &&  (bFromMoiMeme == true)) {
				GDLog.trace_CHARGEMENT_MISSION_TACHE("mission_activity PLUS RIEN A FAIRE ");
				idVoyageMissionAFaire = new Long(0);
				// A T'ON TERMINE LA MISSION : TOUTES LES TACHES SONT FAITES
				// 1) LA MISSION N'EXISTE PAS ALORS 0 0 dans la missionTache
				// 2) APPEL FONCTION CHARGERMISSION AU ID 0 0
				// 3) ON RETOURNE VOYAGEMISSIONEN COURS A 0
			} else
			{
				// Calls from onCreate and from notifications pass false, so running out of tasks
				// there means the current mission is done and it gets closed and saved. The
				// self-call passes true and skips this, so one chain closes at most one mission.
				if (!bFromMoiMeme)
				{
					// CAS 1 : TOUJOURS DE TACHE TAPER SUR LE BOUTON SUIVANT ALORS TOUTES LES TACHES SONT FINIES.
					// CAS 2 : LA MISSION N'a jAMAIS EXISTEE IDEM
					// LOG -------------------------------------------------------------
					GDLog.trace_CHARGEMENT_MISSION_TACHE("Fin de mission : " + oVoyageMission.getIdVoyageMission() + " ");
					// Dividing and multiplying by 1000 drops the milliseconds, for example 12345
					// ms becomes 12 s and then 12000 ms.
					Long tsLong = System.currentTimeMillis() / 1000;
					String ts = tsLong.toString();
					long dv = Long.valueOf(ts) * 1000;// its need to be in milisecond
					Date df = new java.util.Date(dv);
					// The pattern yields 14 digits from year to second in the device's default
					// time zone; all four planned and actual start and end times get this same
					// value.
					String sDateFormatee = new SimpleDateFormat("yyyyMMddHHmmss").format(df);

					oVoyageMission.setSDateHeureDebutTheorique(sDateFormatee);
					oVoyageMission.setSDateHeureFinTheorique(sDateFormatee);
					oVoyageMission.setSDateHeureDebutReel(sDateFormatee);
					oVoyageMission.setSDateHeureFinReel(sDateFormatee);
					//mise a jour des données lat et long de la position en cours
					oVoyageMission.setFLatitudeReel(new Double(Position.dLatitude));
					oVoyageMission.setFLongitudeReel(new Double(Position.dLongitude));
					oVoyageMission.setIStatutMetier(3L);
					// The record is saved before the photo data is generated and before
					// TELIMOBILE_UPDATE is broadcast.
					oVoyageMission.enregistrer(this);
					oVoyageMission.genererDonneesPhoto(this);
					GDNotificationService.notify(this,"TELIMOBILE_UPDATE",this);
				}
				// ON RELANCE CHARGER MISSION ET TACHE DEPUIS LE DEBUT A 0 0
				GDLog.trace_CHARGEMENT_MISSION_TACHE("mission_activity RAPPEL FONCTION -> 0 0  ");
				// The restart's result is returned instead of the closed mission's id: 0 if the
				// trip has nothing left, otherwise the next mission's id.
				idVoyageMissionAFaire = chargerVoyageMissionEtTache(new Long(0), new Long(0), true);
			}
		} else {
			//CHARGER POSITION:
			if (oVoyageMission.getIdPosition() != 0) {
				// The position is reloaded only for a mission that references one; otherwise the
				// previous static position stays, and getCount compares ids before using it.
				m_oPosition = m_oPosition.charger(this, oVoyageMission.getIdPosition());
			}
		}
		return idVoyageMissionAFaire;
	}

	/**
	 * Must run before any loader, since the load calls are made on these instances, whose results
	 * then replace them. It also drops whatever an earlier instance of this activity left in the
	 * statics.
	 */
	protected void initialiserMembre() {
		m_oPosition = new CPosition();
		oVoyageMission = new CVoyageMission();
		oVoyageMissionTache = new CVoyageMissionTache();
	}

	@Override
	protected void onDestroy()
	{
		// Each of the eighteen registrations made in gererNotification is released here, one call
		// per field.
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapeCR);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtape);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapeEmballage);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapeEncaissement);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapeEvt);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapeFin);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapeKmDebut);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapeKmFin);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapeSignataire);
		GDNotificationService.removeNotification(this, oGDNotificationFinEtapePortDu);
		GDNotificationService.removeNotification(this, oGDNotificationPoids);
		GDNotificationService.removeNotification(this, oGDNotificationUm);
		GDNotificationService.removeNotification(this, oGDNotificationAjoutMission);
		GDNotificationService.removeNotification(this, oGDNotificationFormTache);
		GDNotificationService.removeNotification(this, oGDNotificationFormAffichageRetour);
		GDNotificationService.removeNotification(this, oGDNotificationFormAffichagePrecedent);
		GDNotificationService.removeNotification(this, oGDNotificationFormAffichageSuivant);
		GDNotificationService.removeNotification(this, oGDNotificationPrecedentEtape);


		// The static form held by FormulaireService is cleared when this screen is destroyed.
		FormulaireService.formulaire = null;
		super.onDestroy();
	}
	@Override
	public void receiveNotification(GDNotification oNotification, Object obj)
	{
		GDLog.trace_COMMUNICATION_SERVEUR("recevienotification mission_activity ");
		// The same obj is read differently for each code: a 1/0 visibility flag, a mission id or a
		// mission count. Because it goes through String.valueOf before parsing, a null obj becomes
		// the text "null" and parsing throws.
		if (oNotification.isNotification("TELIMOBILE_ACTUALISATION_AFFICHAGE_PRECEDENT")) {
			Integer i = Integer.parseInt(String.valueOf(obj));
			// 1 shows Previous; any other value hides it but keeps its space in the layout, since
			// INVISIBLE is used rather than GONE.
			if (i == 1) {
				m_oBoutonPrecedent.setVisibility(View.VISIBLE);
			} else {
				m_oBoutonPrecedent.setVisibility(View.INVISIBLE);
			}
		}
		if (oNotification.isNotification("TELIMOBILE_ACTUALISATION_AFFICHAGE_SUIVANT")) {
			Integer i = Integer.parseInt(String.valueOf(obj));
			if (i == 1) {
				GDLog.trace_LIFECYCLE("m_oBoutonSuivant : VISIBLE");
				m_oBoutonSuivant.setVisibility(View.VISIBLE);
			} else {
				GDLog.trace_LIFECYCLE("m_oBoutonSuivant : INVISIBLE");
				m_oBoutonSuivant.setVisibility(View.INVISIBLE);
			}
		}

		GDLog.trace_LIFECYCLE("RECEVIVENOTIFICATION : " + oNotification.getCode());
		// End of the final task or of a kilometre entry: the reload from the given mission id may
		// close that mission if no task is left, and the screen is finished whatever the reload
		// returned.
		if (oNotification.isNotification("TELIMOBILE_FIN_ETAPE_FIN")
			|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_KM_DEBUT")
			|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_KM_FIN"))
		{
			Long idVoyageMission = Long.parseLong(String.valueOf(obj));
			chargerVoyageMissionEtTache(idVoyageMission, new Long(0),false);
			finish();
		}
		else
		{
			// For the other step ends and the step-back code, the reload picks the mission's first
			// remaining task. A result of 0 means the trip is finished; otherwise the header, both
			// fragments and the photo state are rebuilt in the same order as in onResume, with
			// photo last because it can override Next.
			if (oNotification.isNotification("TELIMOBILE_FIN_ETAPE_NOTE")
				|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_KM_DEBUT")
				|| oNotification.isNotification("NOTIFICATION_PRECEDENT_ETAPE_FIN")
				|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_KM_FIN")
				|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_SIGNATAIRE")
				|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_ASSIGNE")
				|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_PORTDU")
				|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_CR")
				|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_EMBALLAGE")
				|| oNotification.isNotification("TELIMOBILE_SAISIE_POIDS")
				|| oNotification.isNotification("TELIMOBILE_SAISIE_UM")
				|| oNotification.isNotification("TELIMOBILE_FIN_ETAPE_EVT")
				)
			{
				Bundle extras = new Bundle();

				Long idVoyageMission = Long.parseLong(String.valueOf(obj));

				if (chargerVoyageMissionEtTache(idVoyageMission,new Long(0),false).equals(0L))
				{
					GDLog.grillToast(this, getString(R.string.nothing_to_do));
					finish();
				}
				else
				{
					actualiserFormulaireTache();
					alimenterfragmentPosition();
					alimenterfragmentTache();
					actualiserPhoto();
				}
			}
			// blink ignores this count inside its Runnable and counts the stored notifications
			// again when it runs.
			if (oNotification.isNotification("TELIMOBILE_ACTUALISATION_AJOUT_MISSION"))
			{
				int iNbMission =  Integer.parseInt(String.valueOf(obj));
				this.blink(iNbMission);
			}



			// 0 hides Return and greys Previous with no click handler; any other value turns
			// Previous red and clickable again but leaves Return's visibility as it was.
			if (oNotification.isNotification("TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR"))
			{
				int iAffichage =  Integer.parseInt(String.valueOf(obj));
				//Bouton retour
				if (iAffichage == 0)
				{
					m_oBoutonRetour.setVisibility(View.INVISIBLE);

					//Bouton precedent gris
					m_oBoutonPrecedent.setVisibility(View.VISIBLE);

					m_oBoutonPrecedent.setBackgroundColor(Color.parseColor("#c0c0c0"));
					m_oBoutonPrecedent.setOnClickListener(null);
				}
				else
				{
					m_oBoutonPrecedent.setBackgroundColor(Color.parseColor("#e35959"));
					m_oBoutonPrecedent.setOnClickListener(this);
					GDLog.trace_ENREGISTREMENT_AUTRE("Ordre en cours Rouge : #e35959");
				}

				actualiserPhoto();
			}
		}

	}

	/**
	 * Looks its views up through the decor view, so it must run after setContentView. Return
	 * starts hidden and only gets a click listener in actualiserFormulaireTache.
	 */
	public void initialiserFormulaire()
	{
		GDLog.trace_LIFECYCLE("mission_activity.initialiserFormulaire");
		m_oBoutonRetour = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.buttonRetour);
		m_oBoutonRetour.setTextColor(Color.WHITE);
		m_oBoutonRetour.setVisibility(View.INVISIBLE);
		m_oBoutonSuivant = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.boutonValider);
		m_oBoutonSuivant.setTextColor(Color.WHITE);
		m_oBoutonPrecedent = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.boutonPrecedent);
		m_oBoutonPrecedent.setTextColor(Color.WHITE);
		m_oTexteTitreTache = (TextView)getWindow().getDecorView().getRootView().findViewById(R.id.sTitreTache);
		m_oTexteTitreTache.setTextColor(Color.WHITE);
		m_oTextePhoto = (TextView)getWindow().getDecorView().getRootView().findViewById(R.id.textView5);
		m_oBoutonPhoto = (ImageButton)getWindow().getDecorView().getRootView().findViewById(R.id.imageButtonPhoto);
	}

	/**
	 * Builds the header as order/total plus a label for the task type, then sets up Previous, Next
	 * and Photo. For example, task order 2 of a 5-task mission of type 3 shows "2/5" followed by
	 * the kilometre label. A finished mission shows total/total with the summary label and
	 * detaches every action.
	 */
	public void actualiserFormulaireTache()
	{
		GDLog.trace_LIFECYCLE("mission_activity.actualiserFormulaireTache");
		// Faire une fonction générale qui fais apparaitre les titres.
		int iNbTacheDeLaMission = oVoyageMission.getINbVoyageMissionTache(getApplicationContext());

		// SI MISSION TERMINEE ALORS ON A PLUS LES NUMEROS
		if (oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE)
		{
			m_oTexteTitreTache.setText(iNbTacheDeLaMission + "/" + iNbTacheDeLaMission + getString(R.string.resume_tache));
		}
		else
		{
			// Type 8 and types above 13 have no case, so for them the header keeps whatever text
			// it had before.
			switch ((int) oVoyageMissionTache.getIType()) {
				case 0:
				case 1:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.note));
					break;

				case 2:
				case 3:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.saisie_KM));
					break;
				case 4:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.port));
					break;
				case 5:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.assigne));
					break;
				case 6:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.contre__remboursement));
					break;
				case 7:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.saisie_emballages));
					break;
				case 9:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.nombre_um));
					break;
				case 10:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.saisie_poids));
					break;
				case 11:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.statut_livraison));
					break;
				case 12:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.fin_mission));
					break;
				case 13:
					m_oTexteTitreTache.setText(oVoyageMissionTache.getIOrdre() + "/" + iNbTacheDeLaMission + getString(R.string.statut_signataire));
					break;
			}
		}

		// 1) Gestion du bouton Précédent
		if (oVoyageMissionTache.getIOrdre() == 1) {
			GDLog.trace_ENREGISTREMENT_AUTRE("Ordre en cours Gris : #c0c0c0");
			m_oBoutonPrecedent.setVisibility(View.VISIBLE);
			m_oBoutonPrecedent.setBackgroundColor(Color.parseColor("#c0c0c0"));
			m_oBoutonPrecedent.setOnClickListener(null);
		} else
		{
			m_oBoutonPrecedent.setBackgroundColor(Color.parseColor("#e35959"));
			m_oBoutonPrecedent.setOnClickListener(this);
			GDLog.trace_ENREGISTREMENT_AUTRE("Ordre en cours Rouge : #e35959");
		}

		// VERT : bouton suivant
		m_oBoutonSuivant.setBackgroundColor(Color.parseColor("#68d463"));

		// 2) Gestion du bouton Suivant : invisible sur une tâche evenement
		if (oVoyageMissionTache.getIType() == CVoyageMissionTache.ITYPE__SAISIE_EVENEMENT)
		{
			GDLog.trace_LIFECYCLE("m_oBoutonSuivant : INVISIBLE");
			m_oBoutonSuivant.setVisibility(View.INVISIBLE);
		} else
		{
			GDLog.trace_LIFECYCLE("m_oBoutonSuivant : VISIBLE2");
			m_oBoutonSuivant.setVisibility(View.VISIBLE);
		}

		// SI MISSION TERMINEE , PLUS AUCUNE ACTION
		if (oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE)
		{
			m_oBoutonSuivant.setOnClickListener(null);
			m_oBoutonSuivant.setBackgroundColor(Color.parseColor("#c0c0c0"));
			m_oBoutonPhoto.setOnClickListener(null);
			m_oBoutonPrecedent.setOnClickListener(null);
			m_oBoutonPrecedent.setBackgroundColor(Color.parseColor("#c0c0c0"));
		}
		else
		{
			m_oBoutonSuivant.setOnClickListener(this);
			m_oBoutonPhoto.setOnClickListener(this);
			m_oBoutonRetour.setOnClickListener(this);
		}
	}

	/**
	 * Sets the photo counter and the camera icon. For a recorded event on a mission of the pickup,
	 * collection or delivery type that requires a receipt, it also blocks Next on the
	 * end-of-mission task until a receipt photo exists.
	 */
	public void actualiserPhoto()
	{
		CVoyageMissionTacheDonnee oMissionTacheDonneeEvenement = new CVoyageMissionTacheDonnee();
		// The event data is looked up by the task's mission id; an id of 0 in the result means no
		// event was recorded.
		oMissionTacheDonneeEvenement = oMissionTacheDonneeEvenement.chargerFrom(getApplicationContext(), oVoyageMissionTache.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCODE_EVENEMENT);

		// ACTUALISATION DU NOMBRE DE PHOTO
		int iNbPhoto = oVoyageMission.getINbPhotoAEnvoyer(getApplicationContext());
		if (iNbPhoto > 1 )
		{
			m_oTextePhoto.setText(iNbPhoto + this.getString(R.string.photo));
		}
		else
		{
			m_oTextePhoto.setText(iNbPhoto + this.getString(R.string.photo));
		}

		Boolean bRecepOk = false;

		Boolean bIsEvenement = false;
		if (oMissionTacheDonneeEvenement.getIdVoyageMissionTacheDonnee() != 0) // Ne s'éxécute que dans le cas ou il y aurait un evenement
		{
			// An event counts only when its stored value is non-empty.
			if (!oMissionTacheDonneeEvenement.getSValeur().equals("") && !oMissionTacheDonneeEvenement.getSValeur().equals("")) // Ca dépend si l'evenement est validé
			{

				bIsEvenement = true;
			}
		}
		if (bIsEvenement)
		{
			if (oVoyageMission.getBRecepEmargeObligatoire(getApplicationContext()))
			{
				// The non-short-circuit | on booleans evaluates all three comparisons and gives
				// the same result as ||.
				if  ((oVoyageMission.getIType()==CVoyageMission.ITYPE_ENLEVEMENT) |
						(oVoyageMission.getIType()==CVoyageMission.ITYPE_RAMASSE) |
						(oVoyageMission.getIType()==CVoyageMission.ITYPE_LIVRAISON))
				{
					List<String> tabOPhoto = oVoyageMission.getTabPhoto(getApplicationContext());

					if (tabOPhoto.size() > 0)
					{
						// The icon starts red and switches to the normal camera only when a
						// receipt photo is found; the loop stops at the first one.
						m_oBoutonPhoto.setImageResource(R.drawable.ic_menu_camera_rouge);
						for (int i = 0; i < tabOPhoto.size(); i++) {
							String sPhoto = tabOPhoto.get(i);
							// The subtype is the second "_"-separated field of the file name after
							// the last "/", so "/d/12_5_a.jpg" yields 5. A name with no "_" makes
							// the [1] index throw, and a non-numeric field makes parseInt throw.
							int iSousType = Integer.parseInt(sPhoto.substring(sPhoto.lastIndexOf("/") + 1).split("_")[1]);
							// Recherche de récépissé
							if (iSousType == CVoyageMissionTacheDonnee.ISOUSTYPE_RECEPISSE_NUMERISE) {
								bRecepOk = true;
								m_oBoutonPhoto.setImageResource(R.drawable.ic_menu_camera);
								break;
							}
						}
					}
					else
					{
						m_oBoutonPhoto.setImageResource(R.drawable.ic_menu_camera_rouge);
					}

					if (bRecepOk == false)
					{
						//traitement, on bloque la validation
						if (oVoyageMissionTache.getIType() == CVoyageMissionTache.ITYPE__FIN_MISSION) {
							m_oBoutonSuivant.setOnClickListener(null);
							m_oBoutonSuivant.setBackgroundColor(Color.parseColor("#c0c0c0"));
						}
					}
				}
			}
		} else // Cas ou il n'y a pas d'évenement
		{
			m_oBoutonPhoto.setImageResource(R.drawable.ic_menu_camera);
		}
	}



	/**
	 * Each registration is created only while its field is null, so calling this again on the same
	 * instance adds no duplicates. It passes this activity as the receiver, which is why onDestroy
	 * must release them all.
	 */
	public void gererNotification()
	{
		GDLog.trace_LIFECYCLE("mission_activity.gererNotification");

		if (oGDNotificationFinEtape == null) {
			oGDNotificationFinEtape = new GDNotification("TELIMOBILE_FIN_ETAPE_NOTE", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtape);
		}
		if (oGDNotificationPrecedentEtape == null) {
			oGDNotificationPrecedentEtape = new GDNotification("NOTIFICATION_PRECEDENT_ETAPE_FIN", this);
			GDNotificationService.addNotification(this, oGDNotificationPrecedentEtape);
		}

		if (oGDNotificationFinEtapeEvt == null) {
			oGDNotificationFinEtapeEvt = new GDNotification("TELIMOBILE_FIN_ETAPE_EVT", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapeEvt);
		}
		if (oGDNotificationFinEtapeKmFin == null) {
			oGDNotificationFinEtapeKmFin = new GDNotification("TELIMOBILE_FIN_ETAPE_KM_FIN", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapeKmFin);
		}
		if (oGDNotificationFinEtapeSignataire == null) {
			oGDNotificationFinEtapeSignataire = new GDNotification("TELIMOBILE_FIN_ETAPE_SIGNATAIRE", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapeSignataire);
		}
		if (oGDNotificationFinEtapeKmDebut == null) {
			oGDNotificationFinEtapeKmDebut = new GDNotification("TELIMOBILE_FIN_ETAPE_KM_DEBUT", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapeKmDebut);
		}
		if (oGDNotificationFinEtapeEncaissement == null) {
			oGDNotificationFinEtapeEncaissement = new GDNotification("TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_ASSIGNE", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapeEncaissement);
		}
		if (oGDNotificationFinEtapePortDu == null) {
			oGDNotificationFinEtapePortDu = new GDNotification("TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_PORTDU", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapePortDu);
		}
		if (oGDNotificationFinEtapeCR == null) {
			oGDNotificationFinEtapeCR = new GDNotification("TELIMOBILE_FIN_ETAPE_ENCAISSEMENT_CR", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapeCR);
		}
		if (oGDNotificationFinEtapeEmballage == null) {
			oGDNotificationFinEtapeEmballage = new GDNotification("TELIMOBILE_FIN_ETAPE_EMBALLAGE", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapeEmballage);
		}
		if (oGDNotificationFinEtapeFin == null) {
			oGDNotificationFinEtapeFin = new GDNotification("TELIMOBILE_FIN_ETAPE_FIN", this);
			GDNotificationService.addNotification(this, oGDNotificationFinEtapeFin);
		}
		if (oGDNotificationUm == null) {
			oGDNotificationUm = new GDNotification("TELIMOBILE_SAISIE_UM", this);
			GDNotificationService.addNotification(this, oGDNotificationUm);
		}
		if (oGDNotificationPoids == null) {
			oGDNotificationPoids = new GDNotification("TELIMOBILE_SAISIE_POIDS", this);
			GDNotificationService.addNotification(this, oGDNotificationPoids);
		}
		if (oGDNotificationAjoutMission == null) {
			oGDNotificationAjoutMission = new GDNotification("TELIMOBILE_ACTUALISATION_AJOUT_MISSION", this);
			GDNotificationService.addNotification(this, oGDNotificationAjoutMission);
		}
		if (oGDNotificationFormTache == null) {
			oGDNotificationFormTache = new GDNotification("TELIMOBILE_ACTUALISATION_FORM_TACHE", this);
			GDNotificationService.addNotification(this, oGDNotificationFormTache);
		}
		if (oGDNotificationFormAffichageRetour == null) {
			oGDNotificationFormAffichageRetour = new GDNotification("TELIMOBILE_ACTUALISATION_AFFICHAGE_RETOUR", this);
			GDNotificationService.addNotification(this, oGDNotificationFormAffichageRetour);
		}
		if (oGDNotificationFormAffichagePrecedent == null) {
			oGDNotificationFormAffichagePrecedent = new GDNotification("TELIMOBILE_ACTUALISATION_AFFICHAGE_PRECEDENT", this);
			GDNotificationService.addNotification(this, oGDNotificationFormAffichagePrecedent);
		}
		if (oGDNotificationFormAffichageSuivant == null) {
			oGDNotificationFormAffichageSuivant = new GDNotification("TELIMOBILE_ACTUALISATION_AFFICHAGE_SUIVANT", this);
			GDNotificationService.addNotification(this, oGDNotificationFormAffichageSuivant);
		}
	}

	/**
	 * Fonction principale
	 * @param savedInstanceState
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the content view comes before any view lookup, registration comes before
		// loading, and initialiserMembre comes before the loader because the loader works on the
		// static instances.
		GDLog.trace_LIFECYCLE("mission_activity.onCreate");
		super.onCreate(savedInstanceState);

		oPropriete = CPropriete.getShared(this);

		// Window features must be requested before setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mission);
		mPager = (ViewPager) findViewById(R.id.pagerActivity);
		// gestionnaire d'objet
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		this.mPager.setAdapter(this.mPagerAdapter);

		gererNotification();
		initialiserMembre();

		// getExtras() is used unchecked, so the launching intent must carry extras. A missing long
		// reads as 0, which the loader treats as take the next mission or task.
		Long idVoyageMission = this.getIntent().getExtras().getLong("idVoyageMission");
		Long idVoyageMissionTache = this.getIntent().getExtras().getLong("idVoyageMissionTache");
		String bConsultation = this.getIntent().getExtras().getString("bConsultation");

		// CAS1:
		// LA MISSION N'EXISTE PAS
		// CAS2:
		// LA MISSION ET LA TACHE SONT BIENS DES id envoyés dans l'intent.

		if (bConsultation != null && bConsultation.equals("1"))
		{
			// Consultation mode ("1") only loads the mission and its position: the task stays the
			// instance from initialiserMembre and nothing gets closed.
			oVoyageMission = oVoyageMission.charger(getApplicationContext(), idVoyageMission);
			if (oVoyageMission.getIdPosition()>0)
			{
				m_oPosition = m_oPosition.charger(getApplicationContext(), oVoyageMission.getIdPosition());
			}
		}
		else {
			// The normal path runs with bFromMoiMeme false, so a mission with no task left is
			// closed right here.
			chargerVoyageMissionEtTache(idVoyageMission, idVoyageMissionTache,false);
		}

		m_oLayoutTache = (LinearLayout)getWindow().getDecorView().getRootView().findViewById(R.id.formulaireTache);

		// CHARGEMENT DES BOUTONS DANS LE FRAGMENT
		initialiserFormulaire();

		// Evenement quand des actions sont faites sur le header.
		View pView = findViewById(R.id.imageView1);
		// Tapping the header image closes the screen.
		pView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// Fonction qui permet de faire clignoter les alertes
	private void blink(int iNbMission) {
		// The UI update is posted to the text view's message queue and reads the count when it
		// runs. The banner views are looked up in alimenterfragmentPosition, which must have run
		// first.
		mTextViewWarningTournee.post(new Runnable() {
			@Override
			public void run() {
				int iNbMission = CNotification.getINbNotification(getApplicationContext());

				String sTxt = String.valueOf(iNbMission);
				mTextViewWarningTournee.setText(sTxt + getString(R.string.mission) + "(s)");
				mBoutonWarning1.setVisibility(View.VISIBLE);
				mTextViewWarningTournee.setVisibility(View.VISIBLE);
			}
		});
	}
	/* IHM =====================================================================================*/
	/* PAGE A=============================================*/
	private TextView mTextViewWarningTournee;

	/**
	 * Creates the fragment for the mission type with page 1 arguments, refreshes the alert banner,
	 * title and status, then rebuilds the pager adapter so that getCount and getItem read the
	 * mission that was just loaded.
	 */
	protected void alimenterfragmentPosition()
	{
		GDLog.trace_COMMUNICATION_SERVEUR("mission_activity.alimenterfragmentPosition ");
		Fragment fragment = null;

		// Types 0 and 3 share one fragment and types 1 and 2 share another; any other type leaves
		// fragment null, and setArguments below then throws.
		switch ((int) oVoyageMission.getIType()) {
			case 0:
				// Personnalisable aussi comme les autres..
				fragment = new MissionLivraisonFragment();
				break;

			case 1:
				fragment = new MissionTourneeFragment();
				break;
			case 2:
				fragment = new MissionTourneeFragment();
				break;
			case 3:
				fragment = new MissionLivraisonFragment();
				break;
			case 4:
				fragment = new MissionEnlevementFragment();
				break;
			case 5:
				fragment = new MissionRamasseFragment();
				break;
		}
		Bundle oBundle = new Bundle();
		oBundle.putInt("iNumPage", 1);
		oBundle.putLong("idVoyageMission", oVoyageMission.getIdVoyageMission());
		oBundle.putLong("idVoyageMissionTache", oVoyageMissionTache.getIdVoyageMissionTache());
		fragment.setArguments(oBundle);

		GDLog.trace_COMMUNICATION_SERVEUR("mission_activity : On envoi dans le pagerActivity (" + oVoyageMission.getIdVoyageMission() + ") (" + oVoyageMissionTache.getIdVoyageMissionTache() + ")");

		FragmentManager manager;
		FragmentTransaction ft;

		if (!isFinishing()) {
			GDLog.trace_COMMUNICATION_SERVEUR("------->A");
			manager = getSupportFragmentManager();
			ft = manager.beginTransaction();
			ft.replace(R.id.pagerActivity, fragment);
		} else
		{
			GDLog.trace_COMMUNICATION_SERVEUR("------->B");
			manager = getSupportFragmentManager();
			ft = manager.beginTransaction();
			ft.replace(R.id.pagerActivity, fragment);
			ft.addToBackStack(null);
		}

		this.mBoutonWarning1 = (ImageButton)getWindow().getDecorView().getRootView().findViewById(R.id.imageWarning1);
		mBoutonWarning1.setVisibility(View.GONE);
		mTextViewWarningTournee = (TextView)getWindow().getDecorView().getRootView().findViewById(R.id.sWarningTournee);
		mTextViewWarningTournee.setText("");
		mTextViewWarningTournee.setVisibility(View.GONE);

		// CHARGEMENT DU NOMBRE DE TACHE NOTIFICATION
		int iNbMission = CNotification.getINbNotification(getApplicationContext());
		String sTxt = String.valueOf(iNbMission);
		if (iNbMission > 0) {
			mTextViewWarningTournee.setText(sTxt + getString(R.string.missions));
			mBoutonWarning1.setVisibility(View.VISIBLE);
			mTextViewWarningTournee.setVisibility(View.VISIBLE);
		}

		mTextViewWarningTournee.setOnClickListener(this);
		mBoutonWarning1.setOnClickListener(this);

		this.mTextViewTitre = (TextView)getWindow().getDecorView().getRootView().findViewById(R.id.sTitre);
		this.mTextViewTitre.setTextColor(Color.WHITE);
		this.mTextViewStatut = (TextView)getWindow().getDecorView().getRootView().findViewById(R.id.sStatut);
		this.mTextViewStatut.setTextColor(Color.WHITE);

		// EN FONCTION DU TYPE : AFFICHAGE DU TITRE
		int iNbMission2 = oVoyageMission.getINbVoyageMission(this);
		// Order 1000 is shown as the last mission (total/total); any other order is zero-based and
		// gets 1 added, so order 0 of 4 shows "1/4".
		if (oVoyageMission.getIOrdre() == 1000L)
		{
			mTextViewTitre.setText(getString(R.string.mission) + iNbMission2 + "/" + iNbMission2);
		}
		else
		{
			mTextViewTitre.setText(getString(R.string.mission) + (oVoyageMission.getIOrdre()+1)  + "/" + iNbMission2);
		}

		// AFFICHAGE DU STATUT
		this.mTextViewStatut.setText(oVoyageMission.getSStatut(this));

		// A new adapter replaces the old one so the pager asks again for the page count and
		// fragments of the current mission.
		this.mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		this.mPager.setAdapter(this.mPagerAdapter);
		this.mPagerAdapter.notifyDataSetChanged();
	}


	@Override
	public void onBackPressed() {
		// Back on the first page leaves the activity; on later pages it moves the pager back one
		// page.
		if (this.mPager.getCurrentItem() == 0) {
			super.onBackPressed();
		} else {
			this.mPager.setCurrentItem(this.mPager.getCurrentItem() - 1);
		}
	}

	/* SOUS FORMULAIRE=============================================*/
	protected void alimenterfragmentTache()
	{
		// Puts the form fragment for the current task into the task area. A finished mission
		// always gets the summary fragment, which builds its own layout. Type 8 and unknown types
		// leave fragment null, and setArguments then throws.
		GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache");
		Fragment fragment = null;

		Bundle oBundle = new Bundle();
		oBundle.putLong("idVoyageMission", oVoyageMission.getIdVoyageMission());
		oBundle.putLong("idVoyageMissionTache", oVoyageMissionTache.getIdVoyageMissionTache());

		// Afficher seulement le fragment resume qui se chargera lui de générer le bon layout.
		if ((oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE) )
		{
			fragment = new MissionTacheResumeFragment();
		}
		else {
			switch ((int) oVoyageMissionTache.getIType()) {
				case 0:
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:Note");
					fragment = new MissionTacheNoteFragment();
					break;
				case 1:
					fragment = new MissionTacheNoteMultichoixFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:Multichoix");
					break;
				case 2:
					fragment = new MissionTacheSaisieKmDepartFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:KmDepart");
					break;
				case 3:
					fragment = new MissionTacheSaisieKmArriveeFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:KmArrivee");
					break;
				case 4:
					fragment = new MissionTacheSaisiePortDuFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:PortDu");
					break;
				case 5:
					fragment = new MissionTacheSaisieAssigneFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:Assigne");
					break;
				case 6:
					fragment = new MissionTacheSaisieCRFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:CR");
					break;
				case 7:
					fragment = new MissionTacheSaisieEmballageFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:EMB");
					break;
				case 9:
					fragment = new MissionTacheSaisieUmEnlFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:UM");
					break;
				case 10:
					fragment = new MissionTacheSaisiePoidsEnlFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:Poids");
					break;
				case 11:
					fragment = new MissionTacheEvenementFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:Evenement");
					break;
				case 12:
					fragment = new MissionTacheFinMissionFragment();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:FinMission");
					break;
				case 13:
					fragment = new MissionTacheSaisieSignataire();
					GDLog.trace_LIFECYCLE("mission_activity.alimenterFragmentTache:signataire");
					break;
			}
		}

		fragment.setArguments(oBundle);
		FragmentManager manager;
		FragmentTransaction ft;
		// While the activity is finishing, the replace goes on the back stack and is committed
		// allowing state loss, since the state may already be saved; otherwise a plain commit is
		// used.
		if (!isFinishing())
		{
			manager = getSupportFragmentManager();
			ft = manager.beginTransaction();
			ft.replace(R.id.formulaireTache, fragment);
			ft.commit();
		}
		else {
			manager = getSupportFragmentManager();
			ft = manager.beginTransaction();
			ft.replace(R.id.formulaireTache, fragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View view)
	{
		Intent myIntent;

		// Previous and Next do no work here: they only broadcast FORM_PRECEDENT or FORM_SUIVANT
		// with a null payload, and receiveNotification handles neither code.
		switch (view.getId()) {

			case R.id.boutonPrecedent:
				GDLog.trace_LIFECYCLE("mission_activity.onClick => boutonPrecedent");
				GDNotificationService.notify(this.getApplicationContext(), "TELIMOBILE_ACTUALISATION_FORM_PRECEDENT", null);
				break;
			// ON CLIQUE SUR LE BOUTON VALIDER DU FRAGMENT
			case R.id.boutonValider:
				GDLog.trace_LIFECYCLE("mission_activity.onClick => boutonValider");
				GDNotificationService.notify(this.getApplicationContext(), "TELIMOBILE_ACTUALISATION_FORM_SUIVANT", null);
				break;
			case R.id.imageButtonPhoto:

				// photo_activity is reset before each launch. The image subtype follows the task
				// type: types 4 to 6 give the encaissement subtype, 11 and 12 the scanned receipt,
				// 0 and 1 the document photo, and 7 packaging; every other type keeps the unknown
				// subtype.
				photo_activity.reinit();
				myIntent = new Intent(this, photo_activity.class);

				// Sous-type de l'image selon le type de tâche
				int iType = CVoyageMissionTacheDonnee.ISOUSTYPE_INCONNU;
				switch ((int)oVoyageMissionTache.getIType()) {
					case 4:
					case 5:
					case 6: iType = CVoyageMissionTacheDonnee.ISOUSTYPE_ENCAISSEMENT;
						break;
				case 11:
				case 12: iType = CVoyageMissionTacheDonnee.ISOUSTYPE_RECEPISSE_NUMERISE;
					break;
				case 0:
				case 1: iType = CVoyageMissionTacheDonnee.ISOUSTYPE_PHOTO_DOCUMENT;
					break;
				case 7: iType = CVoyageMissionTacheDonnee.ISOUSTYPE_EMBALLAGE;
					break;
				}
				// The subtype is sent as a Long, together with both ids, so the photo can be tied
				// to the current mission and task.
				myIntent.putExtra("iTypeImage", new Long(iType));
				myIntent.putExtra("idVoyageMission", oVoyageMission.getIdVoyageMission());
				myIntent.putExtra("idVoyageMissionTache", oVoyageMissionTache.getIdVoyageMissionTache());
				startActivity(myIntent);
				break;

			default:

				break;
		}
	}

	@Override
	public void onResume()
	{
		GDLog.trace_LIFECYCLE("mission_activity.ONRESUME");
		super.onResume();


		// Runs on every return to the screen, for example after photo_activity, so the counter and
		// icon are current. actualiserPhoto comes last because it may detach the Next listener
		// that actualiserFormulaireTache just attached.
		actualiserFormulaireTache();
		alimenterfragmentPosition();
		alimenterfragmentTache();

		actualiserPhoto();




	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The Back key gets false and never reaches the superclass; every other key keeps the
		// default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return false;

			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Adaptateur des pages de la mission, selon le type de mission.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets the same fragment class, chosen by mission type; only iNumPage
			// differs, so each fragment receives its page index that way.
			GDLog.trace_COMMUNICATION_SERVEUR("mission_activity.getItem :  " + mPager.getCurrentItem() + " - " + position);

			Bundle oBundle = new Bundle();
			oBundle.putInt("iNumPage", position);

			Fragment fragment = null;
			// en fonction du type de mission on va instancier un fragment
			switch ((int) oVoyageMission.getIType()) {
				case 0:
					// Personnalisable aussi comme les autres..
					fragment = new MissionLivraisonFragment();
					break;

				case 1:
					fragment = new MissionTourneeFragment();
					break;
				case 2:
					fragment = new MissionTourneeFragment();
					break;
				case 3:
					fragment = new MissionLivraisonFragment();
					break;
				case 4:
					fragment = new MissionEnlevementFragment();
					break;
				case 5:
					fragment = new MissionRamasseFragment();
					break;
			}
			oBundle.putLong("idVoyageMission", oVoyageMission.getIdVoyageMission());
			oBundle.putLong("idVoyageMissionTache", oVoyageMissionTache.getIdVoyageMissionTache());

			fragment.setArguments(oBundle);
			return fragment;
		}

		// Information sur le nombre de page du ViewPager
		@Override
		public int getCount() {
			// Type 3 gets a third page when any score item is set, type 4 can reach four pages,
			// type 5 always has three, and all other types have two.
			int iNbPage = 2;  // Nombre de page retournée

			switch ((int) oVoyageMission.getIType()) {
				case 0:
					iNbPage = 2;
					break;
				case 1:
					iNbPage = 2;
					break;
				case 2:
					iNbPage = 2;
					break;
				case 3:
					// Je récupere ma position



					if (m_oPosition.getIdPosition() != oVoyageMission.getIdPosition())
					{
						m_oPosition = m_oPosition.charger(getApplicationContext(), oVoyageMission.getIdPosition());
					}
					// The weights 3, 1 and 2 only decide whether the total is zero. For example, a
					// port-du amount alone gives 2 and therefore 3 pages.
					int iScore = 0;
					GDLog.trace_COMMUNICATION_SERVEUR("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX 11");
					GDLog.trace_COMMUNICATION_SERVEUR("oVoyageMission : " + oVoyageMission.getIdVoyageMission());
					GDLog.trace_COMMUNICATION_SERVEUR("oVoyageMission.getIdPosition : " + oVoyageMission.getIdPosition());
					GDLog.trace_COMMUNICATION_SERVEUR("Position : " + m_oPosition.getIdPosition());
					GDLog.trace_COMMUNICATION_SERVEUR("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX 11");
					// On test si on a besoin dune troisième page.
					if (m_oPosition.getFVal_RE() > 0)
					{
						iScore += 3;
					}
					if (m_oPosition.getfMontantAssigne() > 0)
					{
						iScore += 1;
					}
					if (m_oPosition.getfMontantPortDu() > 0)
					{
						iScore += 2;
					}
					// Both packaging counts must be non-null before they are added, since unboxing
					// a null Integer would throw.
					if (m_oPosition.getiNbEmbCons() != null && m_oPosition.getiNbEmbCons2() != null)
					{
						if (m_oPosition.getiNbEmbCons() + m_oPosition.getiNbEmbCons2() > 0)
						{
							iScore++;
						}
					}
					// A date counts when both fields are non-null and at least one of them is
					// non-empty.
					if (m_oPosition.getsDateLiv() !=null && m_oPosition.getsDateDebutLiv() != null)
					{
						if ((!m_oPosition.getsDateLiv().equals("")) || (!m_oPosition.getsDateDebutLiv().equals("")) )
						{
							iScore ++;
						}
					}


					if (m_oPosition.getsInstuctionLivraison() != null)
					{
						if (!m_oPosition.getsInstuctionLivraison().equals("")) {
							iScore++;
						}
					}

					if (iScore == 0) 		{ iNbPage = 2; } else		 { iNbPage = 3;}
					break;

				case 4:

					if (m_oPosition.getIdPosition() != oVoyageMission.getIdPosition())
					{
						m_oPosition = m_oPosition.charger(getApplicationContext(), oVoyageMission.getIdPosition());
					}

					iNbPage = 2;
					// Mode 1 adds a page independently of the score, so 2, 3 or 4 pages are
					// possible; mode 1 together with a positive RE value gives 4.
					if (m_oPosition.getIModeLivraisonEnlevement() == 1)
					{
						iNbPage++;
					}
					iScore = 0;
					if (m_oPosition.getFVal_RE() > 0) iScore += 3;
					if (m_oPosition.getfMontantAssigne() > 0)	iScore += 1;
					if (m_oPosition.getfMontantPortDu() > 0) iScore += 2;

					// As in the delivery case, both packaging counts must be non-null before they
					// are added.
					if (m_oPosition.getiNbEmbCons() != null && m_oPosition.getiNbEmbCons2() != null
							&& m_oPosition.getiNbEmbCons() + m_oPosition.getiNbEmbCons2() > 0)
						iScore  += 1;
					// The instruction text is compared only when present, as in the delivery case.
					if (m_oPosition.getsInstuctionEnlevement() != null && m_oPosition.getsInstuctionEnlevement().equals("") == false)	{
						iScore += 1;}
					if (iScore > 0) iNbPage++;
					break;
				case 5:
					if (m_oPosition.getIdPosition() != oVoyageMission.getIdPosition())
					{
						m_oPosition = m_oPosition.charger(getApplicationContext(), oVoyageMission.getIdPosition());
					}
					// The count for this type is fixed; the position is still refreshed, although
					// it does not change the result.
					iNbPage = 3;
					break;
			}

			// RESULTAT
			GDLog.trace_COMMUNICATION_SERVEUR("ON RETOURNE LE NOMBRE DE PAGE : " + iNbPage);
			return iNbPage;
		}
	}


	}
