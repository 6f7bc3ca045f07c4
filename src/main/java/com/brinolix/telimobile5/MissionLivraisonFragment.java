/*
 * Shows one delivery mission on a page of the mission pager. onCreateView loads the mission by the
 * id in its arguments, then loads its delivery position when the mission has one.
 * initialiserFormulaire binds the views, hides every optional line and clears its text.
 * actualiserFormulaire then fills in the recipient, the title and the warning panel. onResume
 * applies the page number argument to choose which zone is shown. The Debuter button either opens
 * the mission screen, opens it read-only for a finished mission, or starts the configured scanner
 * first, and actualiserBoutonsAction gives the button the label that matches the branch a click
 * will take.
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

public class MissionLivraisonFragment extends FragmentBrinolix implements View.OnClickListener{

    /**
     * Loaded in onCreateView and read by the fill, click and button methods, so it must be loaded
     * before any of them runs.
     */
    protected CVoyageMission oVoyageMission;
    /**
     * Stays the freshly built, empty CPosition when the mission has no position, and every fill
     * method then skips its position part.
     */
    protected CPosition m_oPosition;
    public static Intent oIntent;


    /**
     * Each warning line (cash on delivery, packaging, date, instructions) has a text, a picture
     * and an icon, and all three start hidden and are shown together.
     */
    protected TextView mTextViewDate, mTextViewCR, mTextViewEmballage, mTextViewInstruction;
    protected ImageView mImageViewCr, mImageViewEmballage, mImageViewDate, mImageViewInstruction;
    protected ImageView mImageViewCrIcone, mImageViewEmballageIcone, mImageViewDateIcone, mImageViewInstructionIcone;
    protected TextView mTextViewNomPrenom, mTextViewAdresse1, mTextViewCPVille;

    protected TextView mTextViewNbUm, mTextViewNbKg;

    /**
     * The two telephone views start hidden and appear only when their number is non-empty; the two
     * receipt views both get the same "R." text.
     */
    protected TextView mTextViewTelPortable, mTextViewTelFixe, mTextViewRecep,mTextViewRecepPetit ;

    protected TextView mTextAvertissement;
    protected TextView mTextViewTitreMission;


    protected TextView mTextViewTitre;

    protected TextView mTexteViewStatut;



    protected LinearLayout mLinearLayoutAvertissement;

    protected LinearLayout mLinearLayoutDescriptifPosition;

    protected LinearLayout mLinearLayoutZoneDestinataire;
    protected LinearLayout mLinearLayoutZoneResume;

    protected LinearLayout mLinearLayoutTelPortable;
    protected LinearLayout mLinearLayoutTelFixe;

    protected RelativeLayout mLinearLayoutAction;


    protected Button oButtonDebuter;
    protected ImageButton oButtonCarte;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)  {



        GDLog.trace_COMMUNICATION_SERVEUR("Mission LIVRAISON : onCreateView onCreateView onCreateView onCreateView");

        // The base class's view is not used; rootView is set to the inflated position form on the
        // next line.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.formulaireposition, container, false);

        //On récupère le voyage mission
        oVoyageMission = new CVoyageMission();


        //Position
        m_oPosition = new CPosition();


        // With no arguments, or no "idVoyageMission" key (Bundle.getLong then returns 0), the id
        // stays 0 and is still passed to charger.
        Long idVoyageMission = 0L;
        if(getArguments()!=null){
            idVoyageMission = getArguments().getLong("idVoyageMission");
        }

        if (idVoyageMission != null ) {
            oVoyageMission = oVoyageMission.charger(this.getContext(), idVoyageMission);
            // The position is loaded only for a strictly positive id, so a mission with idPosition
            // 0 keeps the empty position.
            if (oVoyageMission.getIdPosition() > 0)
                m_oPosition = m_oPosition.charger(this.getContext(), oVoyageMission.getIdPosition());
        }




        return rootView;

    }

    @Override
    public void onResume()  {

        // The inherited notification flag is set before super.onResume so that it is already false
        // while the base class resumes.
        bAvecNotification = false;

        super.onResume();

        // Runs on every resume, so the page's zone visibility is applied again after the base
        // class has resumed.
        traiterPager();



    }


    /**
     * Needs rootView from onCreateView and the loaded mission, because it ends by setting the
     * Debuter button from the mission status. Every optional view is hidden and emptied here,
     * because the fill methods only ever make views visible and never hide them again.
     */
    @Override
    public void initialiserFormulaire() {

        mTextViewRecep = (TextView) rootView.findViewById(R.id.sRecep);
        mTextViewRecepPetit = (TextView)rootView.findViewById(R.id.sRecepPetit);
        mTextViewTitreMission = (TextView) rootView.findViewById(R.id.textViewMission);
        mImageViewCr = (ImageView) rootView.findViewById(R.id.imageViewCR);
        mImageViewEmballage= (ImageView) rootView.findViewById(R.id.imageViewEmballage);
        mImageViewDate = (ImageView) rootView.findViewById(R.id.imageViewDate);
        mImageViewInstruction = (ImageView) rootView.findViewById(R.id.imageViewInstruction);


        mImageViewCrIcone = (ImageView) rootView.findViewById(R.id.imageViewCRIcone);
        mImageViewEmballageIcone= (ImageView) rootView.findViewById(R.id.imageViewEmballageIcone);
        mImageViewDateIcone = (ImageView) rootView.findViewById(R.id.imageViewDateIcone);
        mImageViewInstructionIcone= (ImageView) rootView.findViewById(R.id.imageViewInstructionIcone);

        mTextViewDate = (TextView) rootView.findViewById(R.id.texteDate);
        mTextViewCR = (TextView) rootView.findViewById(R.id.texteCR);
        mTextViewEmballage= (TextView) rootView.findViewById(R.id.texteEmballage);
        mTextViewInstruction= (TextView) rootView.findViewById(R.id.texteInstruction);


        mTextViewNomPrenom = (TextView) rootView.findViewById(R.id.sNomPrenom);
        mTextViewAdresse1 = (TextView) rootView.findViewById(R.id.sAdresse1);
        mTextViewCPVille = (TextView) rootView.findViewById(R.id.sCodePostalVille);
        mTextViewNbUm = (TextView) rootView.findViewById(R.id.sNbUM);
        mTextViewNbKg = (TextView) rootView.findViewById(R.id.sNbKg);
        mTextViewTelPortable = (TextView) rootView.findViewById(R.id.sTelPortable);
        mTextViewTelFixe = (TextView) rootView.findViewById(R.id.sTelFixe);

        mTextViewTelPortable.setVisibility(View.GONE);
        mTextViewTelFixe.setVisibility(View.GONE);


        mLinearLayoutAction = (RelativeLayout) rootView.findViewById(R.id.ligneAction);
        mLinearLayoutAvertissement = (LinearLayout) rootView.findViewById(R.id.avertissement);
        mLinearLayoutZoneDestinataire = (LinearLayout) rootView.findViewById(R.id.zoneDestinataire);
        mLinearLayoutZoneResume = (LinearLayout) rootView.findViewById(R.id.zoneResume);
        mLinearLayoutDescriptifPosition = (LinearLayout) rootView.findViewById(R.id.descriptifPosition);


        // The warning text is drawn in white.
        mTextAvertissement = (TextView) rootView.findViewById(R.id.textView20);
        mTextAvertissement.setTextColor(Color.WHITE);
        oButtonDebuter = (Button) rootView.findViewById(R.id.Debuter);
        oButtonCarte =(ImageButton) rootView.findViewById(R.id.carte);


        // Kept hidden until setSFormulairePosition finds a position to show.
        mLinearLayoutDescriptifPosition.setVisibility(View.GONE);


        mTextViewNomPrenom.setVisibility(View.GONE);
        mTextViewAdresse1.setVisibility(View.GONE);
        mTextViewCPVille.setVisibility(View.GONE);
        mTextViewNbUm.setVisibility(View.GONE);
        mTextViewNbKg.setVisibility(View.GONE);


        mTextViewNomPrenom.setText("");
        mTextViewAdresse1.setText("");
        mTextViewCPVille.setText("");
        mTextViewNbUm.setText("");
        mTextViewNbKg.setText("");
        mTextViewTelPortable.setText("");
        mTextViewTelFixe.setText("");


        mLinearLayoutAvertissement.setVisibility(View.GONE);
        mImageViewDate.setVisibility(View.GONE);
        mImageViewEmballage.setVisibility(View.GONE);
        mImageViewInstruction.setVisibility(View.GONE);
        mImageViewCr.setVisibility(View.GONE);
        mImageViewCrIcone.setVisibility(View.GONE);
        mImageViewEmballageIcone.setVisibility(View.GONE);
        mImageViewDateIcone.setVisibility(View.GONE);
        mImageViewInstructionIcone.setVisibility(View.GONE);
        mTextViewCR.setVisibility(View.GONE);
        mTextViewEmballage.setVisibility(View.GONE);
        mTextViewDate.setVisibility(View.GONE);
        mTextViewInstruction.setVisibility(View.GONE);
        mTextViewInstruction.setText("");
        mTextViewCR.setText("");
        mTextViewEmballage.setText("");
        mTextViewDate.setText("");


        // Both click listeners are set here; actualiserBoutonsAction below and traiterPager may
        // then remove them again.
        oButtonDebuter.setOnClickListener(this);
        oButtonCarte.setOnClickListener(this);

        actualiserBoutonsAction();
    }




    /**
     * The recipient block and the title are filled first, then the warnings. Both steps rely on
     * initialiserFormulaire having reset the views, since neither one hides anything.
     */
    @Override
    public void actualiserFormulaire() {

        setSFormulairePosition();
        renseignerAvertissement();
    }


    /**
     * Does nothing without a position. Otherwise the payment line, the packaging line, the date
     * line and the instruction line are checked independently, and each one that applies shows its
     * views and the warning panel.
     */
    public void renseignerAvertissement() {

        if (m_oPosition.getIdPosition() != 0) {

            // Score : 4 = contre-remboursement, 1 = montant assigné, 2 = port dû
            int iScore = 0;

            // For example, a cash-on-delivery amount with carriage due gives 4 + 2 = 6 and picks
            // the contre_remboursement_port text.
            if (m_oPosition.getFVal_RE() > 0) {
                iScore = iScore + 4;
            }

            if (m_oPosition.getfMontantAssigne() > 0) {
                iScore = iScore + 1;
            }

            if (m_oPosition.getfMontantPortDu() > 0) {
                iScore = iScore + 2;
            }

            // The weights keep each combination distinct: 4 + 1 = 5 is cash on delivery with an
            // assigned amount and 4 + 2 = 6 is cash on delivery with carriage due. A score of 0, 3
            // (assigned amount and carriage due) or 7 (all three amounts set) matches no case and
            // shows no payment warning.
            switch (iScore) {


                // Only one payment line exists, so each case writes its own text into mTextViewCR
                // and shows the same three views.
                case 1:
                    mTextViewCR.setText(getString(R.string.assigne_encaisser));
                    mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
                    mImageViewCr.setVisibility(View.VISIBLE);
                    mImageViewCrIcone.setVisibility(View.VISIBLE);
                    mTextViewCR.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    mTextViewCR.setText(getString(R.string.public_transport));
                    mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
                    mImageViewCr.setVisibility(View.VISIBLE);
                    mImageViewCrIcone.setVisibility(View.VISIBLE);
                    mTextViewCR.setVisibility(View.VISIBLE);

                    break;
                case 4:

                    mTextViewCR.setText(getString(R.string.contre_remboursement));
                    mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
                    mImageViewCr.setVisibility(View.VISIBLE);
                    mImageViewCrIcone.setVisibility(View.VISIBLE);
                    mTextViewCR.setVisibility(View.VISIBLE);

                    break;
                case 5:

                    mTextViewCR.setText(getString(R.string.contre_remboursement_assigner));
                    mLinearLayoutAvertissement.setVisibility(View.VISIBLE);
                    mImageViewCr.setVisibility(View.VISIBLE);
                    mImageViewCrIcone.setVisibility(View.VISIBLE);
                    mTextViewCR.setVisibility(View.VISIBLE);

                    break;
                case 6:

                    mTextViewCR.setText(getString(R.string.contre_remboursement_port));

                    mLinearLayoutAvertissement.setVisibility(View.VISIBLE);

                    mImageViewCr.setVisibility(View.VISIBLE);
                    mImageViewCrIcone.setVisibility(View.VISIBLE);
                    mTextViewCR.setVisibility(View.VISIBLE);

                    break;
            }


            // The two packaging counts are added, so 2 and 1 show "3" followed directly by the
            // emballages text.
            if ((m_oPosition.getiNbEmbCons() + m_oPosition.getiNbEmbCons2()) > 0) {

                mLinearLayoutAvertissement.setVisibility(View.VISIBLE);

                mImageViewEmballage.setVisibility(View.VISIBLE);
                mImageViewEmballageIcone.setVisibility(View.VISIBLE);

                mTextViewEmballage.setVisibility(View.VISIBLE);
                mTextViewEmballage.setText(String.valueOf(m_oPosition.getiNbEmbCons() + m_oPosition.getiNbEmbCons2()) + getString(R.string.emballages));

            }

            // Either date being non-empty is enough. The getters must not return null, because
            // equals is called on their results.
            if (!m_oPosition.getsDateLiv().equals("") || !m_oPosition.getsDateDebutLiv().equals("")) {

                // This text is replaced at once by the formatted delivery date below, so only the
                // date is shown.
                mTextViewDate.setText(getString(R.string.date_imperative));
                mLinearLayoutAvertissement.setVisibility(View.VISIBLE);

                mImageViewDate.setVisibility(View.VISIBLE);
                mImageViewDateIcone.setVisibility(View.VISIBLE);

                mTextViewDate.setVisibility(View.VISIBLE);
                mTextViewDate.setText(m_oPosition.getSDateLivraisonFormulaire());

            }



            // The instruction label and the instruction text are joined on two lines with a
            // newline.
            if (!m_oPosition.getsInstuctionLivraison().equals("")) {

                mLinearLayoutAvertissement.setVisibility(View.VISIBLE);

                mImageViewInstruction.setVisibility(View.VISIBLE);
                mImageViewInstructionIcone.setVisibility(View.VISIBLE);

                mTextViewInstruction.setVisibility(View.VISIBLE);
                mTextViewInstruction.setText(getString(R.string.instructions_livraison) + "\n" + m_oPosition.getsInstuctionLivraison());

            }


        }
    }


    /**
     * Shows the recipient, address, unit count, weight and receipt number when the mission has a
     * position, then the mission number in the title.
     */
    public void setSFormulairePosition() {


        // A mission without a position (idPosition 0) keeps the empty CPosition: nothing to show.
        if (m_oPosition.getIdPosition() != 0) {
            mLinearLayoutDescriptifPosition.setVisibility(View.VISIBLE);

            mTextViewNomPrenom.setVisibility(View.VISIBLE);
            mTextViewAdresse1.setVisibility(View.VISIBLE);
            mTextViewCPVille.setVisibility(View.VISIBLE);
            mTextViewNbUm.setVisibility(View.VISIBLE);
            mTextViewNbKg.setVisibility(View.VISIBLE);

            mTextViewNomPrenom.setText(m_oPosition.getSNomDestinataire());
            mTextViewAdresse1.setText(m_oPosition.getSAdresse1Destinataire());

            // A non-empty second address line replaces the text just set with both lines joined by
            // " - ".
            if (!m_oPosition.getSAdresse2Destinataire().equals("")) {
                mTextViewAdresse1.setText(m_oPosition.getSAdresse1Destinataire() + " - " + m_oPosition.getSAdresse2Destinataire());
            }

            // Postal code, city and country code are joined by single spaces, even when one of
            // them is empty.
            mTextViewCPVille.setText(m_oPosition.getSCodePostalDestinataire() + " " + m_oPosition.getSVilleDestinataire() + " " + m_oPosition.getSCodePaysDestinataire());

            // The unit count and the weight are printed as they are, for example 3 gives "3 UM"
            // and 12.5 gives "12.5 Kg".
            mTextViewNbUm.setText(String.valueOf(m_oPosition.getINbUM()) + " UM");
            mTextViewNbKg.setText(String.valueOf(m_oPosition.getFPoids()) + " Kg");
            mTextViewRecep.setText("R." + m_oPosition.getSNumRecepisse());
            mTextViewRecepPetit.setText("R." + m_oPosition.getSNumRecepisse());

            // Each number is shown only when it is non-empty, and a missing one keeps the hidden,
            // empty state set by initialiserFormulaire.
            if (!m_oPosition.getSTelDestinataire().equals("") ||
                    !m_oPosition.getSTelDestinatairePortable().equals("")) {

                if (!m_oPosition.getSTelDestinatairePortable().equals("")) {
                    mTextViewTelPortable.setText(m_oPosition.getSTelDestinatairePortable());
                    mTextViewTelPortable.setVisibility(View.VISIBLE);
                }
                if (!m_oPosition.getSTelDestinataire().equals("")) {
                    mTextViewTelFixe.setText(m_oPosition.getSTelDestinataire());
                    mTextViewTelFixe.setVisibility(View.VISIBLE);
                }
            }
        }


            // The title is set even when there is no position. An order of 1000 shows the mission
            // count from getINbVoyageMission, and any other order is shown plus one, so order 0
            // gives "1".
            int iNbMission = oVoyageMission.getINbVoyageMission(this.getContext());

            if (oVoyageMission.getIOrdre() == 1000) {
                mTextViewTitreMission.setText(iNbMission + "");

            } else {
                mTextViewTitreMission.setText((oVoyageMission.getIOrdre() + 1) + "");

            }

    }

    /**
     * Reads the page number from the arguments. Without arguments it stays -1, which matches no
     * case and leaves the layout as it is; a missing key makes getInt return 0. Every listed page
     * hides the action row and shows exactly one zone, and pages 2 and 3 make the same changes.
     */
    private void traiterPager() {

        int iNumPage = -1;
        if (getArguments() != null) {
            iNumPage = getArguments().getInt("iNumPage");
        }

        // Logs the page number with the receipt number of the position.
        GDLog.trace_COMMUNICATION_SERVEUR("MissionLivraison.traiterPager PAGE DANS MISSIONLIVRAISON : " + iNumPage + " -> pour la position : " +m_oPosition.getSNumRecepisse());

        switch (iNumPage) {

            case 0: //Partie résumé
                mLinearLayoutZoneDestinataire.setVisibility(LinearLayout.GONE);
                mLinearLayoutZoneResume.setVisibility(LinearLayout.VISIBLE);
                mLinearLayoutAvertissement.setVisibility(LinearLayout.GONE);
                mLinearLayoutAction.setVisibility(RelativeLayout.GONE);

                break;

            case 1: //Partie destinataire
                mLinearLayoutZoneDestinataire.setVisibility(LinearLayout.VISIBLE);
                mLinearLayoutZoneResume.setVisibility(LinearLayout.GONE);
                mLinearLayoutAvertissement.setVisibility(LinearLayout.GONE);
                mLinearLayoutAction.setVisibility(RelativeLayout.GONE);
                // On pages 1 to 3 the map button loses its listener, so only page 0 keeps the map
                // click.
                oButtonCarte.setOnClickListener(null);



                oButtonCarte.setOnClickListener(null);

                break;

            case 2: //Partie avertissement
                mLinearLayoutZoneDestinataire.setVisibility(LinearLayout.GONE);
                mLinearLayoutZoneResume.setVisibility(LinearLayout.GONE);
                mLinearLayoutAvertissement.setVisibility(LinearLayout.VISIBLE);
                mLinearLayoutAction.setVisibility(RelativeLayout.GONE);
                oButtonCarte.setOnClickListener(null);

                break;


            case 3:
                mLinearLayoutZoneDestinataire.setVisibility(LinearLayout.GONE);
                mLinearLayoutZoneResume.setVisibility(LinearLayout.GONE);
                mLinearLayoutAvertissement.setVisibility(LinearLayout.VISIBLE);
                mLinearLayoutAction.setVisibility(RelativeLayout.GONE);
                oButtonCarte.setOnClickListener(null);

                break;

        }
    }

    /**
     * Picks the action from the clicked view's id. The map button only shows an in-development
     * toast.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.carte:
                GDLog.grillToast(this.getContext(), getString(R.string.msg_current_development));
                break;

            case R.id.Debuter:

                // A finished mission plays the beep and opens the mission screen with
                // "bConsultation" set to "1"; the break skips the scan and start branches below.
                if(oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE){

                    GDLog.trace_LIFECYCLE("OK LE STATUT METIERS (" + oVoyageMission.getIdVoyageMission() + ") EST TERMINE");

                    ((TelimobileApplication)(getActivity().getApplicationContext())).jouerSonBeep();

                    Intent myIntent = new Intent(getActivity(), mission_activity.class);
                    myIntent.putExtra("bConsultation", "1");
                    myIntent.putExtra("idVoyageMission", oVoyageMission.getIdVoyageMission());
                    getActivity().startActivity(myIntent);

                    break;
                }

                // Uses the same getBScannerPourDebuter check as actualiserBoutonsAction, so the
                // action taken matches the label on the button.
                if (oVoyageMission.getBScannerPourDebuter(this.getContext())) {
                    ((TelimobileApplication)(getActivity().getApplicationContext())).jouerSonBeep();

                    //ON LANCE L'ACTIVITE DE SCAN CONFIGUREE
                    Class oClass = CPropriete.getLecteurClass(getActivity());
                    // Starts the reader activity class configured in CPropriete, with request code
                    // 0.
                    startActivityForResult(new Intent(getActivity(), oClass), 0);



                } else {
                    ((TelimobileApplication)(getActivity().getApplicationContext())).jouerSonBeep();

                    // Without a scan step, the mission screen opens directly for this mission
                    // through the clicked view's context.
                    Intent myIntent = new Intent(view.getContext(), mission_activity.class);
                    myIntent.putExtra("idVoyageMission", oVoyageMission.getIdVoyageMission());
                    view.getContext().startActivity(myIntent);
                }
                break;
        }
    }

    /**
     * Sets the Debuter button's look and listener from the mission's business status. An abandoned
     * mission, whether by telephone or from the TMS, gets a grey button with no listener, so
     * clicks do nothing.
     */
    public void actualiserBoutonsAction() {


        if(oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE ||
                oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS){
            oButtonDebuter.setBackgroundResource(R.drawable.boutongris);
            oButtonDebuter.setOnClickListener(null);

        }else {
            // A finished mission keeps a grey button, but it is still clickable and labelled
            // "consulter", which matches the read-only branch in onClick.
            if(oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE){
                oButtonDebuter.setActivated(true);
                oButtonDebuter.setFocusable(true);
                oButtonDebuter.setText(getString(R.string.consulter));
                oButtonDebuter.setBackgroundResource(R.drawable.boutongris);
                oButtonDebuter.setOnClickListener(this);
            }else {
                // Any other status shows "scanner" or "debuter", chosen by the same check onClick
                // uses to decide whether to scan first.
                if (oVoyageMission.getBScannerPourDebuter(this.getContext())) {
                    oButtonDebuter.setText(getString(R.string.scanner));
                } else {
                    oButtonDebuter.setText(getString(R.string.debuter));

                }
                oButtonDebuter.setOnClickListener(this);
            }
        }

    }

}
