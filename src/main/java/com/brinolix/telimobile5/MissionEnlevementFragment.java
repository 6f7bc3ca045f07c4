/*
 * Shows one pickup mission of a trip. onCreateView reads the mission id from the fragment
 * arguments and loads the CVoyageMission, plus the CPosition it points to when that id is
 * positive. initialiserFormulaire binds every view from the inflated layout, hides and blanks the
 * optional rows, and wires the buttons to onClick. actualiserFormulaire fills the receipt,
 * recipient, sender and warning zones from the loaded position, then decides which zones the
 * current pager page shows. It reads fields set by both earlier methods, so it must run after
 * onCreateView and initialiserFormulaire.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.debug.GDLog;

/**
 * Implements View.OnClickListener itself, so one onClick handles the start button and both map
 * buttons by telling them apart by view id.
 */
public class MissionEnlevementFragment extends FragmentBrinolix implements View.OnClickListener 
{	
	
	/**
	 * Mission shown by this screen, replaced in onCreateView by the object charger returns; its
	 * business status drives the start button in onClick and actualiserBoutonsAction.
	 */
	protected CVoyageMission oVoyageMission;
	/**
	 * Stays the empty object created in onCreateView unless the mission's position id is above 0;
	 * renseignerAvertissement does nothing when this position's id is 0.
	 */
	protected CPosition m_oPosition;

	protected ScrollView m_oScroll;
	/**
	 * Zones switched per page by traiterPager; renseignerAvertissement can also show the warning
	 * zone, and setSFormulairePosition the descriptive zone.
	 */
	protected LinearLayout mLinearLayoutZoneDestinataire;
	protected LinearLayout mLinearLayoutZoneResume;
	protected LinearLayout mLinearLayoutDescriptifPosition;
	protected LinearLayout mLinearLayoutAvertissement;

	protected LinearLayout mLinearLayoutTelPortable;
	protected LinearLayout mLinearLayoutTelFixe;

     
	protected TextView mTextViewNomPrenomExpediteur;
 	protected TextView mTextViewAdresse1Expediteur;
 	protected TextView mTextViewCPVilleExpediteur;
 	protected TextView mTextViewNbUmExpediteur;
 	protected TextView mTextViewNbKgExpediteur;
 	protected TextView mTextViewTelPortableExpediteur;
 	protected TextView mTextViewTelFixeExpediteur;

 	
 	/**
 	 * Warning images, one pair of image and icon per warning kind (CR, packaging, date,
 	 * instruction); renseignerAvertissement shows a pair only when its condition holds.
 	 */
 	protected ImageView mImageViewCr;
 	protected ImageView mImageViewEmballage;
 	protected ImageView mImageViewDate;
 	protected ImageView mImageViewInstruction;
 	protected ImageView mImageViewInstructionIcone;
 	
 	protected ImageView mImageViewCrIcone;
 	protected ImageView mImageViewEmballageIcone;
 	protected ImageView mImageViewDateIcone;
 	
 	protected TextView mTextViewRecepPetit;

	/**
	 * Main action button; actualiserBoutonsAction sets its label, background and activation from
	 * the mission status.
	 */
	protected Button oButtonDebuter;
	protected Button oButtonCarte;

	protected TextView mTextViewNomPrenom;
	protected TextView mTextViewAdresse1;
	protected TextView mTextViewCPVille;
 	protected TextView mTextViewCR;
 	protected TextView mTextViewEmballage;
 	protected TextView mTextViewDate;
 	protected TextView mTextViewInstruction;
 	protected TextView mTextAvertissement;
 	protected TextView mTextViewTelPortable;
 	protected TextView mTextViewTelFixe;
 	protected TextView mTextAvertissementExpediteur;
	/**
	 * Row holding the action controls; traiterPager hides it on pages 0 to 3.
	 */
	protected RelativeLayout mLinearLayoutAction;
	protected ImageButton oImageButtonCarte;
	protected ImageButton oImageButtonCarte2;

	protected TextView mTextViewNbUm;
	protected TextView mTextViewNbKg;
	protected TextView mTextViewRecep;
	protected TextView mTextViewTitreMission;
	protected TextView mTextViewEntete;
	protected TextView mTextViewEnteteExpediteur;
	protected TextView mTextViewEnteteEnl;

	public static Intent oIntent;
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            			 	Bundle savedInstanceState) 
    {
    	// rootView is inherited, and initialiserFormulaire looks up every view in it, so the
    	// layout must be inflated here before that method is called.
    	super.onCreateView(inflater, container, savedInstanceState);	
    	rootView = inflater.inflate(R.layout.formulaireenlevement, container, false);
        // Empty objects keep both fields non-null even when no mission can be read from the
        // arguments.
        this.oVoyageMission = new CVoyageMission();
        this.m_oPosition = new CPosition();
        // Defaults to 0 without arguments; Bundle.getLong also returns 0 when the key is absent,
        // so charger is then called with id 0.
        Long idVoyageMission=0L;
        if(getArguments()!=null){
        	idVoyageMission = getArguments().getLong("idVoyageMission");
        }
		if(idVoyageMission!= null){
			// charger returns the object used from here on; the position is loaded only when the
			// mission references a positive position id.
			this.oVoyageMission = this.oVoyageMission.charger(getContext(), idVoyageMission);
			if(this.oVoyageMission.getIdPosition() > 0){
				this.m_oPosition = this.m_oPosition.charger(getContext(), this.oVoyageMission.getIdPosition());
			}
		}
		return rootView; 
    }
    
    @Override
    public void onResume() {
	 // Set before super.onResume(), so the inherited flag already holds false while the parent's
	 // resume code runs.
	 this.bAvecNotification = false;
	 super.onResume();   		
    }
    
	/**
	 * Order matters: setSFormulairePosition shows the address zones, renseignerAvertissement may
	 * show the warning zone, and traiterPager runs last so its per-page visibility overrides both.
	 */
	public void actualiserFormulaire(){
		this.setSFormulairePosition();
		this.renseignerAvertissement();
		this.traiterPager();
	}
    
 
    
    /**
     * Réalise les initialisation des composants de l'écran.
     */
    public void initialiserFormulaire()
    {
    	 
        // Each lookup needs the id to exist in the formulaireenlevement layout; findViewById
        // returns null otherwise, and the visibility calls below would throw.
        this.mTextViewRecepPetit = (TextView) rootView.findViewById(R.id.sRecepPetit);
        this.mTextViewRecep = (TextView) rootView.findViewById(R.id.sRecep);
        this.mTextViewTitreMission = (TextView) rootView.findViewById(R.id.textViewMission);
    
        
        
        this.mTextViewDate = (TextView) rootView.findViewById(R.id.texteDate);
        this.mTextViewCR = (TextView) rootView.findViewById(R.id.texteCR);
        this.mTextViewEmballage = (TextView) rootView.findViewById(R.id.texteEmballage);
        this.mTextViewInstruction = (TextView) rootView.findViewById(R.id.texteInstruction); 
        
        this.mImageViewCr = (ImageView) rootView.findViewById(R.id.imageViewCR);
        this.mImageViewEmballage = (ImageView) rootView.findViewById(R.id.imageViewEmballage);
        this.mImageViewDate = (ImageView) rootView.findViewById(R.id.imageViewDate);
        this.mImageViewInstruction = (ImageView) rootView.findViewById(R.id.imageViewInstruction);
        
        this.mImageViewCrIcone = (ImageView) rootView.findViewById(R.id.imageViewCRIcone);
        this.mImageViewEmballageIcone = (ImageView) rootView.findViewById(R.id.imageViewEmballageIcone);
        this.mImageViewDateIcone = (ImageView) rootView.findViewById(R.id.imageViewDateIcone);
        this.mImageViewInstructionIcone = (ImageView) rootView.findViewById(R.id.imageViewInstructionIcone);
        
        this.mTextViewNomPrenom = (TextView) rootView.findViewById(R.id.sNomPrenom);
        this.mTextViewAdresse1 = (TextView) rootView.findViewById(R.id.sAdresse1);
        this.mTextViewCPVille = (TextView) rootView.findViewById(R.id.sCodePostalVille);
 
        
        this.mTextViewNbUm = (TextView) rootView.findViewById(R.id.sNbUM);
        this.mTextViewNbKg = (TextView) rootView.findViewById(R.id.sNbKg);
        
        this.mTextViewTelPortable= (TextView) rootView.findViewById(R.id.sTelPortable);
        this.mTextViewTelFixe= (TextView) rootView.findViewById(R.id.sTelFixe);
        
        this.m_oScroll = (ScrollView) rootView.findViewById(R.id.scroll);
        
        this.mTextViewNomPrenomExpediteur = (TextView) rootView.findViewById(R.id.sNomPrenomExpediteur);
        this.mTextViewAdresse1Expediteur = (TextView) rootView.findViewById(R.id.sAdresse1Expediteur);
        this.mTextViewCPVilleExpediteur = (TextView) rootView.findViewById(R.id.sCodePostalVilleExpediteur);
        this.mTextViewNbUmExpediteur = (TextView) rootView.findViewById(R.id.sNbUMExpediteur);
        this.mTextViewNbKgExpediteur = (TextView) rootView.findViewById(R.id.sNbKgExpediteur);
        
        this.mTextViewTelPortableExpediteur= (TextView) rootView.findViewById(R.id.sTelPortableExpediteur);
        this.mTextViewTelFixeExpediteur= (TextView) rootView.findViewById(R.id.sTelFixeExpediteur);
        
        // Both sender phone views start hidden; setSFormulairePosition re-shows only the mobile
        // one, and only when the sender phone is non-empty.
        this.mTextViewTelPortableExpediteur.setVisibility(View.GONE);
        this.mTextViewTelFixeExpediteur.setVisibility(View.GONE);
        
 
        this.mLinearLayoutAvertissement = (LinearLayout) rootView.findViewById(R.id.avertissement);
        this.mLinearLayoutZoneDestinataire = (LinearLayout) rootView.findViewById(R.id.zoneDestinataire);
        this.mLinearLayoutZoneResume = (LinearLayout) rootView.findViewById(R.id.zoneResume);
        this.mLinearLayoutDescriptifPosition = (LinearLayout) rootView.findViewById(R.id.descriptifPosition);
        
        this.mTextAvertissement = (TextView)  rootView.findViewById(R.id.textView20);
        this.mTextAvertissement.setTextColor(Color.WHITE);
        this.mLinearLayoutAction = (RelativeLayout) rootView.findViewById(R.id.ligneAction);
 
       
        this.oButtonDebuter = (Button) rootView.findViewById(R.id.Debuter);
 
		this.oImageButtonCarte = (ImageButton) rootView.findViewById(R.id.carte);
		this.oImageButtonCarte2 = (ImageButton) rootView.findViewById(R.id.carte2);
 	
       
       
       // Every optional element starts hidden and blank, so the fill methods only switch on what
       // applies; calling this again resets those elements.
       this.mLinearLayoutDescriptifPosition.setVisibility(View.GONE);
       
       this.mTextViewNomPrenom.setVisibility(View.GONE);
       this.mTextViewAdresse1.setVisibility(View.GONE);
       this.mTextViewCPVille.setVisibility(View.GONE);
       this.mTextViewTelFixe.setVisibility(View.GONE);
       this.mTextViewTelPortable.setVisibility(View.GONE);
       
       this.mTextViewNomPrenomExpediteur.setVisibility(View.GONE);
       this.mTextViewAdresse1Expediteur.setVisibility(View.GONE);
       this.mTextViewCPVilleExpediteur.setVisibility(View.GONE);
       this.mTextViewNbUmExpediteur.setVisibility(View.GONE);
       this.mTextViewNbKgExpediteur.setVisibility(View.GONE);
       
       this.mLinearLayoutAvertissement.setVisibility(View.GONE);
     
       this.mImageViewDate.setVisibility(View.GONE);
       this.mImageViewEmballage.setVisibility(View.GONE);
       this.mImageViewCr.setVisibility(View.GONE);
       
       this.mImageViewCrIcone.setVisibility(View.GONE);
       this.mImageViewEmballageIcone.setVisibility(View.GONE);
       this.mImageViewDateIcone.setVisibility(View.GONE);
       this.mImageViewInstructionIcone.setVisibility(View.GONE);
       
       this.mTextViewCR.setVisibility(View.GONE);
       this.mTextViewEmballage.setVisibility(View.GONE);
       this.mTextViewDate.setVisibility(View.GONE);
       this.mImageViewInstruction.setVisibility(View.GONE);
       
       this.mTextViewNomPrenom.setText("");
       this.mTextViewAdresse1.setText("");
       this.mTextViewCPVille.setText("");
       this.mTextViewTelPortable.setText("");
       this.mTextViewTelFixe.setText("");
        
       this.mTextViewNomPrenomExpediteur.setText("");
       this.mTextViewAdresse1Expediteur.setText("");
       this.mTextViewCPVilleExpediteur.setText("");
       this.mTextViewNbUmExpediteur.setText("");
       this.mTextViewNbKgExpediteur.setText("");
       this.mTextViewTelPortableExpediteur.setText("");
       this.mTextViewTelFixeExpediteur.setText("");
       

       this.mTextViewCR.setText("");
       this.mTextViewEmballage.setText("");
       this.mTextViewDate.setText("");

      	// All three buttons share this fragment as listener, and onClick dispatches on their ids.
      	this.oButtonDebuter.setOnClickListener(this);
		this.oImageButtonCarte.setOnClickListener(this);
		this.oImageButtonCarte2.setOnClickListener(this);
		
		
    	 

    }
    
    
    /**
     * Skipped entirely when the position id is 0, and actualiserBoutonsAction is reached only
     * through this branch, so the start button then keeps the state initialiserFormulaire gave it.
     */
    public void renseignerAvertissement(){
    		if(this.m_oPosition.getIdPosition() != 0){
    			
 
    			        			
    			// Each amount adds a distinct weight: RE = 4, assigned = 1, port dû = 2. The sum
    			// selects the message below. For example, RE alone gives 4, RE plus assigned gives
    			// 5, and RE plus port dû gives 6. Assigned plus port dû (3) and all three together
    			// (7) match no case, so no payment message is shown.
    			int iScore=0;
    			if(this.m_oPosition.getFVal_RE() > 0){
    				iScore = iScore + 4;
    			}
    			if(this.m_oPosition.getfMontantAssigne() > 0){
    				iScore = iScore + 1;
    			}
    			if(this.m_oPosition.getfMontantPortDu() > 0){
    				iScore = iScore + 2;
    			}
    			
    			// Each matched case sets its own message and shows the warning zone with the CR
    			// icon, image and text; any other score leaves them as initialiserFormulaire left
    			// them.
    			switch(iScore){
    			case 1:
    				 this.mTextViewCR.setText(R.string.assigne_encaisser);
    				 this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
    				 this.mImageViewCrIcone.setVisibility(View.VISIBLE);
    				 this.mImageViewCr.setVisibility(View.VISIBLE);
    				 this.mTextViewCR.setVisibility(View.VISIBLE);
    			 break;
    			case 2:
    				 this.mTextViewCR.setText(R.string.public_transport);
    				 this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
    				 this.mImageViewCrIcone.setVisibility(View.VISIBLE);
    				 this.mImageViewCr.setVisibility(View.VISIBLE);
    				 this.mTextViewCR.setVisibility(View.VISIBLE);
     			 break;
    			case 4:
    				 this.mTextViewCR.setText(R.string.contre_remboursement);
    				 this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
    				 this.mImageViewCrIcone.setVisibility(View.VISIBLE);
    				 this.mImageViewCr.setVisibility(View.VISIBLE);
    				 this.mTextViewCR.setVisibility(View.VISIBLE);
    			 break;
    			case 5:
    				 this.mTextViewCR.setText(R.string.contre_remboursement_assigner);
    				 this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
    				 this.mImageViewCrIcone.setVisibility(View.VISIBLE);
    				 this.mImageViewCr.setVisibility(View.VISIBLE);
    				 this.mTextViewCR.setVisibility(View.VISIBLE);
    			 break;
    			case 6:
    				 this.mTextViewCR.setText(R.string.contre_remboursement_port);
    				 this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
    				 this.mImageViewCrIcone.setVisibility(View.VISIBLE);
    				 this.mImageViewCr.setVisibility(View.VISIBLE);
    				 this.mTextViewCR.setVisibility(View.VISIBLE);
    			 break;
    			}
     			// The two packaging counts are added before the text is appended: counts 2 and 3
     			// display "5" followed by the emballages string, and a total of 0 or less shows
     			// nothing.
     			if(this.m_oPosition.getiNbEmbCons() + this.m_oPosition.getiNbEmbCons2() >0){
     				   this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
     				   this.mImageViewEmballageIcone.setVisibility(View.VISIBLE);
     				   this.mImageViewEmballage.setVisibility(View.VISIBLE);
    				   this.mTextViewEmballage.setVisibility(View.VISIBLE);
     				   this.mTextViewEmballage.setText(
     						  this.m_oPosition.getiNbEmbCons() +  this.m_oPosition.getiNbEmbCons2()
    							+  getString(R.string.emballages)
    						  );
    			}
     			
    			// A non-empty start or end pickup hour is enough to show the date row; the text
    			// finally shown is the position's formatted pickup date.
    			if(! this.m_oPosition.getsHeureDebutEnlevement().equals("") || ! this.m_oPosition.getsHeureFinEnlevement().equals("") )
    			{
    				   this.mTextViewDate.setText(R.string.hour_imperative);
    				   this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
    				   this.mImageViewDateIcone.setVisibility(View.VISIBLE);
    				   this.mImageViewDate.setVisibility(View.VISIBLE);
     			       this.mTextViewDate.setVisibility(View.VISIBLE);     			     
     			      this.mTextViewDate.setText(this.m_oPosition.getSDateEnlevementFormulaire());
    			}
    			
    		    // Pickup and delivery instructions are joined into one text: each present
    		    // instruction adds its header string, a newline and the instruction text. With
    		    // neither present, the text is set empty.
    		    String sInstruction = "";
    			if(! this.m_oPosition.getsInstuctionEnlevement().equals("") ){
    				   this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
    				   this.mImageViewInstruction.setVisibility(View.VISIBLE);
    				   this.mImageViewInstructionIcone.setVisibility(View.VISIBLE);
      			       this.mTextViewInstruction.setVisibility(View.VISIBLE);      			    
      			 	 sInstruction = sInstruction + getString(R.string.instructions_enlevement) + "\n" + this.m_oPosition.getsInstuctionEnlevement();
    			}
    			if(! this.m_oPosition.getsInstuctionLivraison().equals("") ){
    				   this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
     				   this.mImageViewInstruction.setVisibility(View.VISIBLE);
    				   this.mImageViewInstructionIcone.setVisibility(View.VISIBLE);
      			       this.mTextViewInstruction.setVisibility(View.VISIBLE);      			       
       			 	 // A newline separates the two blocks only when a pickup instruction already
       			 	 // started the text, so a delivery-only instruction has no leading blank line.
       			 	 if(! sInstruction.equals("")){
       			 		sInstruction = sInstruction + "\n";
       			 	 }
      			 	 sInstruction = sInstruction + getString(R.string.instructions_livraison) + "\n" + this.m_oPosition.getsInstuctionLivraison();
    			}
    		          
    			this.mTextViewInstruction.setText(sInstruction);
    			// The button state is refreshed after the warnings, each time the form is
    			// refreshed, so it follows the mission's current status.
    			this.actualiserBoutonsAction();
    		}
    	
    	
    }
    
    /**
     * Fills the receipt number, the recipient and sender blocks and the mission title; unlike
     * renseignerAvertissement it runs without checking the position id.
     */
    public void setSFormulairePosition(){
    	
	    // The same receipt number goes into the large and small receipt views with an "R." prefix.
	    this.mTextViewRecep.setText("R." +  this.m_oPosition.getSNumRecepisse());
	    this.mTextViewRecepPetit.setText("R." +  this.m_oPosition.getSNumRecepisse());
     
	    this.mLinearLayoutDescriptifPosition.setVisibility(View.VISIBLE);
	    this.mTextViewNomPrenom.setVisibility(View.VISIBLE);
	    this.mTextViewAdresse1.setVisibility(View.VISIBLE);
	    this.mTextViewCPVille.setVisibility(View.VISIBLE);

	    this.mTextViewNomPrenomExpediteur.setVisibility(View.VISIBLE);
	    this.mTextViewAdresse1Expediteur.setVisibility(View.VISIBLE);
	    this.mTextViewCPVilleExpediteur.setVisibility(View.VISIBLE);
	    this.mTextViewNbUmExpediteur.setVisibility(View.VISIBLE);
	    this.mTextViewNbKgExpediteur.setVisibility(View.VISIBLE);
 
	    this.mTextViewNomPrenom.setText( this.m_oPosition.getSNomDestinataire());
	    this.mTextViewAdresse1.setText( this.m_oPosition.getSAdresse1Destinataire());
	    // The second address line is appended only when non-empty: lines "A" and "B" display "A -
	    // B", while line "A" alone displays "A".
	    if(!  this.m_oPosition.getSAdresse2Destinataire().equals("") ){
		   	 this.mTextViewAdresse1.setText( this.m_oPosition.getSAdresse1Destinataire() + " - " +  this.m_oPosition.getSAdresse2Destinataire() );
		}
	    if(!  this.m_oPosition.getSAdresse2Expediteur().equals("") ){
		   	 this.mTextViewAdresse1Expediteur.setText( this.m_oPosition.getSAdresse1Expediteur() + " - " +  this.m_oPosition.getSAdresse2Expediteur() );
		}
	    
     	// The city line joins postcode, city and country code with single spaces.
     	this.mTextViewCPVille.setText(
     			 this.m_oPosition.getSCodePostalDestinataire() + " " +  this.m_oPosition.getSVilleDestinataire() + " " +  this.m_oPosition.getSCodePaysDestinataire()
     		);
     	// Each recipient phone view becomes visible only when its number is non-empty; otherwise
     	// it stays hidden as set in initialiserFormulaire.
     	if(!  this.m_oPosition.getSTelDestinataire().equals("") ){
     		this.mTextViewTelFixe.setText(  this.m_oPosition.getSTelDestinataire() );
     	  	this.mTextViewTelFixe.setVisibility(View.VISIBLE);
		}
     	if(!  this.m_oPosition.getSTelDestinatairePortable().equals("") ){
     		this.mTextViewTelPortable.setText(  this.m_oPosition.getSTelDestinatairePortable() );
     	  	this.mTextViewTelPortable.setVisibility(View.VISIBLE);
		}
     	
        	this.mTextViewNomPrenomExpediteur.setText( this.m_oPosition.getSNomExpediteur());
        	this.mTextViewAdresse1Expediteur.setText( this.m_oPosition.getSAdresse1Expediteur());
         	this.mTextViewCPVilleExpediteur.setText(
         			 this.m_oPosition.getSCodePostalExpediteur() + " " +  this.m_oPosition.getSVilleExpediteur() + " " +  this.m_oPosition.getSCodePaysExpediteur()
         		);
         	// Counts get a unit suffix: 3 handling units and a weight of 12.5 display "3 UM" and
         	// "12.5 Kg".
         	this.mTextViewNbUmExpediteur.setText(String.valueOf( this.m_oPosition.getINbUM())+ " UM");
         	this.mTextViewNbKgExpediteur.setText(String.valueOf( this.m_oPosition.getFPoids())+ " Kg");
         	
	     	// The sender phone number goes into the mobile sender view, which is shown only when
	     	// the number is non-empty.
	     	if(!  this.m_oPosition.getSTelExpediteur().equals("") ){

	     		GDLog.trace_ENREGISTREMENT_AUTRE("PHONE : " +  this.m_oPosition.getSTelExpediteur());
	     		this.mTextViewTelPortableExpediteur.setText(  this.m_oPosition.getSTelExpediteur() );
	     		this.mTextViewTelPortableExpediteur.setVisibility(View.VISIBLE);

			}
         	    	 

    	 // The title is the mission count when the order equals 1000; otherwise it is the order
    	 // plus one, so order 0 shows "1" and order 4 shows "5".
    	 int iNbMission=this.oVoyageMission.getINbVoyageMission(this.getContext());
    	 if(this.oVoyageMission.getIOrdre()==1000){
    		 this.mTextViewTitreMission.setText(iNbMission+"");
    	 }else{
    		 this.mTextViewTitreMission.setText((this.oVoyageMission.getIOrdre()+1)+"");
    	 }
    	 
       	 // The descriptive zone is visible only when the delivery/pickup mode equals 1;
       	 // traiterPager, run afterwards, may still override this per page.
       	 if( this.m_oPosition.getIModeLivraisonEnlevement() == 1){
       		 this.mLinearLayoutDescriptifPosition.setVisibility(View.VISIBLE);
       	 }else{
       		 this.mLinearLayoutDescriptifPosition.setVisibility(View.GONE);
       	 }
    	
     

		
    }
    
    /**
     * Traite les différentes zones a afficher lors de la navigation entre les pages.
     */
    private void traiterPager()
    {
            // Stays -1 only without arguments. Bundle.getInt returns 0 when the key is missing
            // from existing arguments, which selects page 0.
            int iNumPage = -1;
            
            if(getArguments()!=null){
            	iNumPage = getArguments().getInt("iNumPage");
            }
             
            
            // Page 0 shows only the summary, page 1 only the recipient zone, and page 3 only the
            // warnings. With -1, only the recipient and summary zones are forced visible; any
            // unmatched page number changes nothing.
            switch (iNumPage)
            {
                    case 0:
                            this.mLinearLayoutDescriptifPosition.setVisibility(View.GONE);
                            this.mLinearLayoutZoneDestinataire.setVisibility(View.GONE);                          
                            this.mLinearLayoutZoneResume.setVisibility(View.VISIBLE);
                            this.mLinearLayoutAvertissement.setVisibility(View.GONE);
                            this.mLinearLayoutAction.setVisibility(View.GONE);
                            break;
                    case 1:
                            this.mLinearLayoutZoneDestinataire.setVisibility(View.VISIBLE);                          
                            this.mLinearLayoutDescriptifPosition.setVisibility(View.GONE);
                            this.mLinearLayoutZoneResume.setVisibility(View.GONE);
                            this.mLinearLayoutAvertissement.setVisibility(View.GONE);
                            this.mLinearLayoutAction.setVisibility(View.GONE);
                            break;
                   case 2:
                	   // On page 2, mode 1 shows the descriptive zone; any other mode shows the
                	   // warning zone instead.
                	   if(this.m_oPosition.getIModeLivraisonEnlevement() == 1){
                       this.mLinearLayoutDescriptifPosition.setVisibility(View.VISIBLE);
                       this.mLinearLayoutZoneDestinataire.setVisibility(View.GONE);                          
                       this.mLinearLayoutZoneResume.setVisibility(View.GONE);
                       this.mLinearLayoutAvertissement.setVisibility(View.GONE);
                   }else{
                       this.mLinearLayoutDescriptifPosition.setVisibility(View.GONE);
                       this.mLinearLayoutZoneDestinataire.setVisibility(View.GONE);                          
                       this.mLinearLayoutZoneResume.setVisibility(View.GONE);
                       this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
                   }
                      this.mLinearLayoutAction.setVisibility(View.GONE);                          
                       break;
                  case 3:
                      this.mLinearLayoutDescriptifPosition.setVisibility(View.GONE);
                      this.mLinearLayoutZoneDestinataire.setVisibility(View.GONE);                          
                      this.mLinearLayoutZoneResume.setVisibility(View.GONE);
                      this.mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
                      this.mLinearLayoutAction.setVisibility(View.GONE);                          
                      break;
                    case -1:
                            this.mLinearLayoutZoneDestinataire.setVisibility(View.VISIBLE);                          
                            this.mLinearLayoutZoneResume.setVisibility(View.VISIBLE);
                            break;
            }
    }
    
	 /**
	  * Every branch for the start button plays the beep before opening a screen.
	  */
	 public void onClick(View v) { 
		 	switch (v.getId()) {
		 		case R.id.Debuter : 
		 		// A finished mission opens the mission screen in consultation mode, passing
		 		// "bConsultation" as the string "1" together with the mission id.
		 		if(this.oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE){
		 			((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
					Intent myIntent = new Intent(getActivity(), mission_activity.class);
					myIntent.putExtra("bConsultation", "1");
					myIntent.putExtra("idVoyageMission",this.oVoyageMission.getIdVoyageMission() );
					getActivity().startActivity(myIntent);		
					 
		 		}else{
		 			// When the mission needs a scan to start, the reader activity class returned
		 			// by CPropriete is started for a result with request code 0, so the result
		 			// comes back to this fragment's onActivityResult.
		 			if(this.oVoyageMission.getBScannerPourDebuter(this.getContext())  ){
						((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
						Class oClass = CPropriete.getLecteurClass((getActivity()));
						Intent oIntent = new Intent(getActivity(), oClass);
						startActivityForResult(oIntent,0 );
		 		 	}else{
		 		 		((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
			 			// Without a scan requirement, the mission screen opens directly with only
			 			// the mission id, using the clicked view's context.
			 			Intent myIntent = new Intent(v.getContext(), mission_activity.class);
			 			myIntent.putExtra("idVoyageMission",this.oVoyageMission.getIdVoyageMission() );
			 		 	v.getContext().startActivity(myIntent);
		 		 	}
		 		}
				 break;
	            // Both map buttons only display the msg_current_development string.
	            case R.id.carte:
					GDLog.grillToast(getContext(),getString(R.string.msg_current_development));
	            	 break;
		 		case R.id.carte2:
					GDLog.grillToast(getContext(),getString(R.string.msg_current_development));
	            	 break;
		 	}

	 }
	 
	 public void actualiserBoutonsAction(){
		 
		 // A mission abandoned by phone or by TMS gets a light grey, non-activated, non-focusable
		 // button.
		 if(this.oVoyageMission.getIStatutMetier()== CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE ||
				 this.oVoyageMission.getIStatutMetier()== CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS){
			   this.oButtonDebuter.setActivated(false);
			   this.oButtonDebuter.setFocusable(false);
			   this.oButtonDebuter.setBackgroundColor(Color.LTGRAY);
				 
		 }else if (this.oVoyageMission.getIStatutMetier()== CVoyageMission.ISTATUT_METIER__TERMINE){
			 // A finished mission gets the consult label and the grey background, matching the
			 // consultation branch in onClick.
			 this.oButtonDebuter.setActivated(true);
			 this.oButtonDebuter.setFocusable(true);
			 this.oButtonDebuter.setText(R.string.consulter);
             this.oButtonDebuter.setBackgroundResource(R.drawable.boutongris);
			 this.oButtonDebuter.setOnClickListener(this);
		}
		else{ 		
		 	 // Any other status chooses the scan or start label with the same
		 	 // getBScannerPourDebuter test as onClick, so the label matches what a tap will open.
		 	 if(this.oVoyageMission.getBScannerPourDebuter(this.getContext()) ){
		 		 this.oButtonDebuter.setText(R.string.scanner);
		 	 }else{
		 	 	 this.oButtonDebuter.setText(R.string.debuter);		 			
		 	 } 		
			 this.oButtonDebuter.setOnClickListener(this);
		 }
		 
			   
	 }

		 
}//fin de la classe
