/*
 * Lists every mission of the session's current trip with a progress summary. Each resume recreates
 * and reloads the mission and task objects from static ids, recounts done and total missions
 * through the trip's next mission, and rebinds the list adapter. The adapter gets this activity as
 * its delegate, plus a flag telling whether the launching intent carried a bFromNotification
 * extra.
 */
package com.brinolix.telimobile5;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.ui.CVoyageMissionCellAdapterDelegate;
import com.brinolix.telimobile5.ui.ItemParams;
import com.brinolix.telimobile5.ui.ListVoyageMissionCellAdapter;
import com.brinolix.telimobile5.ui.core.SecurityActivity;

import java.util.List;

public class voyagemission_activity extends SecurityActivity implements GDNotificationInterface, View.OnClickListener, AdapterView.OnItemSelectedListener,
		CVoyageMissionCellAdapterDelegate {
	private static final int REQUEST_TAKE_PHOTO = 0;
	static private String mSPhotoPath = "";

	/**
	 * These are not set from the intent here; reinit resets them to 0, and chargerMembres loads
	 * with whatever they hold.
	 */
	private static Long m_idVoyageMission = new Long(0);
	private static Long m_idVoyageMissionTache = new Long(0);
	private static int m_iTypePhoto = 0;
	private static int m_iTypePhotoDefaut = 0;

	public Spinner oSelectTypeImage;
	public TextView oText1;
	public TextView oText2;
	public TextView osTxtRealisation;
	public Button oBoutonAjouter;
	private CVoyageMission m_oVoyageMission;
	private CVoyageMissionTache m_oVoyageMissionTache;
	public ListView oListeVoyageMission;
	
	public void initialiser() {
		System.out.println("JM: voyagemission_activy initialiser");

		m_oVoyageMission = new CVoyageMission();
		m_oVoyageMissionTache = new CVoyageMissionTache();
	}

	/**
	 * Must run after initialiser, which provides the objects whose charger is called.
	 */
	public void chargerMembres() {
		m_oVoyageMission = m_oVoyageMission.charger(this, voyagemission_activity.m_idVoyageMission);
		m_oVoyageMissionTache = m_oVoyageMissionTache.charger(this, voyagemission_activity.m_idVoyageMissionTache);
	}
	

	
	private void ajouterListeVoyageMission() {
		initialiser();
		chargerMembres();
		chargerFormulaire();
		
		// The flag is true when the extras hold a non-null bFromNotification value. A missing
		// bundle or key throws on getExtras or toString, and the catch turns it false; only
		// presence is tested, never the value.
		Boolean bFromNotification = true;
		try
		{
			String bFromNotificationTmp = getIntent().getExtras().get("bFromNotification").toString();
			
			
		}
		catch(Exception e)
		{
			bFromNotification = false;
		}
		
		CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(getApplicationContext());
		// The list comes from the database for the session's trip id, not from the objects
		// chargerMembres loaded.
		List<CVoyageMission> tabOVoyageMission2 = oVoyageMissionDBAdaptateur.getTabVoyageMissionPour(CSession.getShared(getApplicationContext()).idVoyage);
		
		
		
		oListeVoyageMission.setAdapter(new ListVoyageMissionCellAdapter(this, tabOVoyageMission2, this, bFromNotification));
	}
	
	

	@Override
	public void receiveNotification(GDNotification notification, Object obj) {

	}

	
	@Override
	public void onResume() {
		System.out.println("JM: photoActivity onResume");
		super.onResume();
		initialiser();
		chargerMembres();
		chargerFormulaire();
		ajouterListeVoyageMission();
	}

	public static void reinit() {
		voyagemission_activity.m_idVoyageMission = new Long(0);
		voyagemission_activity.m_idVoyageMissionTache = new Long(0);
		
	}

	

	public void chargerFormulaire() {
		oListeVoyageMission = ((ListView) getWindow().getDecorView().getRootView().findViewById(R.id.listeVoyageMission));
		osTxtRealisation = ((TextView) getWindow().getDecorView().getRootView().findViewById(R.id.sTxtRealisation));
		
		

		CVoyageMission oVoyageMission = new CVoyageMission();
		// Both counts are obtained through the trip's next mission object.
		oVoyageMission = oVoyageMission.chargerProchaineMission(getApplicationContext(),CSession.getShared(getApplicationContext()).idVoyage);	

		int iNbMission = oVoyageMission.getINbVoyageMission(this);
		int iNbMissionNonRealisee = oVoyageMission.getINbVoyageMissionNonRealisee(this);
		Integer iPourcentage = new Integer(0);	
		if(iNbMission != 0)
		{
			// This is a truncated integer percentage: e.g. 10 missions with 3 not done gives
			// (7*100)/10 = 70, shown as "( 7/10 - 70% )", and 2 of 3 done gives 66. The zero check
			// prevents division by zero.
			iPourcentage = ((iNbMission-iNbMissionNonRealisee)*100)/iNbMission;
		}
		
		
		
		
		String sInfosTournee;
		if(iNbMission != 0)
		{
			sInfosTournee =  "( "+(iNbMission-iNbMissionNonRealisee)+"/"+iNbMission+" - "+iPourcentage+"% )";
		}
		else
		{
			// When no missions are counted, the load-error string is shown in place of the
			// progress.
			sInfosTournee =  getString(R.string.erreur_de_chargement);
		}
		
		osTxtRealisation.setText(""+sInfosTournee);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listemission);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void onCreateSecurity(Bundle savedInstanceState) {

	}

	/**
	 * Delegate callback from the mission list; logs the tapped mission's id and puts it, narrowed
	 * to int, into a bundle.
	 */
	@Override
	public void openEchanges(CVoyageMission oVoyageMission) {

		GDLog.trace_ENREGISTREMENT_AUTRE("ERREUR ==============> " + String.valueOf(oVoyageMission.getIdVoyageMission()));
		
		Bundle oBundle = new Bundle();
		oBundle.putInt("idVoyageMission", (int) oVoyageMission.getIdVoyageMission());
		
		ItemParams oItemParams = new ItemParams();
	}

	

}
