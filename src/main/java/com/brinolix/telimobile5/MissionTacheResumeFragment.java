/*
 * Loads the stored task values of the current voyage mission and shows them as a summary in six
 * label rows of the fragment_resume layout. The stored values are the departure and arrival km,
 * the event code, three amounts and two delivered/returned packaging pairs, and the photo list is
 * read as well. initialiserMembres creates empty value holders and default texts, and
 * chargerMembres replaces the holders with values read by mission id and builds the amount and
 * packaging texts from them. initialiserFormulaire looks up the labels and rows in rootView and
 * fills the first ones. actualiserFormulaire then picks the visible rows from the mission type and
 * writes the amount, packaging, km, receipt and photo-count texts, so it needs the views that
 * initialiserFormulaire found.
 */
package com.brinolix.telimobile5;

import com.brinolix.telimobile5.data.CVoyageMission;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.ui.CFragmentInterface;

/**
 * Reads the mission through the inherited mission_activity.oVoyageMission: its id keys every
 * stored value and photo loaded here, and its type decides which rows are shown.
 */
public class MissionTacheResumeFragment extends FragmentBrinolix implements View.OnClickListener, CFragmentInterface{
    protected String        m_sCodeEvenement;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_codeEvenement;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_recepEmarge;
    protected String        m_sNbDocument;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_emb1Livre;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_emb1Rendu;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_emb2Livre;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_emb2Rendu;
    /**
     * Packaging text with one "(delivered/returned)" group per packaging kind that has a value;
     * chargerMembres appends to it, so it has to start out empty.
     */
    protected String        m_sNbEmballage;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_crMontant;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_assigneMontant;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_portDuMontant;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_KmArrivee;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_KmDepart;
    /**
     * Receipt flag text: the "non" resource by default, and "Oui" once a photo of the
     * scanned-receipt sub-type is found.
     */
    protected String m_sRecepEmarge;
    /**
     * Summed amount text ending in " EUR "; it stays empty when the total is not above zero, and
     * that keeps the amount row hidden.
     */
    protected String        m_sMontantCr;
    protected String m_sNbKm;

    /**
     * Value labels, looked up in initialiserFormulaire; each one is shown or hidden together with
     * the row of the same number below.
     */
    protected TextView oTexteInfos1;
    protected TextView oTexteInfos2;
    protected TextView oTexteInfos3;
    protected TextView oTexteInfos4;
    protected TextView oTexteInfos5;
    protected TextView oTexteInfos6;

    protected LinearLayout oLigneInfos1;
    protected LinearLayout oLigneInfos2;
    protected LinearLayout oLigneInfos3;
    protected LinearLayout oLigneInfos4;
    protected LinearLayout oLigneInfos5;
    protected LinearLayout oLigneInfos6;

    public MissionTacheResumeFragment() {
        m_sCodeEvenement = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching to the container, because a fragment's returned view is
        // attached by the framework; initialiserFormulaire looks up every label and row in
        // rootView.
        rootView = inflater.inflate(
                R.layout.fragment_resume, container, false);

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void chargerMembres() {
        // Each holder below is replaced by what chargerFrom returns for the mission id and the
        // given key, and getSValeur on it gives the stored text.
        super.chargerMembres();

        //Km Depart et Arrivee
        m_oVoyageMissionTacheDonnee_KmDepart       = m_oVoyageMissionTacheDonnee_KmDepart.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_NBKM_DEPART             );
        m_oVoyageMissionTacheDonnee_KmArrivee      = m_oVoyageMissionTacheDonnee_KmArrivee.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_NBKM_ARRIVEE             );

        //Code evenement
        m_oVoyageMissionTacheDonnee_codeEvenement       = m_oVoyageMissionTacheDonnee_codeEvenement.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCODE_EVENEMENT                     );

        //Montant CR
        m_oVoyageMissionTacheDonnee_crMontant               = m_oVoyageMissionTacheDonnee_crMontant.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_CR_FMONTANT                     );
        m_oVoyageMissionTacheDonnee_assigneMontant          = m_oVoyageMissionTacheDonnee_assigneMontant.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_FMONTANT);
        m_oVoyageMissionTacheDonnee_portDuMontant           = m_oVoyageMissionTacheDonnee_portDuMontant.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_FMONTANT);
        // Starts at 0, so a mission with no stored amount produces no amount text.
        float fMontantTotal=0;

        // An empty value counts as absent. The three amounts are read as floats and added into one
        // total, e.g. 30 + 0 + 15.5 gives "45.5 EUR ".
        if (!m_oVoyageMissionTacheDonnee_crMontant.getSValeur().equals("")) {
            GDLog.trace_ENREGISTREMENT_AUTRE("-----> " + m_oVoyageMissionTacheDonnee_crMontant.getSValeur());
            // Float.parseFloat throws NumberFormatException on text that is not a number, such as
            // "12,50" with a comma, so stored amounts have to use a dot.
            fMontantTotal += Float.parseFloat(m_oVoyageMissionTacheDonnee_crMontant.getSValeur());
        }
        if (!m_oVoyageMissionTacheDonnee_assigneMontant.getSValeur().equals(""))
            fMontantTotal+= Float.parseFloat(m_oVoyageMissionTacheDonnee_assigneMontant.getSValeur());
        if (!m_oVoyageMissionTacheDonnee_portDuMontant.getSValeur().equals(""))
            fMontantTotal+= Float.parseFloat(m_oVoyageMissionTacheDonnee_portDuMontant.getSValeur());

        // Only a positive total is shown; a zero or negative total leaves m_sMontantCr as
        // initialiserMembres set it. Float concatenation keeps the decimal part, so a total of 30
        // gives "30.0 EUR ".
        if (fMontantTotal>0) {
            m_sMontantCr = fMontantTotal + " EUR ";
            GDLog.trace_ENREGISTREMENT_AUTRE(m_sMontantCr + " -4");
        }

        GDLog.trace_ENREGISTREMENT_AUTRE(m_sMontantCr + " -5");

        //Emballage
        m_oVoyageMissionTacheDonnee_emb1Livre                    = m_oVoyageMissionTacheDonnee_emb1Livre.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE1_LIVRE_IVALEUR);
        m_oVoyageMissionTacheDonnee_emb1Rendu                    = m_oVoyageMissionTacheDonnee_emb1Rendu.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE1_RENDU_IVALEUR);
        m_oVoyageMissionTacheDonnee_emb2Livre                    = m_oVoyageMissionTacheDonnee_emb2Livre.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE2_LIVRE_IVALEUR);
        m_oVoyageMissionTacheDonnee_emb2Rendu                    = m_oVoyageMissionTacheDonnee_emb2Rendu.chargerFrom(getContext(), mission_activity.oVoyageMission.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE2_RENDU_IVALEUR);

        // A group is added when either count is non-empty, and the missing one stays blank:
        // delivered "3" with returned "" for the first kind, then "2"/"1" for the second, gives
        // "(3/) (2/1)".
        if (!m_oVoyageMissionTacheDonnee_emb1Livre.getSValeur().equals("")|| !m_oVoyageMissionTacheDonnee_emb1Rendu.getSValeur().equals(""))
            m_sNbEmballage += "("+m_oVoyageMissionTacheDonnee_emb1Livre.getSValeur()+"/"+m_oVoyageMissionTacheDonnee_emb1Rendu.getSValeur()+")";
        if (!m_oVoyageMissionTacheDonnee_emb2Livre.getSValeur().equals("")|| !m_oVoyageMissionTacheDonnee_emb2Rendu.getSValeur().equals("")) {
            // The space goes in only when a first group was written, so the second kind on its own
            // gives "(2/1)" with no leading space.
            if (!m_sNbEmballage.equals(""))
                m_sNbEmballage += " ";
            m_sNbEmballage += "("+m_oVoyageMissionTacheDonnee_emb2Livre.getSValeur()+"/"+m_oVoyageMissionTacheDonnee_emb2Rendu.getSValeur()+")";
        }



    }
    @Override
    public void actualiserFormulaire(){
        // Mission types other than travel start and end show the event code, receipt and photo
        // rows. Travel start and end show only the photo row and the km row.
        if (mission_activity.oVoyageMission.getIType() != CVoyageMission.ITYPE_FIN_VOYAGE && mission_activity.oVoyageMission.getIType() != CVoyageMission.ITYPE_DEBUT_VOYAGE) {
            oLigneInfos1.setVisibility(View.VISIBLE);
            oLigneInfos2.setVisibility(View.VISIBLE);
            oLigneInfos3.setVisibility(View.VISIBLE);
            // The amount and packaging rows are hidden in both branches and shown again below only
            // when their text is non-empty, so this reset has to come before those checks.
            oLigneInfos4.setVisibility(View.GONE);
            oLigneInfos5.setVisibility(View.GONE);
            oLigneInfos6.setVisibility(View.GONE);
        }
        else
        {
            oLigneInfos1.setVisibility(View.GONE);
            oLigneInfos2.setVisibility(View.GONE);
            oLigneInfos3.setVisibility(View.VISIBLE);
            oLigneInfos4.setVisibility(View.GONE);
            oLigneInfos5.setVisibility(View.GONE);
            oLigneInfos6.setVisibility(View.VISIBLE);
            // Type 2 shows the arrival km and type 1 the departure km, and each is put in
            // oTexteInfos6.
            if (mission_activity.oVoyageMission.getIType() == CVoyageMission.ITYPE_FIN_VOYAGE)
            {
                oTexteInfos6.setText(m_oVoyageMissionTacheDonnee_KmArrivee.getSValeur() + " km");
            }
            if (mission_activity.oVoyageMission.getIType() == CVoyageMission.ITYPE_DEBUT_VOYAGE)
            {
                oTexteInfos6.setText(m_oVoyageMissionTacheDonnee_KmDepart.getSValeur() + " km");
            }

        }
        // m_sMontantCr is empty unless chargerMembres found a positive total.
        if (!m_sMontantCr.equals("")) {
            oTexteInfos4.setText(m_sMontantCr);
            oLigneInfos4.setVisibility(View.VISIBLE);
            oTexteInfos4.setVisibility(View.VISIBLE);
        }
        // Packaging text is written to oTexteInfos5, apart from the km text kept on line 6.
        if (!m_sNbEmballage.equals("")) {
            oTexteInfos5.setText(m_sNbEmballage);
            oLigneInfos5.setVisibility(View.VISIBLE);
            oTexteInfos5.setVisibility(View.VISIBLE);
        }

        // Photo paths stored for the mission; their count is shown whatever their sub-types are.
        String []tabRet = CVoyageMissionTacheDonnee.getTabSPhoto(this.getContext(), mission_activity.oVoyageMission.getIdVoyageMission());
        String sTest;
        String sType;
        if (tabRet.length > 0) {
            for (String sPhoto : tabRet) {
                // Le sous-type de la photo est le deuxieme element du nom de fichier
                sTest = sPhoto.substring(sPhoto.lastIndexOf("/")+1);
                GDLog.trace_ENREGISTREMENT_AUTRE("OPhoto1 : " + sPhoto);
                GDLog.trace_ENREGISTREMENT_AUTRE("OPhoto2 : " + sTest);
                // Takes the token after the first underscore of the file name, so "12_4_a.jpg"
                // gives "4". A name with no underscore throws ArrayIndexOutOfBoundsException, and
                // a token that is not an integer makes parseInt throw NumberFormatException.
                sType = sTest.split("_")[1];
                GDLog.trace_ENREGISTREMENT_AUTRE("OPhoto3 : " + sType);
                // Only a photo whose sub-type equals the scanned-receipt constant turns the
                // receipt flag to "Oui". m_sRecepEmarge is written here after
                // initialiserFormulaire has already put it into oTexteInfos2, so the label is
                // set again here.
                if (Integer.parseInt(sType) == CVoyageMissionTacheDonnee.ISOUSTYPE_RECEPISSE_NUMERISE) {
                    m_sRecepEmarge = "Oui";
                    oTexteInfos2.setText(m_sRecepEmarge);
                }
            }
            // The photo row is already visible from both branches above; this also shows its label
            // and writes the count, so three paths give "3". With no photos the label text is left
            // unchanged.
            oLigneInfos3.setVisibility(View.VISIBLE);
            oTexteInfos3.setVisibility(View.VISIBLE);
            oTexteInfos3.setText(String.valueOf(tabRet.length));
        }
    }

    @Override
    public void initialiserFormulaire() {
        // Needs rootView from onCreateView; every id is looked up in the fragment_resume layout.
        oTexteInfos1 = (TextView) rootView.findViewById(R.id.sInfos1);
        oTexteInfos2 = (TextView) rootView.findViewById(R.id.sInfos2);
        oTexteInfos3 = (TextView) rootView.findViewById(R.id.sInfos3);
        oTexteInfos4 = (TextView) rootView.findViewById(R.id.sInfos4);
        oTexteInfos5 = (TextView) rootView.findViewById(R.id.sInfos5);
        oTexteInfos6 = (TextView) rootView.findViewById(R.id.sInfos6);

        oLigneInfos1 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos1);
        oLigneInfos2 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos2);
        oLigneInfos3 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos3);
        oLigneInfos4 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos4);
        oLigneInfos5 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos5);
        oLigneInfos6 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos6);

        // The km row starts hidden; actualiserFormulaire shows it only for travel start and end.
        oLigneInfos6.setVisibility(View.GONE);

        // Reads the event-code holder that chargerMembres fills, and the trailing space is part of
        // the shown text.
        oTexteInfos1.setText(m_oVoyageMissionTacheDonnee_codeEvenement.getSValeur() + " ");
        oTexteInfos2.setText(m_sRecepEmarge);
        // Amount and packaging start hidden; actualiserFormulaire shows each one only when its
        // text is non-empty.
        oTexteInfos4.setVisibility(View.GONE);
        oLigneInfos4.setVisibility(View.GONE);
        oTexteInfos5.setVisibility(View.GONE);
        oLigneInfos5.setVisibility(View.GONE);
        GDLog.trace_ENREGISTREMENT_AUTRE(m_sNbEmballage);
    }

    @Override
    public void initialiserMembres() {
        // Resets every holder to a new, empty CVoyageMissionTacheDonnee and every text to its
        // default; chargerMembres then builds on these.
        super.initialiserMembres();

        //Evenement livraison
        m_oVoyageMissionTacheDonnee_codeEvenement       = new CVoyageMissionTacheDonnee();

        m_sCodeEvenement = "LIVRMA (3MQT - 2AVA)";

        //Recepissé emarge vaut non si aucune photo
        m_oVoyageMissionTacheDonnee_recepEmarge       = new CVoyageMissionTacheDonnee();
        m_sRecepEmarge = getString(R.string.non);

        //Nb Documents
        m_sNbDocument = "6";

        //Nb emballages
        m_oVoyageMissionTacheDonnee_emb1Livre       = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_emb1Rendu       = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_emb2Livre       = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_emb2Rendu       = new CVoyageMissionTacheDonnee();
        // Has to be "" because chargerMembres appends to it, and a null here would make the shown
        // text start with "null".
        m_sNbEmballage  = "";


        //Montant CR
        m_oVoyageMissionTacheDonnee_crMontant       = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_assigneMontant  = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_portDuMontant   = new CVoyageMissionTacheDonnee();

        //Km arrivee et depart
        m_oVoyageMissionTacheDonnee_KmArrivee       = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_KmDepart       = new CVoyageMissionTacheDonnee();
        // Empty means the amount row stays hidden; chargerMembres sets it only for a positive
        // total.
        m_sMontantCr = "";
    }

}
