/*
 * Shows the app preferences, here a single checkbox for keeping the torch on while scanning with
 * the camera, backed by the shared CPropriete instance. Ticking the box updates the field and
 * writes the properties to the database at once. The quit button saves again and then navigates to
 * the home login screen.
 */
package com.brinolix.telimobile5;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

public class PreferencesFragment extends Fragment {

    private LayoutInflater mInflater;
    private CPropriete oPropriete;

    private CheckBox oCheckBoxTorcheCamera;

    public PreferencesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate, before onCreateView reads it to set the checkbox's initial state.
        oPropriete = CPropriete.getShared(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preferences, container, false);
        mInflater = inflater;

        Button oButtonRetour = (Button) rootView.findViewById(R.id.QuitterButton);
        oButtonRetour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                // Saves before navigating, so the stored properties match the screen when it is
                // left.
                CPropriete.enregistrerEnBdd(getActivity());
                GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_HOME_LOGIN);
            }
        });

        oCheckBoxTorcheCamera = (CheckBox) rootView.findViewById(R.id.checkBoxTorcheCamera);
        oCheckBoxTorcheCamera.setChecked(oPropriete.bScanCameraAvecLumiereAllumee);
        oCheckBoxTorcheCamera.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                // Reads the checked state after the click, so the stored value matches what the
                // checkbox shows.
                oPropriete.bScanCameraAvecLumiereAllumee = ((CheckBox) v).isChecked();
                CPropriete.enregistrerEnBdd(getActivity());
            }
        });

        return rootView;
    }
}
