/*
 * Android fragment that shows one pickup stop of a trip mission. onCreateView reads a mission id
 * from the fragment arguments and loads that mission and its linked position.
 * initialiserFormulaire binds the views, then hides and empties every optional field.
 * actualiserFormulaire fills the sender block and the warning panel, then keeps only the panel
 * that matches the pager page. The start button's label and its click path both depend on the
 * mission's business status and on whether a scan is needed to begin; onClick opens the mission
 * screen, a reader screen, or shows a toast.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.debug.GDLog;

/**
 * Every display method reads oVoyageMission and m_oPosition, so those fields must be loaded in
 * onCreateView before the form methods run. initialiserFormulaire must run before
 * actualiserFormulaire, because the latter writes into the view fields the former assigns.
 */
public class MissionRamasseFragment extends FragmentBrinolix implements View.OnClickListener {

	/**
	 * Mission whose id comes from the fragment arguments; its business status decides the start
	 * button's label and what a tap does.
	 */
	protected CVoyageMission oVoyageMission;
	/**
	 * Position linked to the mission; it stays a freshly built CPosition when the mission has no
	 * position id above 0.
	 */
	protected CPosition m_oPosition;

	protected ImageButton oImageButtonCarte;
	protected ImageView mImageViewCr;
	protected ImageView mImageViewDate;
	protected ImageView mImageViewCrIcone;
	protected ImageView mImageViewDateIcone;
	protected ImageView mImageViewEmballageIcone;
	protected ImageView mImageViewInstructionIcone;
	protected ImageView mImageViewEmballage;
	protected ImageView mImageViewInstruction;

	protected TextView mTextViewCR;
	protected TextView mTextViewDate;
	protected TextView mTextViewEmballage;
	protected TextView mTextViewInstruction;
	protected TextView mTextViewNomPrenomExpediteur;
	protected TextView mTextViewAdresse1Expediteur;
	protected TextView mTextViewAdresse2Expediteur;
	protected TextView mTextViewCPVilleExpediteur;
	protected TextView mTextViewNbUmExpediteur;
	protected TextView mTextViewNbKgExpediteur;
	protected TextView mTextViewTelPortableExpediteur;
	protected TextView mTextViewTelFixeExpediteur;
	protected TextView mTextViewRecep;
	protected TextView mTextViewRecepPetit;
	protected TextView mTextViewEntete;
	protected TextView mTextViewEnteteEnl;
	protected TextView mTextViewTitreMission;
	protected TextView mTextAvertissement;
	protected Button oButtonDebuter;
	protected Button oButtonCarte;
	protected LinearLayout mLinearLayoutAvertissement;
	protected LinearLayout mLinearLayoutResume;
	protected LinearLayout mLinearLayoutDescriptifPosition;
	protected LinearLayout mLinearLayoutTelPortable;
	protected LinearLayout mLinearLayoutTelFixe;
	protected RelativeLayout mLinearLayoutAction;

	public static Intent oIntent;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false, so the container only supplies layout parameters and the view is
		// returned unattached.
		rootView = inflater.inflate(R.layout.formulaireramasse, container, false);

		// Both fields get an instance before loading, so later code never dereferences null even
		// when no position is loaded.
		oVoyageMission = new CVoyageMission();
		m_oPosition = new CPosition();

		// Without arguments the id stays 0 and charger is still called with 0; what charger
		// returns for that id decides the state shown.
		Long idVoyageMission = 0L;
		if (getArguments() != null) {
			idVoyageMission = getArguments().getLong("idVoyageMission", 0);
		}
		if (idVoyageMission != null) {
			// charger returns the loaded mission, which replaces the placeholder instance.
			oVoyageMission = oVoyageMission.charger(getContext(), idVoyageMission);
			// The position is loaded only for a positive id; otherwise the blank instance built
			// above is kept.
			if (oVoyageMission.getIdPosition() > 0) {
				m_oPosition = m_oPosition.charger(getContext(), oVoyageMission.getIdPosition());
			}
		}

		return rootView;
	}


	@Override
	public void actualiserFormulaire(){
		// Order matters: the sender block and warnings first make their layouts visible, then
		// traiterPager runs last and can hide whole panels for the current page.
		setSFormulairePosition();
		renseignerAvertissement();

		traiterPager();


	}


	@Override
	public void onResume()
	{
		// Set before calling super so that any use of this base-class flag during the inherited
		// onResume already sees false.
		this.bAvecNotification = false;
		super.onResume();
	}

	
	@Override
	public void initialiserFormulaire() {
		mTextViewTitreMission = (TextView) rootView.findViewById(R.id.textViewMission);


		mImageViewCr = (ImageView) rootView.findViewById(R.id.imageViewCR);
		mImageViewEmballage = (ImageView) rootView.findViewById(R.id.imageViewEmballage);
		mImageViewDate = (ImageView) rootView.findViewById(R.id.imageViewDate);
		mImageViewInstruction = (ImageView) rootView.findViewById(R.id.imageViewInstruction);

		mImageViewCrIcone = (ImageView) rootView.findViewById(R.id.imageViewCRIcone);
		mImageViewEmballageIcone = (ImageView) rootView.findViewById(R.id.imageViewEmballageIcone);
		mImageViewDateIcone = (ImageView) rootView.findViewById(R.id.imageViewDateIcone);
		mImageViewInstructionIcone = (ImageView) rootView.findViewById(R.id.imageViewInstructionIcone);

		mTextViewDate = (TextView) rootView.findViewById(R.id.texteDate);
		mTextViewCR = (TextView) rootView.findViewById(R.id.texteCR);
		mTextViewEmballage= (TextView) rootView.findViewById(R.id.texteEmballage);
		mTextViewInstruction= (TextView) rootView.findViewById(R.id.texteInstruction);
		mTextViewNomPrenomExpediteur = (TextView) rootView.findViewById(R.id.sNomPrenomExpediteur);
		mTextViewAdresse1Expediteur = (TextView) rootView.findViewById(R.id.sAdresse1Expediteur);
		mTextViewAdresse2Expediteur = (TextView) rootView.findViewById(R.id.sAdresse2Expediteur);
		mTextViewCPVilleExpediteur = (TextView) rootView.findViewById(R.id.sCodePostalVilleExpediteur);
		mTextViewNbUmExpediteur = (TextView) rootView.findViewById(R.id.sNbUMExpediteur);
		mTextViewNbKgExpediteur = (TextView) rootView.findViewById(R.id.sNbKgExpediteur);
		mTextViewTelPortableExpediteur = (TextView) rootView.findViewById(R.id.sTelPortableExpediteur);
		mTextViewTelFixeExpediteur = (TextView) rootView.findViewById(R.id.sTelFixeExpediteur);
		// Both phone views start hidden; setSFormulairePosition shows the mobile number again only
		// when it is non-empty.
		mTextViewTelPortableExpediteur.setVisibility(View.GONE);
		mTextViewTelFixeExpediteur.setVisibility(View.GONE);
		mTextViewRecep = (TextView) rootView.findViewById(R.id.sRecep);
		mTextViewRecepPetit = (TextView) rootView.findViewById(R.id.sRecepPetit);
		mTextViewEntete = (TextView) rootView.findViewById(R.id.sEntete);
		mLinearLayoutAvertissement = (LinearLayout) rootView.findViewById(R.id.avertissement);
		mLinearLayoutResume = (LinearLayout) rootView.findViewById(R.id.zoneResume);
		mLinearLayoutDescriptifPosition = (LinearLayout) rootView.findViewById(R.id.descriptifPosition);
		mLinearLayoutAction = (RelativeLayout) rootView.findViewById(R.id.ligneAction);
		mTextAvertissement = (TextView) rootView.findViewById( R.id.textView20);
		mTextAvertissement.setTextColor(Color.WHITE);
		oButtonDebuter = (Button) rootView.findViewById(R.id.Debuter);
		oButtonCarte = (Button) rootView.findViewById(R.id.voirCarteMission);
		oImageButtonCarte = (ImageButton) rootView.findViewById(R.id.carte);

		mTextViewNomPrenomExpediteur.setVisibility(View.GONE);
		mTextViewAdresse1Expediteur.setVisibility(View.GONE);
		mTextViewCPVilleExpediteur.setVisibility(View.GONE);
		mTextViewAdresse2Expediteur.setVisibility(View.GONE);
		mTextViewNbUmExpediteur.setVisibility(View.GONE);
		mTextViewNbKgExpediteur.setVisibility(View.GONE);
		mLinearLayoutAvertissement.setVisibility(View.GONE);
		mImageViewDate.setVisibility(View.GONE);
		mImageViewEmballage.setVisibility(View.GONE);
		mImageViewCr.setVisibility(View.GONE);
		mImageViewInstruction.setVisibility(View.GONE);
		mImageViewCrIcone.setVisibility(View.GONE);
		mImageViewEmballageIcone.setVisibility(View.GONE);
		mImageViewDateIcone.setVisibility(View.GONE);
		mImageViewInstructionIcone.setVisibility(View.GONE);
		mTextViewCR.setVisibility(View.GONE);
		mTextViewEmballage.setVisibility(View.GONE);
		mTextViewDate.setVisibility(View.GONE);
		mTextViewInstruction.setVisibility(View.GONE);
		mTextViewNomPrenomExpediteur.setText("");
		mTextViewAdresse1Expediteur.setText("");
		mTextViewAdresse2Expediteur.setText("");
		mTextViewCPVilleExpediteur.setText("");
		mTextViewNbUmExpediteur.setText("");
		mTextViewNbKgExpediteur.setText("");
		mTextViewTelPortableExpediteur.setText("");
		mTextViewTelFixeExpediteur.setText("");
		mTextViewCR.setText("");
		mTextViewEmballage.setText("");
		mTextViewInstruction.setText("");
		mTextViewDate.setText("");

		// This fragment handles clicks for both buttons and tells them apart by view id in
		// onClick.
		oButtonDebuter.setOnClickListener(this);	
		oImageButtonCarte.setOnClickListener(this);

		// Needs oVoyageMission loaded in onCreateView and oButtonDebuter bound above.
		this.actualiserBoutonsAction();


	}

	
	/**
	 * Each block shows the shared warning layout plus its own image, icon and text. Nothing here
	 * hides them again, so a block that does not apply relies on initialiserFormulaire having set
	 * its views to GONE.
	 */
	public void renseignerAvertissement(){

		// A position id of 0 means no position was loaded, so no warning is shown.
		if(m_oPosition.getIdPosition() != 0){

			//Determiner le mode d'encaissement uniquement si contre remboursement ou publisport
			int iScore =0;
			if(m_oPosition.getFVal_RE() > 0)
				iScore = iScore+4;
			if(m_oPosition.getfMontantAssigne() >0)
				iScore++;
			if(m_oPosition.getfMontantPortDu() > 0)
				iScore =iScore+2;

			// The score packs three amounts into one number: RE counts 4, port dû counts 2 and the
			// assigned amount counts 1. For example RE > 0 with port dû > 0 gives 4 + 2 = 6, which
			// shows the cash-on-delivery-with-carriage text. A score of 0, 3 (assigned and port dû)
			// or 7 matches no case, so the payment line stays hidden.
			switch(iScore){

			// All five cases show the same four views; only the string resource differs.
			case 1: mTextViewCR.setText(getString(R.string.assigne_encaisser));
			mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
			mImageViewCr.setVisibility(View.VISIBLE);
			mImageViewCrIcone.setVisibility(View.VISIBLE);
			mTextViewCR.setVisibility(View.VISIBLE);
			break;
			case 2: mTextViewCR.setText(getString(R.string.public_transport));
			mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
			mImageViewCrIcone.setVisibility(View.VISIBLE);
			mImageViewCr.setVisibility(View.VISIBLE);
			mTextViewCR.setVisibility(View.VISIBLE);
			break;
			case 4: mTextViewCR.setText(getString(R.string.contre_remboursement));
			mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
			mImageViewCr.setVisibility(View.VISIBLE);
			mImageViewCrIcone.setVisibility(View.VISIBLE);
			mTextViewCR.setVisibility(View.VISIBLE);
			break;
			case 5:mTextViewCR.setText(getString(R.string.contre_remboursement_assigner));
			mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
			mImageViewCr.setVisibility(View.VISIBLE);
			mImageViewCrIcone.setVisibility(View.VISIBLE);
			mTextViewCR.setVisibility(View.VISIBLE);
			break;
			case 6:mTextViewCR.setText(getString(R.string.contre_remboursement_port));
			mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
			mImageViewCr.setVisibility(View.VISIBLE);
			mImageViewCrIcone.setVisibility(View.VISIBLE);
			mTextViewCR.setVisibility(View.VISIBLE);
			break;
			}

			// gestion des emballages
			if (m_oPosition.getiNbEmbCons() + m_oPosition.getiNbEmbCons2() > 0) {
				// The count shown is the sum of both packaging counts, e.g. 2 and 1 give "3"
				// followed directly by the emballages string, with no space added here.
				mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
				mImageViewEmballage.setVisibility(View.VISIBLE);
				mImageViewEmballageIcone.setVisibility(View.VISIBLE);
				mTextViewEmballage.setVisibility(View.VISIBLE);
				mTextViewEmballage.setText( (m_oPosition.getiNbEmbCons() + m_oPosition.getiNbEmbCons2()) + getString(R.string.emballages));
			}


			//  gestion de la date
			if (!(m_oPosition.getsHeureDebutRamasse1().equals("")) || !(m_oPosition.getsHeureFinRamasse1().equals("")) || !(m_oPosition.getsHeureDebutRamasse2().equals("")) || !(m_oPosition.getsHeureFinRamasse2().equals("")) ){
				mTextViewDate.setText(getString(R.string.hour_imperative));
				// Reached when any of the four pickup time bounds is non-empty; the text left
				// showing is the position's formatted pickup date.
				mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
				mImageViewDateIcone.setVisibility(View.VISIBLE);
				mImageViewDate.setVisibility(View.VISIBLE);
				mTextViewDate.setVisibility(View.VISIBLE);
				mTextViewDate.setText(m_oPosition.getSDateRamasseFormulaire());
			}

			// gestion des instructions
			if (!m_oPosition.getsInstuctionEnlevement().equals("")) {
				// The instruction label and the instruction text are on separate lines.
				mTextViewInstruction.setText(getString(R.string.instructions_enlevement) + "\n"+ m_oPosition.getsInstuctionEnlevement());
				mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
				mImageViewInstructionIcone.setVisibility(View.VISIBLE);
				mImageViewInstruction.setVisibility(View.VISIBLE);
				mTextViewInstruction.setVisibility(View.VISIBLE);
			}


		}



	}



	public void setSFormulairePosition()
	{
		mTextViewRecepPetit.setText("R."+this.m_oPosition.getSNumRecepisse());
		mTextViewRecep.setText("R."+this.m_oPosition.getSNumRecepisse());
		mLinearLayoutDescriptifPosition.setVisibility(View.VISIBLE);
		mTextViewNomPrenomExpediteur.setVisibility(View.VISIBLE);
		mTextViewAdresse1Expediteur.setVisibility(View.VISIBLE);
		mTextViewCPVilleExpediteur.setVisibility(View.VISIBLE);
		mTextViewNbUmExpediteur.setVisibility(View.VISIBLE);
		mTextViewNbKgExpediteur.setVisibility(View.VISIBLE);
		mTextViewNomPrenomExpediteur.setText(this.m_oPosition.getSNomExpediteur());
		mTextViewAdresse1Expediteur.setText(this.m_oPosition.getSAdresse1Expediteur());


		if(!this.m_oPosition.getSAdresse2Expediteur().equals(""))
		{
			mTextViewAdresse2Expediteur.setText(this.m_oPosition.getSAdresse2Expediteur());
			mTextViewAdresse2Expediteur.setVisibility(View.VISIBLE);
		}
		mTextViewCPVilleExpediteur.setText(this.m_oPosition.getSCodePostalExpediteur()+" "+this.m_oPosition.getSVilleExpediteur());
		// A count of 3 gives "3 UM"; the weight is printed with String.valueOf and a " Kg" suffix.
		mTextViewNbUmExpediteur.setText(String.valueOf(this.m_oPosition.getINbUM())+" UM");
		mTextViewNbKgExpediteur.setText(String.valueOf(this.m_oPosition.getFPoids())+" Kg");

		// These are made visible above and hidden again here when the value is 0, so a zero count
		// or weight never shows.
		if(m_oPosition.getINbUM()==0)mTextViewNbUmExpediteur.setVisibility(View.GONE);
		if(m_oPosition.getFPoids()==0)mTextViewNbKgExpediteur.setVisibility(View.GONE);

		if(!this.m_oPosition.getSTelExpediteur().equals(""))
		{
			mTextViewTelPortableExpediteur.setText(this.m_oPosition.getSTelExpediteur());
			mTextViewTelPortableExpediteur.setVisibility(View.VISIBLE);
		}

		// Total number of trip missions, used only for the title in the branch below.
		int iNbMission = oVoyageMission.getINbVoyageMission(getContext());
		// The order is zero-based, so order 0 shows "1". Order 1000 instead shows the total
		// mission count, e.g. "12" when there are 12 missions.
		if(oVoyageMission.getIOrdre() == 1000){
			mTextViewTitreMission.setText(""+iNbMission);
		} else {
			mTextViewTitreMission.setText(""+(oVoyageMission.getIOrdre()+1));
		}

	}

	@Override
	public void onClick(View view)
	{
		// Only the start button and the map image button are handled; other ids fall through doing
		// nothing.
		switch(view.getId())
		{
			case (R.id.Debuter) :
			{
				GDLog.trace_COMMUNICATION_SERVEUR("JM ONCLICK111111111111111111111");
				// A finished mission opens the mission screen in consultation mode; the flag is
				// passed as the string "1", not a boolean.
				if(oVoyageMission.getIStatutMetier()==CVoyageMission.ISTATUT_METIER__TERMINE){//STATUT TERMINEE
					GDLog.trace_LIFECYCLE( "OK LE STATUT METIERS (" + oVoyageMission.getIdVoyageMission() + ") EST TERMINE");
					((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
					Intent myIntent = new Intent(getActivity(),
							mission_activity.class);
					myIntent.putExtra("bConsultation", "1");
					myIntent.putExtra("idVoyageMission", oVoyageMission.getIdVoyageMission());
					getActivity().startActivity(myIntent);
				}
				else
				{
					// When the mission must be scanned to begin, the reader activity class is
					// taken from CPropriete and started with request code 0.
					if (oVoyageMission.getBScannerPourDebuter(getContext())) {
						GDLog.trace_COMMUNICATION_SERVEUR("JM ONCLICK2222222222222");
						((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
						Class oClass = CPropriete.getLecteurClass(getActivity());
						startActivityForResult(new Intent(getActivity(), oClass), 0);
					}
					else
					{
						((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
						// Normal start: opens the mission screen for this mission id, through the
						// clicked view's context.
						Intent myIntent = new Intent(view.getContext(),
								mission_activity.class);
						myIntent.putExtra("idVoyageMission", oVoyageMission.getIdVoyageMission());;
						view.getContext().startActivity(myIntent);
					}

				}


				break;
			}
			case (R.id.carte):
			{
				// The map button only shows a toast.
				GDLog.grillToast(getContext(), getString(R.string.msg_current_development));
				break;
			}

		}
	}


		
		/**
		 * Each of pages 0, 1 and 2 keeps a single panel visible and hides the others, including
		 * the action row. Without arguments the page stays 5, which matches no case, so
		 * visibilities stay as the earlier methods set them. With arguments but no iNumPage key,
		 * Bundle.getInt returns 0, which selects the summary page.
		 */
		private void traiterPager()
		{

			int iNumPage = 5;
			if (getArguments() != null) {
				iNumPage = getArguments().getInt("iNumPage");
			}
			switch(iNumPage){

				case 0:mLinearLayoutResume.setVisibility(View.VISIBLE);
					mLinearLayoutDescriptifPosition.setVisibility(View.GONE);
					mLinearLayoutAvertissement.setVisibility(View.GONE);
					mLinearLayoutAction.setVisibility(View.GONE);
					break;
				case 1: mLinearLayoutResume.setVisibility(View.GONE);
					mLinearLayoutDescriptifPosition.setVisibility(View.VISIBLE);
					mLinearLayoutAvertissement.setVisibility(View.GONE);
					mLinearLayoutAction.setVisibility(View.GONE);
					break;
				case 2: mLinearLayoutResume.setVisibility(View.GONE);
					mLinearLayoutDescriptifPosition.setVisibility(View.GONE);
					mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
					mLinearLayoutAction.setVisibility(View.GONE);
					break;
			}

		}

	/**
	 * setActivated and setFocusable do not remove the listener registered in
	 * initialiserFormulaire, so taps on an abandoned mission still reach onClick; only the look
	 * changes to light grey.
	 */
	public void actualiserBoutonsAction()
		{
		if(oVoyageMission.getIStatutMetier()==CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE || oVoyageMission.getIStatutMetier()==CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS){
			oButtonDebuter.setActivated(false);
			oButtonDebuter.setFocusable(false);
			oButtonDebuter.setBackgroundColor(Color.LTGRAY);
		}
		else{
			// A finished mission keeps the button usable but relabels it "consulter", matching the
			// consultation path in onClick.
			if(oVoyageMission.getIStatutMetier()==CVoyageMission.ISTATUT_METIER__TERMINE)
			{
				oButtonDebuter.setActivated(true);
				oButtonDebuter.setFocusable(true);
				oButtonDebuter.setText(getString(R.string.consulter));
				oButtonDebuter.setBackgroundResource(R.drawable.boutongris);
				oButtonDebuter.setOnClickListener(this);
			}
			else
            {

                // The label follows the same getBScannerPourDebuter test that onClick uses to
                // choose between the reader screen and the mission screen.
                if (oVoyageMission.getBScannerPourDebuter(getContext()))
                {
					oButtonDebuter.setText(getString(R.string.scanner));
                }
                else
                {
                    oButtonDebuter.setText(getString(R.string.debuter));
                }
                oButtonDebuter.setOnClickListener(this);

			}

		}

		}

	}
