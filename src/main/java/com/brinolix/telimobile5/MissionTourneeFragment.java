/*
 * Shows one voyage mission's summary page: onCreateView loads the mission chosen by the
 * idVoyageMission argument, and its position when it has one, and initialiserFormulaire binds the
 * views and sets up the start button from that mission's business status. actualiserFormulaire
 * then fills a three-by-three grid of counts, weights and handling units per position type for the
 * session's voyage, along with mission and task totals, and shows the zone chosen by the iNumPage
 * argument. The start button either reopens a finished mission for viewing, launches the
 * configured scanner, or opens the mission screen. initialiserFormulaire reads rootView and
 * oVoyageMission, so it must run after onCreateView.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.debug.GDLog;

/**
 * Fragment de tournee Principale
 *
 */
public class MissionTourneeFragment extends FragmentBrinolix implements View.OnClickListener {

    /**
     * The title shows the mission's rank, and the other two show the mission and task totals
     * followed by their unit labels.
     */
    protected TextView mTextViewTitreMission, mTextViewNbMission, mTextViewNbMissionTache;
    /**
     * Grid cells are named row then column: row 1 holds counts, row 2 weights and row 3 handling
     * units, and columns 1, 2 and 3 hold position types 3 (delivery), 4 (pick-up) and 5
     * (collection).
     */
    protected TextView mTextView11;
    protected TextView mTextView12;
    protected TextView mTextView13;
    protected TextView mTextView21;
    protected TextView mTextView22;
    protected TextView mTextView23;
    protected TextView mTextView31;
    protected TextView mTextView32;
    protected TextView mTextView33;
    protected Button oButtonDebuter;
    protected ImageButton oButtonCarte2;
    protected Button oButtonCarte;
    /**
     * For pages 0 to 2, traiterPager shows exactly one of these three zones and hides the other
     * two.
     */
    protected LinearLayout zoneAvertissement;
    protected LinearLayout zoneGps;
    protected LinearLayout zoneResume;
    protected RelativeLayout mLinearLayoutAction;

    /**
     * Stays a fresh, empty CPosition unless the loaded mission has an idPosition above zero.
     */
    protected CPosition m_oPosition;
    /**
     * This is the mission the start button acts on; onCreateView replaces it with the loaded one.
     */
    protected CVoyageMission oVoyageMission;

    public static Intent oIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.formulairetournee, container, false);

        oVoyageMission = new CVoyageMission();
        m_oPosition = new CPosition();

        Long idVoyageMission = null;
        // getLong returns 0 when the key is absent, so a missing key and missing arguments both
        // lead to loading id 0.
        if (getArguments() != null) {
            // On charge l'objet CVoyageMission à partir de la base, grâce à son id
            idVoyageMission = getArguments().getLong("idVoyageMission");
        } else {
            idVoyageMission = 0L;
        }

        if (idVoyageMission != null) {
            // charger returns the loaded instance, which replaces the placeholder; the position is
            // looked up only when the mission references one.
            oVoyageMission = oVoyageMission.charger(getContext(), idVoyageMission);
            if (oVoyageMission.getIdPosition() > 0) {
                m_oPosition = m_oPosition.charger(getContext(), oVoyageMission.getIdPosition());
            }
        }

        return rootView;
    }

    @Override
    public void actualiserFormulaire() {
        // Refreshes the grid and counters first, then sets zone visibility for the current page.
        setSFormulairePosition();
        traiterPager();
    }

    @Override
    public void onResume() {
        // Cleared before the base onResume runs, so the base class sees the flag as false.
        bAvecNotification = false;
        super.onResume();
    }

    public void setSFormulairePosition() {

        // Totals come from the session's current voyage, not from oVoyageMission, so every page of
        // one voyage shows the same figures.
        long idVoyage = CSession.getShared(getContext()).idVoyage;
        // recuperations nb livraisons
        mTextView11.setText(String.valueOf(CPosition.getINbPosition(getContext(), idVoyage, 3L)));

        // recuperations nb enlevements
        mTextView12.setText(String.valueOf(CPosition.getINbPosition(getContext(), idVoyage, 4L)));

        // recuperations nb ramasses
        mTextView13.setText(String.valueOf(CPosition.getINbPosition(getContext(), idVoyage, 5L)));

        // recuperations poids livraison
        Integer iPoidsLivraison = CPosition.getFPoidsCumulPositions(getContext(), idVoyage, 3L).intValue();
        // recuperations poids enlevement
        Integer iPoidsEnlevement = CPosition.getFPoidsCumulPositions(getContext(), idVoyage, 4L).intValue();
        // recuperations poids ramasse
        Integer iPoidsRamasse = CPosition.getFPoidsCumulPositions(getContext(), idVoyage, 5L).intValue();

        // intValue drops any fractional part before display, so a cumulative weight of 12.9 shows
        // as 12.
        mTextView21.setText(String.valueOf(iPoidsLivraison));
        mTextView22.setText(String.valueOf(iPoidsEnlevement));
        mTextView23.setText(String.valueOf(iPoidsRamasse));

        // recupération nb UM livraison
        mTextView31.setText(String.valueOf(CPosition.getINbUmCumulPositions(getContext(), idVoyage, 3L)));

        // recupération nb UM enlevement
        mTextView32.setText(String.valueOf(CPosition.getINbUmCumulPositions(getContext(), idVoyage, 4L)));

        // recupération nb UM ramasse
        mTextView33.setText(String.valueOf(CPosition.getINbUmCumulPositions(getContext(), idVoyage, 5L)));


        // The mission and task totals and the rank are read through mission_activity's static
        // oVoyageMission, not this fragment's own mission.
        int iNbMission = mission_activity.oVoyageMission.getINbVoyageMission(getContext());
        int iNbMissionTache = mission_activity.oVoyageMission.getINbVoyageMissionTache(getContext());
        // The task total that is shown comes from CVoyageMissionTache and replaces the count read
        // on the line above.
        iNbMissionTache = CVoyageMissionTache.getINbVoyageMissionTache(getContext());

        mTextViewNbMission.setText("" + iNbMission + getString(R.string.missions));
        mTextViewNbMissionTache.setText("" + iNbMissionTache + getString(R.string.taches));

        // An order of 1000 makes the title show the mission total. Otherwise the zero-based order
        // is shown plus one, so order 0 displays as 1.
        if (mission_activity.oVoyageMission.getIOrdre() == 1000L) {
            mTextViewTitreMission.setText("" + iNbMission);
        } else {
            mTextViewTitreMission.setText("" + (mission_activity.oVoyageMission.getIOrdre() + 1));
        }
    }

    @Override
    public void initialiserFormulaire() {

        // Needs rootView from onCreateView; actualiserBoutonsAction at the end also reads the
        // oVoyageMission loaded there.
        mTextViewTitreMission = (TextView) rootView.findViewById(R.id.textViewMission);
        mTextViewNbMission = (TextView) rootView.findViewById(R.id.sNbMission);
        mTextViewNbMissionTache = (TextView) rootView.findViewById(R.id.sNbMissionTache);

        mLinearLayoutAction = (RelativeLayout) rootView.findViewById(R.id.ligneAction);

        zoneResume = (LinearLayout) rootView.findViewById(R.id.zoneResume);
        zoneAvertissement = (LinearLayout) rootView.findViewById(R.id.zoneAvertissement);
        zoneGps = (LinearLayout) rootView.findViewById(R.id.zoneGps);

        mTextView11 = (TextView) rootView.findViewById(R.id.mTextView11);
        mTextView12 = (TextView) rootView.findViewById(R.id.mTextView12);
        mTextView13 = (TextView) rootView.findViewById(R.id.mTextView13);

        mTextView21 = (TextView) rootView.findViewById(R.id.mTextView21);
        mTextView22 = (TextView) rootView.findViewById(R.id.mTextView22);
        mTextView23 = (TextView) rootView.findViewById(R.id.mTextView23);

        mTextView31 = (TextView) rootView.findViewById(R.id.mTextView31);
        mTextView32 = (TextView) rootView.findViewById(R.id.mTextView32);
        mTextView33 = (TextView) rootView.findViewById(R.id.mTextView33);

        oButtonDebuter = (Button) rootView.findViewById(R.id.Debuter);
        oButtonCarte2 = (ImageButton) rootView.findViewById(R.id.carte);
        // Both buttons route to onClick, which dispatches on the view id.
        oButtonCarte2.setOnClickListener(this);

        oButtonDebuter.setOnClickListener(this);

        actualiserBoutonsAction();

    }

    @Override
    public void onClick(View view) {
        Intent myIntent;
        switch (view.getId()) {
            case R.id.Debuter:
                // A finished mission opens mission_activity in consultation mode, with
                // bConsultation passed as the string "1".
                if (oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE) {
                    GDLog.trace_LIFECYCLE(("OK LE STATUT METIERS (" + oVoyageMission.getIdVoyageMission() + ") EST TERMINE"));
                    ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                    myIntent = new Intent(getActivity(), mission_activity.class);
                    myIntent.putExtra("bConsultation", "1");
                    myIntent.putExtra("idVoyageMission", oVoyageMission.getIdVoyageMission());
                    getActivity().startActivity(myIntent);
                } else if (oVoyageMission.getBScannerPourDebuter(getContext())) {
                    ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                    // classe du lecteur selon la configuration
                    Class oClass = CPropriete.getLecteurClass(getActivity());
                    // The reader activity class depends on configuration. It is started for a
                    // result with request code 0, so the result is returned to this fragment.
                    startActivityForResult(new Intent(getActivity(), oClass), 0);
                } else {
                    ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                    // Otherwise the mission screen is started from the clicked view's context,
                    // with only the mission id.
                    myIntent = new Intent(view.getContext(), mission_activity.class);
                    myIntent.putExtra("idVoyageMission", oVoyageMission.getIdVoyageMission());
                    view.getContext().startActivity(myIntent);
                }
                break;
            case R.id.carte:
                // The map button only shows a message.
                GDLog.grillToast(getContext(), getString(R.string.msg_current_development));
                break;
            default:
                break;
        }
    }

    private void traiterPager() {
        int iNumPage;
        // The page index comes from the arguments; with no arguments, -1 reaches the default
        // branch and every zone keeps its layout visibility.
        if (getArguments() != null) {
            iNumPage = getArguments().getInt("iNumPage");
        } else {
            iNumPage = -1;
        }
        GDLog.trace_COMMUNICATION_SERVEUR("PAGE DANS MISSIONLIVRAISON : " + iNumPage);
        switch (iNumPage) {
            case 0: // Resume
                mLinearLayoutAction.setVisibility(View.GONE);
                zoneAvertissement.setVisibility(View.GONE);
                zoneGps.setVisibility(View.GONE);
                zoneResume.setVisibility(View.VISIBLE);
                break;
            case 1: // avertissement
                mLinearLayoutAction.setVisibility(View.GONE);
                zoneGps.setVisibility(View.GONE);
                zoneResume.setVisibility(View.GONE);
                zoneAvertissement.setVisibility(View.VISIBLE);
                break;
            case 2: // GPS
                mLinearLayoutAction.setVisibility(View.GONE);
                zoneGps.setVisibility(View.VISIBLE);
                zoneResume.setVisibility(View.GONE);
                zoneAvertissement.setVisibility(View.GONE);
                break;
            // Page 3 hides only the action row; the three zones keep their layout visibility.
            case 3:
                mLinearLayoutAction.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Button state follows the business status: abandoned by phone or by TMS deactivates the
     * button, finished turns it into a grey view button, and any other status labels it scan or
     * start.
     */
    public void actualiserBoutonsAction() {
        if (oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__ABANDONNE_TELEPHONE || oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__ABANDONNE_TMS) {
            oButtonDebuter.setActivated(false);
            oButtonDebuter.setFocusable(false);
        } else if (oVoyageMission.getIStatutMetier() == CVoyageMission.ISTATUT_METIER__TERMINE) {
            oButtonDebuter.setActivated(true);
            oButtonDebuter.setFocusable(true);
            oButtonDebuter.setText(getString(R.string.consulter));
            oButtonDebuter.setBackgroundResource(R.drawable.boutongris);
            oButtonDebuter.setOnClickListener(this);
        } else {
            // The label matches the branch onClick will take, because both test
            // getBScannerPourDebuter.
            if (oVoyageMission.getBScannerPourDebuter(getContext())) {
                oButtonDebuter.setText(getString(R.string.scanner));
            } else {
                oButtonDebuter.setText(getString(R.string.debuter));
            }
            oButtonDebuter.setOnClickListener(this);
        }
    }


}
