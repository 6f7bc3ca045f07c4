/*
 * Shows the closing summary of a mission and records its end. chargerMembres reads saved task data
 * for the current mission (event code, cash amounts, packaging counts) and checks the mission
 * photos for a scanned receipt. initialiserFormulaire binds the views, fills the info lines and
 * hides the empty ones. The validate button rebinds the views, then terminerMissionTache marks the
 * task done and saves the comment and the SMS flag. When the next mission is a delivery, pickup or
 * collection, it also saves the position and that mission's id, then resets the mission step and
 * sends a notification. initialiserMembres must run before chargerMembres, because chargerMembres
 * appends to strings that initialiserMembres resets.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.data.Position;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.CFragmentInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** la tache qui permet de terminer la mission de maniere generique */
public class MissionTacheFinMissionFragment extends FragmentBrinolix implements
        View.OnClickListener, CFragmentInterface {

    protected ImageButton oBoutonPhoto;
    protected Button oBoutonRetour;
    protected Button oBoutonValider;
    protected Button oBoutonPrecedent;
    protected TextView oTitre;
    protected EditText oCommentaire;
    protected LinearLayout oCommentaireLigne;
    protected ImageButton oBoutonSms;
    protected LinearLayout oLigneSms;

    /**
     * Rows and texts 1 to 4 are filled in initialiserFormulaire: 1 holds the event code, 2 the
     * receipt flag, 3 the summed amount and 4 the packaging counts; rows 3 and 4 are shown only
     * when they have text.
     */
    protected LinearLayout oLigneInfos1;
    protected TextView oTexteInfos1;
    protected LinearLayout oLigneInfos2;
    protected TextView oTexteInfos2;
    protected LinearLayout oLigneInfos3;
    protected TextView oTexteInfos3;
    protected LinearLayout oLigneInfos4;
    protected TextView oTexteInfos4;
    protected LinearLayout oLigneInfos5;
    protected TextView oTexteInfos5;


    /**
     * Mirrors the SMS checkbox: onClick flips it with the checkbox tag, and terminerMissionTache
     * turns it into the value "1" or "0".
     */
    private boolean bSMS = false;

    /**
     * Reusable records for writes: the first stores the SMS flag, and the second stores the
     * comment and, in turn, the latitude, longitude and next mission id records.
     */
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeMontant;
    protected CVoyageMissionTacheDonnee oVoyageMissionTacheDonneeType;

    /**
     * Records read in chargerMembres for the current task's mission id; their string values feed
     * the summary texts.
     */
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_codeEvenement;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_anomalieAveugle;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_anomalie;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_manquantAveugle;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_manquant;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_recepEmarge;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_crMontant;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_assigneMontant;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_portDuMontant;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_emb1Livre;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_emb1Rendu;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_emb2Livre;
    protected CVoyageMissionTacheDonnee m_oVoyageMissionTacheDonnee_emb2Rendu;
    /**
     * Display strings built in chargerMembres; m_sRecepEmarge starts at "Non" and becomes "Oui"
     * when a scanned receipt photo is found, while m_sMontantCr and m_sNbEmballage start empty so
     * the matching rows stay hidden.
     */
    protected String m_sCodeEvenement = "";
    protected String m_sNbUmManquant;
    protected String m_sNbUmAnomalie;
    protected String m_sRecepEmarge;
    protected String m_sMontantCr;
    protected String m_sNbEmballage;
    protected String m_sNbDocument;
    protected ScrollView m_oScroll;
    protected LinearLayout m_oTacheDetail;

    public static Intent oIntent;

    @Override
    public void onClick(View v) {
        // Validate rebinds the views before closing so that terminerMissionTache reads the comment
        // from the current EditText.
        switch (v.getId()) {
            case R.id.boutonValider:
                initialiserFormulaire();
                terminerMissionTache();
                break;
            case R.id.boutonPrecedent:
                clickPrecedent();
                break;
            case R.id.imageButtonSms:
            GDLog.trace_COMMUNICATION_SERVEUR("ON A CLIQUE SUR LA CASE A COCHER !!!! ");
            // The tag is set as an Integer but compared through toString, so Integer 1 matches
            // "1"; from the initial tag 0 a first click checks the box and sets bSMS to true, and
            // a second click unchecks it.
            if (oBoutonSms.getTag().toString().equals("1")) {
                oBoutonSms.setImageResource(R.drawable.checkbox_ko);
                oBoutonSms.setTag(Integer.valueOf(0));
                bSMS = false;
            } else {
                oBoutonSms.setImageResource(R.drawable.checkbox_ok);
                oBoutonSms.setTag(Integer.valueOf(1));
                bSMS = true;
            }
            break;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_tachefinmission, container, false);
        initialiserMembresNotification();
        return rootView;
    }


    @Override
    public void initialiserMembres() {
        super.initialiserMembres();
        oVoyageMissionTacheDonneeMontant = new CVoyageMissionTacheDonnee();
        oVoyageMissionTacheDonneeType = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_codeEvenement = new CVoyageMissionTacheDonnee();
        m_sCodeEvenement = "LIVRMA (3MQT - 2AVA)";
        m_sNbUmAnomalie = "2";
        m_oVoyageMissionTacheDonnee_anomalieAveugle = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_anomalie = new CVoyageMissionTacheDonnee();
        m_sNbUmManquant = "4";
        m_oVoyageMissionTacheDonnee_manquantAveugle = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_manquant = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_recepEmarge = new CVoyageMissionTacheDonnee();
        m_sRecepEmarge = "Non";
        m_sNbDocument = "6";
        m_oVoyageMissionTacheDonnee_emb1Livre = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_emb1Rendu = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_emb2Livre = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_emb2Rendu = new CVoyageMissionTacheDonnee();
        m_sNbEmballage = "";
        m_oVoyageMissionTacheDonnee_crMontant = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_assigneMontant = new CVoyageMissionTacheDonnee();
        m_oVoyageMissionTacheDonnee_portDuMontant = new CVoyageMissionTacheDonnee();
        m_sMontantCr = "";
    }

    @Override
    public void chargerMembres() {
        super.chargerMembres();
        // Each chargerFrom call uses the current task's mission id and one key constant, and its
        // result replaces the field; the object built in initialiserMembres only serves to make
        // the call.
        m_oVoyageMissionTacheDonnee_codeEvenement = m_oVoyageMissionTacheDonnee_codeEvenement.chargerFrom(
                getContext(), mission_activity.oVoyageMissionTache.getIdVoyageMission(), CVoyageMissionTacheDonnee.SCLEF_DONNEE_SCODE_EVENEMENT
        );
        m_oVoyageMissionTacheDonnee_crMontant = m_oVoyageMissionTacheDonnee_crMontant.chargerFrom(
                getContext(),
                mission_activity.oVoyageMissionTache.getIdVoyageMission(),
                CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_CR_FMONTANT
        );
        m_oVoyageMissionTacheDonnee_assigneMontant = m_oVoyageMissionTacheDonnee_assigneMontant.chargerFrom(
                getContext(),
                mission_activity.oVoyageMissionTache.getIdVoyageMission(),
                CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_ASSIGNE_FMONTANT
        );
        m_oVoyageMissionTacheDonnee_portDuMontant = m_oVoyageMissionTacheDonnee_portDuMontant.chargerFrom(
                getContext(),
                mission_activity.oVoyageMissionTache.getIdVoyageMission(),
                CVoyageMissionTacheDonnee.SCLEF_DONNEE_ENCAISSEMENT_PORTDU_FMONTANT
        );
        // Sums the three amounts (cash on delivery, assigned, carriage due), and each one is
        // parsed only when its stored text is not empty; a non-numeric value would throw
        // NumberFormatException from parseFloat.
        float fMontantTotal = 0;
        if (!m_oVoyageMissionTacheDonnee_crMontant.getSValeur().equals("")) {
            GDLog.trace_ENREGISTREMENT_AUTRE("-----> " + m_oVoyageMissionTacheDonnee_crMontant.getSValeur());
            float f = Float.parseFloat(m_oVoyageMissionTacheDonnee_crMontant.getSValeur());
            fMontantTotal += f;
        }
        if (!m_oVoyageMissionTacheDonnee_assigneMontant.getSValeur().equals("")) {
            fMontantTotal += Float.parseFloat(
                    m_oVoyageMissionTacheDonnee_assigneMontant.getSValeur()
            );
        }
        if (!m_oVoyageMissionTacheDonnee_portDuMontant.getSValeur().equals("")) {
            fMontantTotal += Float.parseFloat(
                    m_oVoyageMissionTacheDonnee_portDuMontant.getSValeur()
            );
        }
        // Example: "12.5", "" and "7.5" give 20.0, so m_sMontantCr becomes "20.0 EUR "; a total of
        // zero or less leaves it empty, which hides info row 3.
        if (fMontantTotal > 0) {
            m_sMontantCr = fMontantTotal + " EUR ";
            GDLog.trace_ENREGISTREMENT_AUTRE( m_sMontantCr + " -4");
        }
        GDLog.trace_ENREGISTREMENT_AUTRE( m_sMontantCr + " -5");
        // Looks for a photo of the scanned-receipt subtype and stops at the first match; if none
        // is found, m_sRecepEmarge keeps the "Non" set in initialiserMembres.
        List<String> tabOPhoto = mission_activity.oVoyageMission.getTabPhoto(getContext());
        if (tabOPhoto.size() > 0) {
            for (int i = 0; i < tabOPhoto.size(); i++) {
                String sPhoto = tabOPhoto.get(i);
                // le sous-type de la photo est le deuxieme champ du nom de fichier
                String[] tabOPhoto2 = sPhoto.substring(sPhoto.lastIndexOf("/") + 1).split("_");
                // Example: for ".../12_7_x.jpg" the part after the last slash splits into "12",
                // "7" and "x.jpg", and "7" is compared with the subtype; a name with no underscore
                // or a non-numeric second field throws.
                if (Integer.parseInt(tabOPhoto2[1]) ==
                        CVoyageMissionTacheDonnee.ISOUSTYPE_RECEPISSE_NUMERISE) {
                    m_sRecepEmarge = "Oui";
                    break;
                }
            }
        }
        m_oVoyageMissionTacheDonnee_emb1Livre = m_oVoyageMissionTacheDonnee_emb1Livre.chargerFrom(
                getContext(),
                mission_activity.oVoyageMissionTache.getIdVoyageMission(),
                CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE1_LIVRE_IVALEUR
        );
        m_oVoyageMissionTacheDonnee_emb1Rendu = m_oVoyageMissionTacheDonnee_emb1Rendu.chargerFrom(
                getContext(),
                mission_activity.oVoyageMissionTache.getIdVoyageMission(),
                CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE1_RENDU_IVALEUR
        );
        m_oVoyageMissionTacheDonnee_emb2Livre = m_oVoyageMissionTacheDonnee_emb2Livre.chargerFrom(
                getContext(),
                mission_activity.oVoyageMissionTache.getIdVoyageMission(),
                CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE2_LIVRE_IVALEUR
        );
        m_oVoyageMissionTacheDonnee_emb2Rendu = m_oVoyageMissionTacheDonnee_emb2Rendu.chargerFrom(
                getContext(),
                mission_activity.oVoyageMissionTache.getIdVoyageMission(),
                CVoyageMissionTacheDonnee.SCLEF_DONNEE_EMBALLAGE2_RENDU_IVALEUR
        );
        // Builds "(delivered/returned)" for each packaging type that has at least one value; for
        // example, type 1 with "3" and "" and type 2 with "2" and "1" give "(3/) (2/1)", with a
        // space between the groups only when the first one exists.
        if (!m_oVoyageMissionTacheDonnee_emb1Livre.getSValeur().equals("") ||
                !m_oVoyageMissionTacheDonnee_emb1Rendu.getSValeur().equals("")) {
            m_sNbEmballage += "(" + m_oVoyageMissionTacheDonnee_emb1Livre.getSValeur() + "/" +
                    m_oVoyageMissionTacheDonnee_emb1Rendu.getSValeur() + ")";
        }
        if (!m_oVoyageMissionTacheDonnee_emb2Livre.getSValeur().equals("") ||
                !m_oVoyageMissionTacheDonnee_emb2Rendu.getSValeur().equals("")) {
            if (!m_sNbEmballage.equals("")) {
                m_sNbEmballage += " ";
            }
            m_sNbEmballage += "(" + m_oVoyageMissionTacheDonnee_emb2Livre.getSValeur() + "/" +
                    m_oVoyageMissionTacheDonnee_emb2Rendu.getSValeur() + ")";
        }
    }

    @Override
    public void initialiserFormulaire() {
        oBoutonPhoto = (ImageButton) rootView.findViewById(R.id.imageButtonPhoto);
        oBoutonRetour = (Button) rootView.findViewById(R.id.buttonRetour);
        oBoutonRetour.setTextColor(Color.WHITE);
        oBoutonValider = (Button) rootView.findViewById(R.id.boutonValider);
        oBoutonValider.setTextColor(Color.WHITE);
        oBoutonPrecedent = (Button) rootView.findViewById(R.id.boutonPrecedent);
        oBoutonPrecedent.setTextColor(Color.WHITE);
        oCommentaire = (EditText) rootView.findViewById(R.id.sCommentaire);
        oCommentaireLigne = (LinearLayout) rootView.findViewById(R.id.sCommentaireLigne);
        oBoutonSms = (ImageButton) rootView.findViewById(R.id.imageButtonSms);
        oTitre = (TextView) rootView.findViewById(R.id.sTitreTache);
        oTitre.setTextColor(Color.WHITE);
        oTexteInfos1 = (TextView) rootView.findViewById(R.id.sInfos1);
        oTexteInfos2 = (TextView) rootView.findViewById(R.id.sInfos2);
        oTexteInfos3 = (TextView) rootView.findViewById(R.id.sInfos3);
        oTexteInfos4 = (TextView) rootView.findViewById(R.id.sInfos4);
        oLigneSms = (LinearLayout) rootView.findViewById(R.id.ligneSms);
        oLigneInfos1 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos1);
        oLigneInfos3 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos3);
        oLigneInfos2 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos2);
        oLigneInfos4 = (LinearLayout) rootView.findViewById(R.id.sLigneInfos4);
        // Row 1 shows the loaded event code followed by a space.
        oTexteInfos1.setText(m_oVoyageMissionTacheDonnee_codeEvenement.getSValeur() + " ");
        oTexteInfos2.setText(m_sRecepEmarge);
        // Rows 3 and 4 are hidden first and shown again only when their string is non-empty, so a
        // total of zero or no packaging leaves them hidden.
        oTexteInfos3.setVisibility(View.GONE);
        oLigneInfos3.setVisibility(View.GONE);
        if (!m_sMontantCr.equals("")) {
            oTexteInfos3.setText(m_sMontantCr);
            oLigneInfos3.setVisibility(View.VISIBLE);
            oTexteInfos3.setVisibility(View.VISIBLE);
        }
        oTexteInfos4.setVisibility(View.GONE);
        oLigneInfos4.setVisibility(View.GONE);
        GDLog.trace_ENREGISTREMENT_AUTRE("Emb " + m_sNbEmballage);
        if (!m_sNbEmballage.equals("")) {
            oTexteInfos4.setText(m_sNbEmballage);
            oLigneInfos4.setVisibility(View.VISIBLE);
            oTexteInfos4.setVisibility(View.VISIBLE);
        }
        oBoutonSms.setOnClickListener(this);
        // Resets the checkbox tag to 0 on every call, and onClick reads this tag to decide the
        // next state.
        oBoutonSms.setTag(Integer.valueOf(0));
        oBoutonValider.setOnClickListener(this);
        oBoutonPrecedent.setOnClickListener(this);
        // SI L'OPTION FIN DE MISSION SPECIALE N'EST PAS SPECIFIEE,ON CACHE LE CHAMP SMS
        if (!mission_activity.oVoyageMission.getBAvoirAutreFinMission(getActivity())) {
            oLigneSms.setVisibility(View.GONE);
        }
        loadInstance(null);
        updateViewKeyboard(oCommentaireLigne);
        updateViewKeyboard(oLigneSms);
        updateViewKeyboard(oLigneInfos1);
        updateViewKeyboard(oLigneInfos2);
        updateViewKeyboard(oLigneInfos3);
        updateViewKeyboard(oLigneInfos4);
        updateViewKeyboard(oLigneInfos5);
    }


    @Override
    public void actualiserFormulaire() {
    }

    @Override
    public void terminerMissionTache() {
        mission_activity.oVoyageMissionTache.setIStatut(1L);
        mission_activity.oVoyageMissionTache.enregistrer(
                getContext()
        );

        // The checkbox state is stored as the text "1" or "0" in the SMS record written below.
        String sSMS = "0";
        if (bSMS) {
            sSMS = "1";
        }
        long lDate;
        // Cuts the current time to whole seconds and builds the date back from it, so milliseconds
        // are dropped; for example, 12345 ms becomes 12 s, then 12000 ms, then yyyyMMddHHmmss in
        // the device's default time zone; every record in this call shares that stamp.
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();

        lDate = Long.valueOf(ts);
        Date d = new Date(lDate * 1000);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String sDateFormatee = df.format(d);

        // A local adapter looks up the mission that follows this one in the same trip, using the
        // trip id, the mission id and its order value.
        CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(
                getActivity()); // initialiser manuellement les adaptateurs
        CVoyageMission oVoyageMissionApres = oVoyageMissionDBAdaptateur.chargerVoyageMissionApres(
                mission_activity.oVoyageMission.getIdVoyage(),
                mission_activity.oVoyageMission.getIdVoyageMission(),
                mission_activity.oVoyageMission.getIOrdre(),
                false
        );
        // Stays 0 unless the next mission exists and is a delivery, pickup or collection; in that
        // case it takes that mission's TMS id, and the position block further down depends on it.
        Long idVoyageMissionSuivante = new Long(0);

        if (oVoyageMissionApres != null) {
            if (oVoyageMissionApres.getIType() == CVoyageMission.ITYPE_LIVRAISON || oVoyageMissionApres.getIType() == CVoyageMission.ITYPE_ENLEVEMENT || oVoyageMissionApres.getIType() == CVoyageMission.ITYPE_RAMASSE) {
                idVoyageMissionSuivante = oVoyageMissionApres.getIdVoyageMissionTMS();
            }
        }

        // UN COMMENTAIRE
        String sCommentaire = oCommentaire.getText().toString();
        // The comment record is written only when the field has text; an empty comment writes
        // nothing.
        if (!sCommentaire.equals("")) {
            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTacheDonnee(Long.valueOf(0));
            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTache(mission_activity.oVoyageMissionTache
                            .getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTacheDonneeTMS(Long.valueOf(0));
            oVoyageMissionTacheDonneeType.setISens(Long.valueOf(1));
            oVoyageMissionTacheDonneeType
                    .setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType
                    .setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_COMMENTAIRE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sCommentaire);
            oVoyageMissionTacheDonneeType
                    .setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeType.enregistrer(
                    getContext()
            );
        }
        // The SMS flag record is always written, with id 0, direction 1, string type, an empty
        // sub-key and the shared timestamp.
        oVoyageMissionTacheDonneeMontant.setIdVoyageMissionTacheDonnee(Long
                .valueOf(0));
        oVoyageMissionTacheDonneeMontant
                .setIdVoyageMissionTache(mission_activity.oVoyageMissionTache
                        .getIdVoyageMissionTache());
        oVoyageMissionTacheDonneeMontant
                .setIdVoyageMissionTacheDonneeTMS(Long.valueOf(0));
        oVoyageMissionTacheDonneeMontant.setISens(Long.valueOf(1));
        oVoyageMissionTacheDonneeMontant
                .setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
        oVoyageMissionTacheDonneeMontant
                .setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_FIN_MISSION_SMS);
        oVoyageMissionTacheDonneeMontant.setSSousCle("");
        oVoyageMissionTacheDonneeMontant.setSValeur(sSMS);
        oVoyageMissionTacheDonneeMontant.setSDateHeureSaisie(sDateFormatee);
        oVoyageMissionTacheDonneeMontant.enregistrer(
                getContext()
        );
        // Position and next-mission records are written only when a qualifying next mission was
        // found with a positive id.
        if (idVoyageMissionSuivante > 0) {
            String sLatitude = "0";
            String sLongitude = "0";
            // Coordinates are sent only when both static values are non-zero; for example,
            // latitude 48.5 with longitude 0 sends "0" for both.
            if (Position.dLatitude != 0 && Position.dLongitude != 0) {
                Double dLongitude = Position.dLongitude;
                Double dLatitude = Position.dLatitude;
                sLatitude = dLatitude.toString();
                sLongitude = dLongitude.toString();
            }

            // The same object is reused for three records, so every field, including the id set to
            // 0, is set again before each save and nothing from the previous record carries over.
            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTacheDonnee(Long.valueOf(0));
            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTacheDonneeTMS(Long.valueOf(0));
            oVoyageMissionTacheDonneeType.setISens(Long.valueOf(1));
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_FIN_MISSION_FLATITUDE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sLatitude);
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeType.enregistrer(getContext());

            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTacheDonnee(Long.valueOf(0));
            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType
                    .setIdVoyageMissionTacheDonneeTMS(Long.valueOf(0));
            oVoyageMissionTacheDonneeType.setISens(Long.valueOf(1));
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_FIN_MISSION_FLONGITUDE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(sLongitude);
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeType.enregistrer(getContext());

            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonnee(Long.valueOf(0));
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTache(mission_activity.oVoyageMissionTache.getIdVoyageMissionTache());
            oVoyageMissionTacheDonneeType.setIdVoyageMissionTacheDonneeTMS(Long.valueOf(0));
            oVoyageMissionTacheDonneeType.setISens(Long.valueOf(1));
            oVoyageMissionTacheDonneeType.setIType(CVoyageMissionTacheDonnee.ITYPE__CHAINE);
            oVoyageMissionTacheDonneeType.setSCle(CVoyageMissionTacheDonnee.SCLEF_DONNEE_FIN_MISSION_IDMISSIONSUIVANTE);
            oVoyageMissionTacheDonneeType.setSSousCle("");
            oVoyageMissionTacheDonneeType.setSValeur(String.valueOf(idVoyageMissionSuivante));
            oVoyageMissionTacheDonneeType.setSDateHeureSaisie(sDateFormatee);
            oVoyageMissionTacheDonneeType.enregistrer(getContext());
        }

        // Puts the mission back to its initial step, then sends the end-of-step event tagged with
        // this mission's id.
        mission_activity.iEtapeMission = mission_activity.IETAPE_INITIAL;
        // on indique a telimobile que l'etape de fin est terminee
        GDNotificationService.notify(getContext(), "TELIMOBILE_FIN_ETAPE_FIN", Long.valueOf(mission_activity.oVoyageMission.getIdVoyageMission()));
    }


}
