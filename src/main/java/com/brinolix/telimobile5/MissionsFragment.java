/*
 * Lists every mission returned by MissionsDBAdaptateur.getAllMessage in a ListView whose cell
 * adapter calls back into this fragment. Selecting a mission sends a TELIMOBILE_NAVIGATION
 * notification carrying item 4 and a bundle with idMission, the same key MissionsDetailFragment
 * reads. The back button navigates to the home login screen.
 */
package com.brinolix.telimobile5;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.brinolix.telimobile5.data.CMission;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.ItemParams;
import com.brinolix.telimobile5.ui.ListMissionCellAdapter;
import com.brinolix.telimobile5.ui.MissionCellAdapterDelegate;

import java.util.List;

public class MissionsFragment extends Fragment implements GDNotificationInterface, MissionCellAdapterDelegate {

    private ListView listeMission;

    public MissionsFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mission, container, false);

        listeMission = (ListView)rootView.findViewById(R.id.listeMission);

        Button boutonRetour = (Button)rootView.findViewById(R.id.buttonRetour);
        boutonRetour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TelimobileApplication) getActivity().getApplicationContext()).jouerSonBeep();
                GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", MainActivity.IECRAN_HOME_LOGIN);
            }
        });

        // The list is loaded only when the view is created, so it reflects the database at that
        // moment.
        ajouterListeMission();

        return rootView;
    }

    @Override
    public void receiveNotification(GDNotification notification, Object object) {

    }

    private void ajouterListeMission(){
        MissionsDBAdaptateur mda = new MissionsDBAdaptateur(getActivity());
        List<CMission> tabOMission = mda.getAllMessage();

        // Passing this fragment as the delegate lets a cell tap reach openEchanges.
        listeMission.setAdapter(new ListMissionCellAdapter(getActivity(), tabOMission, this));
    }


    @Override
    public void openEchanges(CMission p_oMission) {
        Bundle oBundle = new Bundle();
        oBundle.putInt("idMission", p_oMission.getIdMission());

        ItemParams item = new ItemParams();
        item.item = 4;
        item.params = oBundle;

        GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", item);
    }
}
