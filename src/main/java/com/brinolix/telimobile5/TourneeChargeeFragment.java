/*
 * Shows a loaded trip: a header with the trip code and progress, a pager with one fragment per
 * mission, and a list of the trip's missions. From this screen the user can step between missions,
 * start one, scan a barcode to find one, read pending notifications and log out. onCreateView and
 * onResume both run reinitVariables, reinitFormulaire and actualiserEcran. reinitVariables loads
 * the trip and a mission into the static fields of mission_activity, and actualiserEcran and the
 * pager then read and overwrite those fields. The static fields m_iParcours,
 * m_idVoyageMissionEnCours and m_iOrdre carry the browse direction and the shown mission from one
 * reload to the next. Three GDNotification registrations feed receiveNotification with timer ticks
 * and mission-added events.
 */
package com.brinolix.telimobile5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.data.CNotification;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CUM;
import com.brinolix.telimobile5.data.CVoyage;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.Position;
import com.brinolix.telimobile5.dbadapter.CPositionDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CUMDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.GPSService;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CVoyageMissionCellAdapterDelegate;
import com.brinolix.telimobile5.ui.core.ClientConfig;
import com.brinolix.telimobile5.ui.core.DragListVoyageMissionCellAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons, as the receiver of GDNotification events, and as
 * the delegate that list cells call through openEchanges when a mission is picked.
 */
public class TourneeChargeeFragment extends Fragment implements View.OnClickListener, GDNotificationInterface, CVoyageMissionCellAdapterDelegate{

	/**
	 * Request code passed to startActivityForResult when a barcode must be scanned to find a
	 * mission; onActivityResult only handles results carrying this code.
	 */
	public static final int PRENDRE_CAB_POUR_CHARGER_MISSION = 0;

	/**
	 * Values for m_iParcours. The default value 0 matches neither constant, so reinitVariables
	 * falls to its default branch and loads the next mission of the trip.
	 */
	public static final int IPARCOURS_PRECEDENT = 1;
	public static final int IPARCOURS_SUIVANT = 2;

	public static Intent oIntent;
	protected   ScrollView   m_oScroll; 

	/**
	 * m_iOrdre and m_idVoyageMissionEnCours are static, so they outlive this fragment instance.
	 * actualiserEcran copies the shown mission's order and id into them, and reinitVariables reads
	 * them back to find the mission before or after it.
	 */
	public  static long  m_iOrdre = 0;
	public  static long  m_idVoyageMissionEnCours = 0;

	/**
	 * Browse direction for the next reinitVariables call. onClick sets it before calling onResume.
	 * actualiserEcran resets it to 0 only after reinitVariables has used it, so each arrow press
	 * moves one step and a later plain resume reloads from the start of the trip.
	 */
	public  static int   m_iParcours = 0;


	protected ImageButton oImageGps;
	protected ProgressBar oProgressBar;
	protected TextView oTxtLatitude;
	protected TextView oTxtLongitude;
	public int iTimer = 0;
	public int iNbTour = 0;
	public int iNbMaxTour = 10;
	protected int iNbClick = 0;


	protected ViewPager mViewPager = null;
	private View rootView = null;
	private ViewParent rootViewParent = null;

	private ImageView mImageTelimobile;
	private ImageButton mBoutonDeconnexion;
	private TextView mTextViewCR;
	private TextView mTextViewDate;
	private TextView mTextViewEmballage;
	private ImageView mImageViewCr;
	private ImageView mImageViewDate;
	private ImageView mImageViewEmballage;

	private TextView mTextViewTournee;
	private TextView mTextViewWarningTournee;
	private TextView mTexteViewPourcentageTournee;

	private ImageButton mBoutonWarning1;

	private Button mButtonChargerMission;
	private Button mButtonVoirCarteTournee;
	private Button mButtonVoirDetailTournee;
	private Button mBoutonQuitter;
	private Button mBoutonVoirCarteMission;


	private PagerAdapter mPagerAdapter;


	private TextView mTextViewResumeMission;
	private TextView mTextViewNomPrenom;
	private TextView mTextViewAdresse1;
	private TextView mTextViewCPVille;
	private TextView mTextViewNbUm;
	private TextView mTextViewNbKg;	
	private TextView mTextViewTelPortable;
	private TextView mTextViewTelFixe;
	private TextView mTextViewEntete;
	private LinearLayout   mLinearLayoutAvertissement;
	private LinearLayout   mLinearLayoutDescriptifPosition;

	private ImageView mBoutonMissionPrecedente;
	private ImageView mBoutonMissionSuivante;
	private Button    mBoutonDebuterMission;
	private Button    mBoutonAbandonnerMissionParent;
	private Button    mBoutonAbandonnerMission;
	private TextView  mTextAvertissement;

	protected GDNotification notification;
	private GDNotification oGDNotificationAjoutMission = null;
	private GDNotification oGDNotificationActualisationPager = null;

	private DragListView mListMission;
	/**
	 * True by default, so missions whose business status is finished are left out of the list
	 * until the checkbox sets this to its checked state.
	 */
	private boolean masqueTerminee = true;


	/**
	 * Fills the header from the trip and mission that reinitVariables loaded, so it must run after
	 * both reinitVariables and reinitFormulaire, because it also writes to the views that
	 * reinitFormulaire looks up. It also records the shown mission in the static browse fields and
	 * attaches the click listeners.
	 */
	public void actualiserEcran() {
		// Reset here, after reinitVariables has already consumed the direction, so a later resume
		// without an arrow press loads the next mission again.
		m_iParcours = 0;
		m_idVoyageMissionEnCours = mission_activity.oVoyageMission.getIdVoyageMission();
		m_iOrdre = mission_activity.oVoyageMission.getIOrdre();

		// The total count leaves out abandoned missions, and the second count is the missions not
		// yet done; both feed the progress text below.
		int iNbMission = mission_activity.oVoyageMission.getINbVoyageMissionTacheSansAbandonnee(getActivity());
		int iNbMissionNonRealisee = mission_activity.oVoyageMission.getINbVoyageMissionNonRealisee(getActivity());


		String sLibelle = "";
		// The header label depends on the mission type. Types 0, 1 and 2 use a fixed string. Types
		// 3, 4 and 5 append the receipt number of m_oPosition, which reinitVariables loads only
		// when the mission has a position id above 0. Any other type leaves the label empty.
		switch((int) mission_activity.oVoyageMission.getIType()){

		case 0:
			sLibelle = getString(R.string.passage);

			break;		
		case 1:
			sLibelle = getString(R.string.resume_tournee);
			break;		
		case 2:
			sLibelle = getString(R.string.resume_tournee);
			break;
		case 3:

			sLibelle = getString(R.string.livraison)+mission_activity.m_oPosition.getSNumRecepisse();
			break;		

		case 4:
			sLibelle = getString(R.string.enlevement)+mission_activity.m_oPosition.getSNumRecepisse();
			break;		
		case 5:
			sLibelle = getString(R.string.ramasse)+mission_activity.m_oPosition.getSNumRecepisse();
			break;

		}



		// Shows the trip code and index joined by a dot, for example code "T12" with index 3 shows
		// "T12.3".
		mTextViewTournee.setText(mission_activity.oVoyage.getSCode() + "." + String.valueOf(mission_activity.oVoyage.getIIndice()));

		mTextViewResumeMission.setText(""+sLibelle);

		Integer iTauxAvancement = new Integer(0);

		// With 7 missions and 2 not done it shows "( 5/7 - 71% )".
		int iNbMissionRealisee = iNbMission - iNbMissionNonRealisee;
		// Integer division on whole counts. Example: 7 missions with 2 not done gives 5 * 100 / 7
		// = 71. If the trip has no counted mission, iNbMission is 0 and the percentage shows 0.
		int iPourcentage = iNbMission == 0 ? 0 : (iNbMission - iNbMissionNonRealisee) * 100 / iNbMission;


		String sInfosTournee = "( " + iNbMissionRealisee + "/" + iNbMission + " - " +  iPourcentage + "% )";
		mTexteViewPourcentageTournee.setText(""+sInfosTournee);

		mBoutonVoirCarteMission.setOnClickListener(this);
		mButtonVoirDetailTournee.setOnClickListener(this);
		mBoutonDeconnexion.setOnClickListener(this);
		mTextViewWarningTournee.setOnClickListener(this);

		mBoutonWarning1.setOnClickListener(this);


		mBoutonMissionPrecedente.setOnClickListener(this);
		mBoutonMissionSuivante.setOnClickListener(this);
		mBoutonDebuterMission.setOnClickListener(this);

		GDLog.trace_LIFECYCLE("TourneeChargee:actualiserEcran -> Chargement de : " + mission_activity.oVoyageMission.getIdVoyageMission() + " -> " + mission_activity.oVoyageMission.getIType());
	}


	/**
	 * Registers the three notifications again and reloads the trip and the current mission from
	 * the session trip id. onResume calls this every time, and onClick calls it through onResume,
	 * so each call replaces the previous GDNotification objects. onDestroy removes the three
	 * objects kept in the fields.
	 */
	public void reinitVariables() {

		// Removes the registrations left by an earlier call before creating new ones, so repeated
		// resumes do not stack duplicate receivers for the same event names.
		if (notification != null) GDNotificationService.removeNotification(getContext(), notification);
		if (oGDNotificationAjoutMission != null) GDNotificationService.removeNotification(getContext(), oGDNotificationAjoutMission);
		if (oGDNotificationActualisationPager != null) GDNotificationService.removeNotification(getContext(), oGDNotificationActualisationPager);

		// The timer notification is registered with the activity while the other two use the
		// context; receiveNotification tells the three apart by their event names.
		notification = new GDNotification("TELIMOBILE_TIMER",this);
		GDNotificationService.addNotification(getActivity(), notification);


		oGDNotificationAjoutMission = new GDNotification("TELIMOBILE_ACTUALISATION_AJOUT_MISSION", this);
		GDNotificationService.addNotification(getContext(), oGDNotificationAjoutMission);	

		oGDNotificationActualisationPager = new GDNotification("TELIMOBILE_PAGER", this);
		GDNotificationService.addNotification(getContext(), oGDNotificationActualisationPager);


		// The trip id comes from the shared session, so the trip shown always follows the session
		// and not any value held by this fragment.
		mission_activity.oVoyage = new CVoyage();
		mission_activity.oVoyage = mission_activity.oVoyage.charger(getActivity(), CSession.getShared(getContext()).idVoyage);

		//pour le chargement de la premiere missino de la tournée
		mission_activity.oVoyageMission = new CVoyageMission();
		mission_activity.m_oPosition = new CPosition();
		GDLog.trace_LIFECYCLE("TourneeChargeeFragment:INITIALISATION m_oPosition");
		// Chooses the mission to show from the browse direction and the mission recorded by the
		// last actualiserEcran.
		switch (m_iParcours)
		{
		case IPARCOURS_PRECEDENT:
			// Looks for the mission ordered before the current one. When none is found the id is
			// 0, and the current mission is loaded again so the screen stays where it was.
			mission_activity.oVoyageMission = mission_activity.oVoyageMission.chargerProchaineMissionAvant(getActivity(), mission_activity.oVoyage.getIdVoyage(), m_idVoyageMissionEnCours, m_iOrdre);
			if (mission_activity.oVoyageMission.getIdVoyageMission() == 0)
			{
				Boolean bToutFinit = false;
				if(bToutFinit) {
					mission_activity.oVoyageMission = mission_activity.oVoyageMission.chargerMissionTermineeAvant(getActivity(), mission_activity.oVoyage.getIdVoyage(), m_idVoyageMissionEnCours, m_iOrdre);
				}
				else
				{
					mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), m_idVoyageMissionEnCours);
				}
			}

			break;

		case IPARCOURS_SUIVANT:
			// Looks for the mission ordered after the current one, passing true as the last
			// argument. If that returns id 0, the current mission is reloaded so the screen does
			// not go blank at the end of the trip.
			mission_activity.oVoyageMission = mission_activity.oVoyageMission.chargerProchaineMissionApres(getActivity(), mission_activity.oVoyage.getIdVoyage(), m_idVoyageMissionEnCours, m_iOrdre,true);
			if (mission_activity.oVoyageMission.getIdVoyageMission() == 0)
			{
				Boolean bToutFinit = false;
				if(bToutFinit) {
					mission_activity.oVoyageMission = mission_activity.oVoyageMission.chargerMissionTermineeApres(getActivity(), mission_activity.oVoyage.getIdVoyage(), m_idVoyageMissionEnCours, m_iOrdre);
				}
				else
				{
					mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), m_idVoyageMissionEnCours);
				}


				GDLog.trace_CHARGEMENT_MISSION_TACHE("TourneeChargeeFragment chargerMissionTermineeApres : [" + m_iOrdre + "] " + mission_activity.oVoyageMission.getIdVoyageMission() + " => " + mission_activity.oVoyageMission.getIOrdre());

			}

			break;

		default:
			GDLog.trace_CHARGEMENT_MISSION_TACHE("TourneeChargeeFragment mission_activity.oVoyageMission.getIdVoyageMission() INITIAL : " + mission_activity.oVoyageMission.getIdVoyageMission());
			// With no browse direction, this loads the trip's next mission. If there is none,
			// chargerMissionTerminee loads a finished mission instead so the screen still has one
			// to show.
			mission_activity.oVoyageMission = mission_activity.oVoyageMission.chargerProchaineMission(getActivity(), mission_activity.oVoyage.getIdVoyage());
			GDLog.trace_CHARGEMENT_MISSION_TACHE("TourneeChargeeFragment chargerProchaineMission  mission_activity.oVoyageMission.getIdVoyageMission() : " + mission_activity.oVoyageMission.getIdVoyageMission());
			if (mission_activity.oVoyageMission.getIdVoyageMission() == 0)
			{
				mission_activity.oVoyageMission = mission_activity.oVoyageMission.chargerMissionTerminee(getActivity(), mission_activity.oVoyage.getIdVoyage());
				GDLog.trace_CHARGEMENT_MISSION_TACHE("TourneeChargeeFragment chargerMissionTerminee  mission_activity.oVoyageMission.getIdVoyageMission() : " + mission_activity.oVoyageMission.getIdVoyageMission());
			}

			break;
		}



        // The position, which gives the receipt number shown in the header, is loaded only for a
        // positive id. Otherwise m_oPosition stays the fresh CPosition created above.
        if (mission_activity.oVoyageMission.getIdPosition() > 0)
        {
            mission_activity.m_oPosition = mission_activity.m_oPosition.charger(getContext(),mission_activity.oVoyageMission.getIdPosition());
        }
	}


	/**
	 * Looks every view up again from rootView and resets the warning widgets, so it needs rootView
	 * to be inflated first; onCreateView inflates it before calling this.
	 */
	public void  reinitFormulaire() {


		GDLog.trace_LIFECYCLE("TourneeChargeeFragment reinitFormulaire");

		m_oScroll = (ScrollView) rootView.findViewById(R.id.scroll);
		oProgressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar01);
		// Progress tint lists only exist from API 21, so the client colours are applied only on
		// those devices and only when a client configuration is active.
		if (ClientConfig.isClientConfig && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			oProgressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(ClientConfig.timer)));
			oProgressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ClientConfig.navBarBackground)));
		}
		oProgressBar.setBackgroundColor(getResources().getColor(R.color.transparent));
		oImageGps = (ImageButton) rootView.findViewById(R.id.imageGps);
		mImageTelimobile = (ImageView) rootView.findViewById(R.id.imageView1);
		oTxtLatitude = (TextView) rootView.findViewById(R.id.sLatitude);
		oTxtLongitude = (TextView) rootView.findViewById(R.id.sLongitude);
		mTextViewTournee =(TextView)rootView.findViewById(R.id.sTournee);
		mTextViewTournee.setTextColor(Color.WHITE);
		mTexteViewPourcentageTournee = (TextView)rootView.findViewById(R.id.pourcentageTournee);
		mTexteViewPourcentageTournee.setTextColor(Color.WHITE);

		mImageViewCr = (ImageView)rootView.findViewById(R.id.imageViewCR);
		mImageViewEmballage  = (ImageView)rootView.findViewById(R.id.imageViewEmballage);
		mImageViewDate  = (ImageView)rootView.findViewById(R.id.imageViewDate);
		mTextViewDate  = (TextView)rootView.findViewById(R.id.texteDate);
		mTextViewCR  = (TextView)rootView.findViewById(R.id.texteCR);
		mTextViewEmballage  = (TextView)rootView.findViewById(R.id.texteEmballage);



		mBoutonWarning1  = (ImageButton)rootView.findViewById(R.id.imageWarning1);
		mBoutonWarning1.setVisibility(View.GONE);
		mTextViewWarningTournee = (TextView)rootView.findViewById(R.id.sWarningTournee);
		mTextViewWarningTournee.setText("");
		mTextViewWarningTournee.setVisibility(View.GONE);

		mButtonVoirCarteTournee = (Button)rootView.findViewById(R.id.voirCarte);
		mButtonVoirCarteTournee.setTextColor(Color.WHITE);

		mButtonVoirDetailTournee = (Button)rootView.findViewById(R.id.detailTournee);
		mButtonVoirDetailTournee.setTextColor(Color.WHITE);

		mBoutonDeconnexion = (ImageButton)rootView.findViewById(R.id.imageDeconnexion);
		mBoutonMissionPrecedente = (ImageView)rootView.findViewById(R.id.missionPrecedente);
		mTextViewResumeMission = (TextView)rootView.findViewById(R.id.sResumeMission);
		mTextViewResumeMission.setTextColor(Color.WHITE);

		mBoutonMissionSuivante = (ImageView)rootView.findViewById(R.id.missionSuivante);

		mTextViewNomPrenom = (TextView)rootView.findViewById(R.id.sNomPrenom);
		mTextViewAdresse1 = (TextView)rootView.findViewById(R.id.sAdresse1);
		mTextViewCPVille = (TextView)rootView.findViewById(R.id.sCodePostalVille);

		mTextViewNbUm = (TextView)rootView.findViewById(R.id.sNbUM);
		mTextViewNbKg = (TextView)rootView.findViewById(R.id.sNbKg);
		mTextViewTelPortable = (TextView)rootView.findViewById(R.id.sTelPortable);	
		mTextViewTelFixe = (TextView)rootView.findViewById(R.id.sTelFixe);

		mTextViewEntete = (TextView)rootView.findViewById(R.id.sEntete);

		mLinearLayoutAvertissement = (LinearLayout)rootView.findViewById(R.id.avertissement);
		mLinearLayoutDescriptifPosition = (LinearLayout)rootView.findViewById(R.id.descriptifPosition);

		mBoutonDebuterMission = (Button)rootView.findViewById(R.id.Debuter);
		mBoutonDebuterMission.setTextColor(Color.WHITE);
		mBoutonVoirCarteMission = (Button)rootView.findViewById(R.id.voirCarteMission);
		mBoutonVoirCarteMission.setTextColor(Color.WHITE);
		// The Debuter button is set as activated here because onClick only acts on Debuter when
		// the view reports isActivated.
		mBoutonDebuterMission.setActivated(true);
		mBoutonDebuterMission.setFocusable(true);
		mBoutonDebuterMission.setBackgroundColor(Color.parseColor("#6acf6a"));


		// The warning text and icon appear only when there are pending notifications. For example,
		// 3 pending gives "3" followed by the mission string and "(s)". With 0 they stay hidden as
		// set above.
		int iNbMission = CNotification.getINbNotification(getContext());
		String sTxt = String.valueOf(iNbMission);

		if(iNbMission > 0)
		{
			mTextViewWarningTournee.setText(sTxt + getString(R.string.mission)  + "(s)");	
			mBoutonWarning1.setVisibility(View.VISIBLE);
			mTextViewWarningTournee.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts to the warning text view so the warning icon is made visible on the UI thread, after
	 * the notification count is read again.
	 */
	private void blink(final int iNbMission){

		mTextViewWarningTournee.post(new Runnable() {     

			public void run() {
				int iNbMission = CNotification.getINbNotification(getContext());
				String sTxt = String.valueOf(iNbMission);
				mBoutonWarning1.setVisibility(View.VISIBLE);				
			}
		});
	}

	/**
	 * Rebuilds the whole screen on every resume and after each arrow press, in this order: reload
	 * data, find the views, fill the header, then rebuild the pager and list. actualiserEcran
	 * needs the results of both calls before it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		reinitVariables();
		reinitFormulaire();
		actualiserEcran();
		MainActivity.bDepuisTournee = true;
		reloadData();
	}

	/**
	 * Creates a new pager adapter on each call so the pager pages are rebuilt from the database,
	 * then refills the mission list for the session trip.
	 */
	private void reloadData() {
		mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();

		CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(getActivity());
		ArrayList<CVoyageMission> tabOVoyageMission2 = oVoyageMissionDBAdaptateur.getTabVoyageMissionPour(CSession.getShared(getActivity()).idVoyage);
		// When finished missions are shown, every mission of the trip is wrapped with a running
		// key 0, 1, 2, and so on, in the order the adapter returned them.
		if(!masqueTerminee) {
			int index=0;
			ArrayList<Pair<Long, CVoyageMission>> tabOVoyageMission_masque = new ArrayList<Pair<Long, CVoyageMission>>();
			Long i = 0L;
			for (CVoyageMission mission:tabOVoyageMission2) {
				tabOVoyageMission_masque.add(new Pair(i++,mission));
			}
			mListMission.setLayoutManager(new LinearLayoutManager(getContext()));
			mListMission.setAdapter(new DragListVoyageMissionCellAdapter(getActivity(), tabOVoyageMission_masque, this, false), false);
			mListMission.getAdapter().notifyDataSetChanged();
			for(CVoyageMission mission:tabOVoyageMission2){
				if(mission.getIStatutMetier()!=CVoyageMission.ISTATUT_METIER__TERMINE) break;
				index++;
			}
			if(index ==tabOVoyageMission2.size()){
				index--;
			}

		}else{
			// missions terminees (statut 3) masquees
			ArrayList<Pair<Long, CVoyageMission>> tabOVoyageMission_masque = new ArrayList<Pair<Long, CVoyageMission>>();
			Long i = 0L;
			for (CVoyageMission mission:tabOVoyageMission2) {
				if(mission.getIStatutMetier()!=CVoyageMission.ISTATUT_METIER__TERMINE) {
					tabOVoyageMission_masque.add(new Pair(i++,mission));
				}
			}
			mListMission.setLayoutManager(new LinearLayoutManager(getContext()));
			mListMission.setAdapter(new DragListVoyageMissionCellAdapter(getActivity(), tabOVoyageMission_masque, this, false), false);
			mListMission.getAdapter().notifyDataSetChanged();


		}
		// Dragging is turned off, so the list only shows and selects missions and cannot reorder
		// them.
		mListMission.setCanDragHorizontally(true);
		mListMission.setDragEnabled(false);
		mListMission.setCustomDragItem(null);
	}

	@Override
	public void onCreate(Bundle oBundle) {
		super.onCreate(oBundle);
		MainActivity.bDepuisTournee = true;
	}

	private LayoutInflater inflater;
	private ViewGroup container;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		this.inflater= inflater;
		this.container= container;
		// rootView is inflated first because reinitFormulaire looks up all its widgets from it.
		rootView = inflater.inflate(R.layout.fragment_tourneechargee, container, false);

		reinitFormulaire();
		reinitVariables();

		actualiserEcran();

		// mViewPager and mListMission are looked up from the new rootView each time the view is
		// created.
		mViewPager = (ViewPager)rootView.findViewById(R.id.pagerView);
		mListMission = (DragListView) rootView.findViewById(R.id.mission_list_view);
		mListMission.getRecyclerView().setVerticalScrollBarEnabled(true);

		// Switches between the pager and the list layout. Exactly one of the two is visible after
		// each tap.
		rootView.findViewById(R.id.mission_list_pager_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewPager.getVisibility() == View.GONE) {
					mViewPager.setVisibility(View.VISIBLE);
					getView().findViewById(R.id.mission_list_view_layout).setVisibility(View.GONE);
				}else{
					getView().findViewById(R.id.mission_list_view_layout).setVisibility(View.VISIBLE);
					mViewPager.setVisibility(View.GONE);
				}
			}
		});
		((CheckBox) rootView.findViewById(R.id.check_box_masque_terminees)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox state is copied into masqueTerminee before the list is rebuilt, so
				// a checked box hides finished missions.
				masqueTerminee = ((CheckBox) v).isChecked();
				reloadData();
			}
		});



		return rootView;
	}

	@Override
	public void openEchanges(CVoyageMission missionSelectionne) {
		if(missionSelectionne.getIStatutMetier()==CVoyageMission.ISTATUT_METIER__TERMINE)	{
			GDLog.trace_LIFECYCLE("OK LE STATUT METIERS (" + missionSelectionne.getIdVoyageMission() + ") EST TERMINE");
			((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
			Intent myIntent = new Intent(getActivity(), mission_activity.class);
			// The extra "bConsultation" with value "1" is added only for finished missions, so
			// mission_activity receives the consultation flag only on this path.
			myIntent.putExtra("bConsultation", "1");
			myIntent.putExtra("idVoyageMission", missionSelectionne.getIdVoyageMission()); 
			getActivity().startActivity(myIntent);
		}else if (missionSelectionne.getBScannerPourDebuter(getContext())) {
			((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
			// The reader activity class comes from configuration. Its result returns through
			// onActivityResult with PRENDRE_CAB_POUR_CHARGER_MISSION.
			Class oClass = CPropriete.getLecteurClass(getActivity());
			startActivityForResult(new Intent(getActivity(), oClass), PRENDRE_CAB_POUR_CHARGER_MISSION);
		} else { 
			((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
			Intent myIntent = new Intent(getContext(), mission_activity.class);
			myIntent.putExtra("idVoyageMission", missionSelectionne.getIdVoyageMission()); 
			getContext().startActivity(myIntent);
		}	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageWarning1 :
		case R.id.sWarningTournee :
			{
				// Builds one toast that lists the receipt number of each pending notification's
				// mission, deleting each notification as it goes, then hides the warning.
				List<CNotification> tabONotification = CNotification.getTabIdVoyageMission(getContext());
				String sLogNotif = "";
				CPosition oPosNotif = new CPosition();
				CVoyageMission oVoyageMissionNotif = new CVoyageMission();

				Boolean bPremier = true;
				for (CNotification oNotification : tabONotification)
				{
					// Each notification is deleted once its receipt number has been added.
					// Example: receipts A and B give "A ,B ".
					oVoyageMissionNotif = oVoyageMissionNotif.charger(getContext(),oNotification.idVoyageMission);
					oPosNotif = oPosNotif.charger(getContext(),oVoyageMissionNotif.getIdPosition());
					if(!bPremier) {
						sLogNotif  = sLogNotif + ",";	
					}

					sLogNotif  = sLogNotif + oPosNotif.getSNumRecepisse() + " ";	 
					oNotification.supprimer(getContext());	
					bPremier = false;
				}

				// No toast is shown when there was no pending notification, because the text stays
				// empty.
				if(sLogNotif!= null && !sLogNotif.equals(""))
				{
				GDLog.grillToast(getContext(), sLogNotif);
				}

				mBoutonWarning1.setVisibility(View.GONE);
				mTextViewWarningTournee.setText("");
				mTextViewWarningTournee.setVisibility(View.GONE);
				break;
			}

		case R.id.Debuter :
			if(v.isActivated())
			{
				// Les fiches du pager (FragmentBrinolix.chargerMembres) rechargent mission_activity.oVoyageMission : on reprend la mission affichée
				mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), m_idVoyageMissionEnCours);
				// Uses the same three-way choice as openEchanges, applied to the mission reloaded
				// from m_idVoyageMissionEnCours.
				if(mission_activity.oVoyageMission.getIStatutMetier()==CVoyageMission.ISTATUT_METIER__TERMINE)	{
					GDLog.trace_LIFECYCLE("OK LE STATUT METIERS (" + mission_activity.oVoyageMission.getIdVoyageMission() + ") EST TERMINE");
					((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
					Intent myIntent = new Intent(getActivity(), mission_activity.class);
					myIntent.putExtra("bConsultation", "1");
					myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission());
					getActivity().startActivity(myIntent);
					break;
				} else if (mission_activity.oVoyageMission.getBScannerPourDebuter(getContext())) {
					((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
					Class oClass = CPropriete.getLecteurClass(getActivity());
					startActivityForResult(new Intent(getActivity(), oClass), PRENDRE_CAB_POUR_CHARGER_MISSION);
					break;
				} else { 
					((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
					Intent myIntent = new Intent(getActivity(), mission_activity.class);
					myIntent.putExtra("idVoyageMission", mission_activity.oVoyageMission.getIdVoyageMission()); 
					getActivity().startActivity(myIntent);
				}
			}

			break;


		case R.id.voirCarteMission :
			GDLog.i("GL switch");
			// Reloads the shown mission by id, because pager fragments may have replaced the
			// shared mission object, and opens the map with a list that holds only that mission's
			// id.
			mission_activity.oVoyageMission = mission_activity.oVoyageMission.charger(getActivity(), m_idVoyageMissionEnCours);

			Intent intentCarteMission = new Intent(getActivity(), CarteMission_activity.class);

			ArrayList<Long> tabIdVoyageMission = new ArrayList<Long>();

			tabIdVoyageMission.add(mission_activity.oVoyageMission.getIdVoyageMission());

			GDLog.i("tab VoyageMission 1 : " + tabIdVoyageMission.toString());
			intentCarteMission.putExtra("tabIdVoyageMission", tabIdVoyageMission);

			getActivity().startActivity(intentCarteMission);

			break;

		case R.id.imageDeconnexion :
			((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();

			try
			{

				// Logging out needs confirmation. On yes, it writes the logout to both logs,
				// deletes the session and broadcasts TELIMOBILE_KILL with no payload. On no, the
				// dialog is only closed.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				alertDialog.setTitle(getResources().getString(R.string.quitter_title));
				alertDialog.setMessage(getResources().getString(R.string.quitter_message));
				alertDialog.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String sDeconnexion = getActivity().getResources().getString(R.string.deconnexion);
						GDLog.writeLog(getActivity(),sDeconnexion);

						CLog.logger(getActivity().getResources().getString(R.string.end_application) + " 1", getActivity());

						CSession.supprimer(getActivity());			
						GDNotificationService.notify(getActivity(), "TELIMOBILE_KILL", null);			
					}
				});
				alertDialog.setNegativeButton(getString(R.string.non), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();

			}
			catch(Throwable e)
			{
				GDLog.e(e);
				e.printStackTrace();
			}

			break;

		case R.id.detailTournee :
			Intent  myIntent2 = new Intent(getActivity(), voyagemission_activity.class);
			getActivity().startActivity(myIntent2);
			break;	

		// Sets the direction and then calls onResume directly, so reinitVariables loads the
		// neighbouring mission and the whole screen, pager and list are rebuilt around it.
		case R.id.missionPrecedente :
			m_iParcours = IPARCOURS_PRECEDENT;
			((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
			onResume();


			break;	

		case R.id.missionSuivante :
			m_iParcours = IPARCOURS_SUIVANT;
			((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
			onResume();
			break;	

		default :
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only a successful scan with this fragment's request code is handled; cancelled scans and
		// other request codes do nothing.
		if (requestCode == PRENDRE_CAB_POUR_CHARGER_MISSION)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String sCodeBarre = intent.getStringExtra("SCAN_RESULT");
				String sFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

				// A barcode whose format the configuration does not accept is logged and shown in
				// a toast, and nothing is searched.
				if (!CPropriete.etreCabValide(sFormat, getActivity()))
				{
					String sMessage = getString(R.string.error_format_message) + " ["+ sFormat + "]";

					GDLog.writeLog(getActivity(),sMessage );

					GDLog.grillToast(getActivity(), sMessage);
					return;
				}

				CPositionDBAdaptateur oPositionDBAdaptateur = new CPositionDBAdaptateur(getActivity());
				// The barcode is matched first against positions and then against handling units
				// (CUM), whose position id is used. For example, an unknown position code that
				// matches a unit of position 42 gives idPosition 42. Without any match idPosition
				// stays 0.
				CPosition oPosition = oPositionDBAdaptateur.chargerPositionPourCodeBarre(sCodeBarre);
				long idPosition = 0;
				if (oPosition == null)
				{
					CUMDBAdaptateur oUMDBAdaptateur =  new CUMDBAdaptateur(getActivity());
					CUM oUM = oUMDBAdaptateur.chargerUMPourCodeBarre(sCodeBarre);
					if (oUM != null) {
						idPosition = oUM.getIdPosition(); 
					}
				} else {
					idPosition = oPosition.getIdPosition();
				}

				// A position id of 0 or less means nothing matched, so only a message is shown.
				if (idPosition <= 0)
				{
					GDLog.grillToast(getActivity(), getString(R.string.msg_no_position));
				} else {

					CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(getActivity());
					CVoyageMission oVoyageMission = oVoyageMissionDBAdaptateur.chargerMissionPourIdPosition(idPosition);

					if (oVoyageMission == null)
					{
						GDLog.grillToast(getActivity(), getString(R.string.msg_position));
					} else {
						// This local intent is separate from the static field of the same name. It
						// opens the mission found for the scanned position.
						Intent oIntent = new Intent(getActivity(), mission_activity.class);
						oIntent.putExtra("idVoyageMission",oVoyageMission.getIdVoyageMission());
						getActivity().startActivity(oIntent);
					}

				}
			}
		}
	}

	@Override
	public void onDestroy() {

		// Removes the three registrations made by the last reinitVariables so no more events reach
		// this fragment after it is destroyed.
		GDNotificationService.removeNotification(getContext(), oGDNotificationActualisationPager);
		GDNotificationService.removeNotification(getContext(), oGDNotificationAjoutMission);
		GDNotificationService.removeNotification(getContext(), notification);

		super.onDestroy();

	}

	/**
	 * Builds one page per mission of the trip, with a fragment class that depends on the mission
	 * type.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {


		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			GDLog.trace_COMMUNICATION_SERVEUR("CHARGMENET PAGER  pour position ; " + mission_activity.iNumeroOrdreMissionEnCours + " -> " + position + " -> " + mViewPager.getCurrentItem());
			// Loads the mission for the page index into the shared mission_activity field.
			// Building pages therefore overwrites the mission that reinitVariables loaded, which
			// is why Debuter and the mission map reload it by id.
			mission_activity.oVoyageMission = mission_activity.oVoyageMission.chargerFromPager(getContext(), position);

			GDLog.trace_COMMUNICATION_SERVEUR("iOrdre de mission en cours : " + mission_activity.oVoyageMission.getIOrdre());

			Bundle oBundle = new Bundle();
			oBundle.putInt("iNumPage", -1);

			Fragment f = null;

			// Types 0 and 3 use the delivery fragment, 1 and 2 the trip fragment, 4 the pickup
			// fragment and 5 the ramasse fragment. Every page gets iNumPage -1 and its mission id.
			switch((int) mission_activity.oVoyageMission.getIType()){

			case 0:
				f = new MissionLivraisonFragment();
				break;
			case 1:
				f = new MissionTourneeFragment();
				break;		
			case 2:
				f = new MissionTourneeFragment();
				break;		
			case 3:

				f = new MissionLivraisonFragment();
				break;
			case 4:
				f = new MissionEnlevementFragment();
				break;		
			case 5:
				f = new MissionRamasseFragment();
				break;

			}

			oBundle.putLong("idVoyageMission",mission_activity.oVoyageMission.getIdVoyageMission());
			f.setArguments(oBundle);
			return f;
		}

		@Override
		public int getCount() {
			// The page count is the number of missions in the trip, read from the shared mission
			// object.
			return mission_activity.oVoyageMission.getINbVoyageMission(getActivity());
		
		}
	}

	@Override
	public void receiveNotification(GDNotification notification, Object obj) {

		// A mission-added event carries a count whose string form is parsed as an int, for example
		// "2" gives 2. The warning icon and the list are refreshed on the UI thread.
		if (notification.isNotification("TELIMOBILE_ACTUALISATION_AJOUT_MISSION")){
			// on charge à nouveau les données
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int iNbMission = Integer.parseInt(String.valueOf(obj));
					blink(iNbMission);
					reloadData();
				}
			});
		}

		// Timer ticks carry an Integer. It is stored in iTimer and drives the progress bar, and
		// the GPS icon and coordinates are refreshed on the UI thread.
		if (notification.isNotification("TELIMOBILE_TIMER") && obj instanceof Integer) {

			oProgressBar.setProgress(((Integer) obj).intValue());
			iTimer = ((Integer) obj).intValue();

			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					updateText(iTimer);					
				}
			});

			if (iTimer == 0) {
			}
		}

	}

	/**
	 * Picks the GPS icon from the precision level: below 25 gives gps1, 25 to 49 gives gps2, 50 to
	 * 74 gives gps3, and 75 or more gives gps4. The icon is left unchanged while GPS is disabled.
	 */
	private void updateText(int i) {

		if (GPSService.isGPSEnable()) {
			int iNiveauPrecision = GPSService.getINiveauPrecision(); 
			if (iNiveauPrecision < 25) {
				oImageGps.setImageResource(R.drawable.gps1);
			} else	if (iNiveauPrecision < 50) {
				oImageGps.setImageResource(R.drawable.gps2);
			} else	if (iNiveauPrecision < 75) {
				oImageGps.setImageResource(R.drawable.gps3);
			} else	oImageGps.setImageResource(R.drawable.gps4);

		}

		// Shows only the first four characters of the coordinate text; for example 48.8566 shows
		// "48.8". Text of four characters or fewer leaves the previous value on screen.
		if (Position.dLatitude.toString().length() > 4) 
		{
			oTxtLatitude.setText(Position.dLatitude.toString().substring(0, 4));
		}

		if (Position.dLongitude.toString().length() > 4) 
		{
			oTxtLongitude.setText(Position.dLongitude.toString().substring(0, 4));
		}
	}
}
