/*
 * Shows one mission's title, designation and editable reply, loaded by the idMission argument, and
 * sets up two action buttons according to the mission's status. Statuses 1 and 2 get either
 * accept/refuse or reply/close, status 3 gets carried-out/not-carried-out, and statuses 4 to 6 get
 * only a close button, with the reply locked. Each saving action copies the typed reply into the
 * mission, sets its status where relevant, calls setBEnvoi(false), stores the mission, and then
 * returns to the missions screen through a TELIMOBILE_NAVIGATION notification. Opening a mission
 * that is still in ENVOYE status marks it LU and saves it immediately.
 */
package com.brinolix.telimobile5;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinolix.telimobile5.data.CMission;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

public class MissionsDetailFragment extends Fragment implements GDNotificationInterface {

    private Button button1;
    private Button button2;
    private CMission mission;
    /**
     * Holds the reply text, starting from the mission's stored reply and updated as typed; every
     * action button saves this value.
     */
    private String sMessageRetourEnCours = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_detail_mission, container, false);

        button1 = (Button) rootView.findViewById(R.id.button1);
        button2 = (Button) rootView.findViewById(R.id.button2);

        // Arguments must be present; a missing idMission key reads as 0.
        int idMission = getArguments().getInt("idMission");

        mission = new CMission();
        // charger takes the id as a string. When it returns false, the view is returned with no
        // content and no button setup.
        if(mission.charger("" + idMission, getActivity())) {
            ((TextView) rootView.findViewById(R.id.sTitre)).setText(mission.getSTitre());
            ((TextView) rootView.findViewById(R.id.sDesignation)).setText(mission.getSDesignation());
            ((TextView) rootView.findViewById(R.id.sMessageRetour)).setText(mission.getSMessageRetour());
            // Seeds the pending reply so that a button pressed without typing saves the stored
            // text unchanged.
            sMessageRetourEnCours = mission.getSMessageRetour();

            ((TextView) rootView.findViewById(R.id.sMessageRetour)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the final text is needed, so the other two callbacks do nothing.
                    sMessageRetourEnCours = s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

            });

            ((TextView) rootView.findViewById(R.id.supprimer)).setVisibility(View.GONE);

            // A status outside 1 to 6 leaves both buttons as the layout defines them, with no
            // listeners.
            switch (mission.getIStatut()) {
                case 1:
                case 2:
                    button1.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.sMessageRetour)).setEnabled(true);
                    modifierBoutonLu(mission);
                    break;
                case 3:
                    button1.setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.sMessageRetour)).setEnabled(true);
                    modifierBoutonAcceptee(mission);
                    break;
                case 4:
                case 5:
                case 6:
                    // Final statuses hide the first button and lock the reply, leaving only the
                    // close action.
                    button1.setVisibility(View.GONE);
                    ((TextView) rootView.findViewById(R.id.sMessageRetour)).setEnabled(false);
                    modifierBoutonFin(mission);
                    break;
            }
            // Runs after the button setup, so the buttons reflect the status as loaded, not the LU
            // status set here.
            if (mission.getIStatut() == CMission.ENVOYE) {
                mission.setIStatut(CMission.LU);
                mission.setBEnvoi(false);
                mission.enregistrer(getActivity());
            }
        }

        return rootView;
    }

    /**
     * Notifications received here are ignored.
     */
    @Override
    public void receiveNotification(GDNotification notification, Object object) {

    }

    private void modifierBoutonFin(CMission oMission) {
        // Close only navigates back and saves nothing.
        button2.setText(getString(R.string.fermer));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_MISSIONS);
            }
        });
    }

    private void modifierBoutonAcceptee(CMission oMission) {
        button1.setText(getString(R.string.msg_mission_carry_out));
        button2.setText(getString(R.string.msg_mission_unimplemented));

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                try {
                    // The status and reply are set before the save. Navigation happens only if
                    // enregistrer does not throw; otherwise the exception is logged and the screen
                    // stays open.
                    mission.setIStatut(CMission.REALISE);
                    mission.setSMessageRetour(sMessageRetourEnCours);
                    mission.setBEnvoi(false);
                    mission.enregistrer(getActivity());
                    GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_MISSIONS);

                } catch (Throwable e) {
                    GDLog.e(e);
                    e.printStackTrace();
                }
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                try {
                    // Same save sequence as carried out, but with the not-carried-out status.
                    mission.setIStatut(CMission.NON_REALISE);
                    mission.setBEnvoi(false);
                    mission.setSMessageRetour(sMessageRetourEnCours);
                    mission.enregistrer(getActivity());
                    GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_MISSIONS);
                } catch (Throwable e) {
                    GDLog.e(e);
                    e.printStackTrace();
                }
            }
        });
    }

    private void modifierBoutonLu(CMission oMission) {

        // The mission's notification flag decides between an accept/refuse choice and a plain
        // reply/close pair.
        if(oMission.getBNotification()){
            button1.setText(getString(R.string.accepter));
            button2.setText(getString(R.string.refuser));

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                    try {
                        // Accept and refuse store the reply together with the new status, then
                        // return to the list.
                        mission.setIStatut(CMission.ACCEPTER);
                        mission.setSMessageRetour(sMessageRetourEnCours);
                        mission.setBEnvoi(false);
                        mission.enregistrer(getActivity());
                        GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_MISSIONS);
                    } catch (Throwable e) {
                        GDLog.e(e);
                        e.printStackTrace();
                    }
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                    try {
                        mission.setIStatut(CMission.REFUSER);
                        mission.setBEnvoi(false);
                        mission.setSMessageRetour(sMessageRetourEnCours);
                        mission.enregistrer(getActivity());
                        GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_MISSIONS);
                    } catch (Throwable e) {
                        GDLog.e(e);
                        e.printStackTrace();
                    }
                }
            });
        }else{
            button1.setText(getString(R.string.repondre));
            button2.setText(getString(R.string.fermer));

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                    try {
                        // Reply saves the text without changing the status.
                        mission.setSMessageRetour(sMessageRetourEnCours);
                        mission.setBEnvoi(false);
                        mission.enregistrer(getActivity());
                        GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_MISSIONS);
                    } catch (Throwable e) {
                        GDLog.e(e);
                        e.printStackTrace();
                    }
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                    try {

                        // Close here discards any typed reply and only navigates.
                        GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_MISSIONS);
                    } catch (Throwable e) {
                        GDLog.e(e);
                        e.printStackTrace();
                    }
                }
            });

        }

    }
}
