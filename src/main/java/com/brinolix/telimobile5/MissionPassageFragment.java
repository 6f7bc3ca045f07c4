/*
 * Shows a passage mission. onCreateView loads the mission by the id in its arguments, and its
 * position when it has one. It then binds the header and label views to the mission's label and
 * description. Finally it replaces the header with the receipt text and the position's receipt
 * number.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CPosition;
import com.brinolix.telimobile5.data.CVoyage;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;

public class MissionPassageFragment extends Fragment   {

    protected View rootView;
    protected CVoyageMission oVoyageMission;

    protected CPosition m_oPosition;
    protected CVoyage oVoyage;
    protected CVoyageMissionTache oVoyageMissionTache;
    protected TextView  mTextViewEntete, mTextViewLibelle;
    public static Intent oIntent;
    protected LinearLayout mLinearLayoutAvertissement,mLinearLayoutDescriptifPosition;

    protected LayoutInflater inflater;
    protected ViewGroup container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)  {

        this.inflater = inflater;
        this.container = container;

        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.formulairepassage, container, false);
        m_oPosition = new CPosition();
        this.oVoyageMission = new CVoyageMission();
        this.oVoyage = new CVoyage();
        this.oVoyageMissionTache = new CVoyageMissionTache();

        // The arguments must be present here, or getArguments().getLong fails; a missing key gives
        // id 0.
        Long idVoyageMission = getArguments().getLong("idVoyageMission");
        this.oVoyageMission = oVoyageMission.charger(getActivity(), idVoyageMission);
        if (oVoyageMission.getIdPosition() != 0) {
            m_oPosition = m_oPosition.charger(getActivity(), oVoyageMission.getIdPosition());
        }
        // reinitFormulaire first sets the header to the mission label, and the next line
        // overwrites it, so the receipt text is what shows.
        reinitFormulaire();
        mTextViewEntete.setText(getString(R.string.livraison_recep) + m_oPosition.getSNumRecepisse());

      return rootView;
    }


    /**
     * Needs rootView to be inflated first. The header is drawn in a fixed blue-grey colour.
     */
    public void reinitFormulaire() {

        mTextViewEntete = (TextView)rootView.findViewById(R.id.sEntete);
        mTextViewEntete.setTextColor(Color.parseColor("#5c6ead"));

        mTextViewLibelle = (TextView)rootView.findViewById(R.id.sLibelle);
        mLinearLayoutDescriptifPosition = (LinearLayout) rootView.findViewById(R.id.descriptifPosition);
        mTextViewEntete.setText(oVoyageMission.getSLibelle());
        mTextViewLibelle.setText(oVoyageMission.getSDescription());
    }

}
