/*
 * Shows the home screen: counts of positions and delivery photos still waiting to be sent, unread
 * missions, a GPS accuracy bar and a line of session details, plus buttons that ask for another
 * screen by posting a "TELIMOBILE_NAVIGATION" notification with a screen number. onCreateView
 * inflates the layout, registers this fragment for "TELIMOBILE_TIMER" notifications and fills the
 * texts once. Each timer notification then moves the global progress bar and reruns updateText on
 * the UI thread. onDestroyView unregisters the same notification object, so the registration lasts
 * only as long as the view.
 */
package com.brinolix.telimobile5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.dbadapter.MissionsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PhotosLivraisonDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PositionsDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.GPSService;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;

public class HomeFragment extends Fragment implements GDNotificationInterface {

	private TextView mPosition, mPhoto, mMission, mInfos, mIMEI;
	private Button oButtonScannerRecepisse, oButtonScannerColis, oButtonMission;
	private ProgressBar mProgress,mProgressAccuracy; // Progression du timer global
	/**
	 * Kept so that the exact object registered in onCreateView can be removed again in
	 * onDestroyView.
	 */
	private GDNotification notification;
	public HomeFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);

		mProgress = (ProgressBar)rootView.findViewById(R.id.ProgressBar01);
		mProgressAccuracy = (ProgressBar)rootView.findViewById(R.id.progressBar1);
		// This fragment is the listener, so timer events reach receiveNotification once the
		// notification is added on the next line.
		notification = new GDNotification("TELIMOBILE_TIMER", this);
		GDNotificationService.addNotification(getActivity(), notification);

		mPosition = (TextView)rootView.findViewById(R.id.sNbPosition);
		mPhoto = (TextView)rootView.findViewById(R.id.sNbPhoto);
		mMission = (TextView)rootView.findViewById(R.id.sMissions);
		oButtonScannerRecepisse = (Button)rootView.findViewById(R.id.ButtonScannerRecepisse);
		oButtonScannerColis = (Button)rootView.findViewById(R.id.ButtonScannerColis);
		oButtonMission = (Button)rootView.findViewById(R.id.ButtonMission);

		int iDimensionBoutons;
		float scale = getResources().getDisplayMetrics().density;

		CPropriete oPropriete = CPropriete.getShared(getActivity());
		// With scanning per parcel enabled, the parcel button is shown and the other two buttons
		// are capped at 95 dp. Otherwise the parcel button is removed from the layout and the
		// other two get 125 dp.
		if(oPropriete.bScanAuColis){
			oButtonScannerColis.setVisibility(View.VISIBLE);
			// Converts dp to pixels, rounding to nearest: at density 2.0, 95 * 2 + 0.5 = 190.5
			// truncates to 190 px, and the 125 dp case gives 250 px.
			iDimensionBoutons = (int) (95 * scale + 0.5f);
			oButtonScannerRecepisse.setMaxHeight(iDimensionBoutons);
			oButtonScannerRecepisse.setMaxWidth(iDimensionBoutons);
			oButtonMission.setMaxHeight(iDimensionBoutons);
			oButtonMission.setMaxWidth(iDimensionBoutons);
		}
		else{
			oButtonScannerColis.setVisibility(View.GONE);
			iDimensionBoutons = (int) (125 * scale + 0.5f);
			oButtonScannerRecepisse.setMaxHeight(iDimensionBoutons);
			oButtonScannerRecepisse.setMaxWidth(iDimensionBoutons);
			oButtonMission.setMaxHeight(iDimensionBoutons);
			oButtonMission.setMaxWidth(iDimensionBoutons);
		}

		mIMEI = (TextView)rootView.findViewById(R.id.sNumImei);
		mInfos = (TextView)rootView.findViewById(R.id.sInfos);
		// Runs only after every view is looked up, because updateText writes into mInfos, mIMEI
		// and the counter views, and may change oButtonMission.
		this.updateText();

		oButtonScannerRecepisse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				// Each navigation button plays the beep, then posts the target screen constant;
				// the screen change is done by whoever receives the notification.
				GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_LIVRAISON));
			}
		});

		oButtonScannerColis.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_SCANNER_COLIS));
			}
		});

		oButtonMission.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_MISSIONS));
			}
		});

		// Click sur le bouton quitter
		rootView.findViewById(R.id.ButtonQuitter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				try
				{
					// Demande confirmation avant de quitter
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle(getString(R.string.quitter_title));
					alertDialog.setMessage(getString(R.string.quitter_message));
					// Confirming writes the disconnection to the journal and the log, deletes the
					// session, then posts "TELIMOBILE_KILL" with no payload.
					alertDialog.setPositiveButton(getResources().getString(R.string.oui),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// On creer une entree dans le journal
							GDLog.writeLog(getActivity(), getString(R.string.deconnexion));

							CLog.logger(getString(R.string.end_application)+"2",getActivity());
							CSession.supprimer(getActivity());
							GDNotificationService.notify(getActivity(), "TELIMOBILE_KILL", null);
						} });
					alertDialog.setNegativeButton(getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Refusing only closes the dialog; the session is left as it was.
							dialog.cancel();
						} });
					// Show Alert Message
					alertDialog.show();
				}
				catch (Throwable e) { GDLog.e(e); e.printStackTrace(); }
			}
		});				

		// Click sur le bouton Parametres
		rootView.findViewById(R.id.ButtonPreferences).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_PREFERENCES));
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the same instance added in onCreateView.
		GDNotificationService.removeNotification(getActivity(), this.notification);
	}

	/**
	 * Acts only on the timer notification carrying an Integer; other names or payload types are
	 * ignored. The bar is updated on the calling thread, while the text refresh is posted to the
	 * UI thread.
	 */
	public void receiveNotification(GDNotification notification, Object obj)
	{
		// Timer
		if (notification.isNotification("TELIMOBILE_TIMER") && obj instanceof Integer)
		{
			mProgress.setProgress((Integer) obj);

			//rafraichir les info pour progressaccuracy
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					updateText();
				} });
		}
	}

	private void updateText(){

		CPropriete oPropriete = CPropriete.getShared(getActivity());


		// The accuracy bar is shown only when GPS is enabled and the level is non-zero. Below 50
		// it is tinted red, from 50 to 76 yellow, and from 77 up green; for example, 60 gives
		// yellow.
		int iNiveauPrecision = GPSService.getINiveauPrecision();
		if(GPSService.isGPSEnable() && iNiveauPrecision!=0){
			mProgressAccuracy.setVisibility(View.VISIBLE);
			mProgressAccuracy.setProgress(iNiveauPrecision);
			if(iNiveauPrecision<50){
				// SRC_IN keeps the drawable's shape and paints it in the given ARGB colour.
				mProgressAccuracy.getProgressDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_IN);
			}else if(iNiveauPrecision<77){
				mProgressAccuracy.getProgressDrawable().setColorFilter(0xFFFFFF00, PorterDuff.Mode.SRC_IN);
			}else{
				mProgressAccuracy.getProgressDrawable().setColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_IN);
			}
		}else{
			mProgressAccuracy.setVisibility(View.GONE);
		}
		int ipAddress=0;
		// If reading the Wi-Fi info fails, ipAddress stays 0, which formatIpAddress shows as
		// 0.0.0.0.
		try {
			// ----- Ip address
			WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ipAddress = wifiInfo.getIpAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String sInfos = "";

		CSession oSession = CSession.getShared(getActivity());
		// The session is loaded only when no tour is held yet. If it is still missing after
		// loading, the unknown-tour string is used. The result reads tour / user id / IP /
		// version.
		if (oSession.tournee == null) oSession.charger(getActivity());
		if (oSession.tournee != null)
			sInfos += oSession.tournee.getIntitule(); else
				sInfos += getString(R.string.unknown_tour);
		sInfos += " / ";
		sInfos += oSession.idUtilisateur;
		sInfos += " / ";
		sInfos += Formatter.formatIpAddress(ipAddress);
		sInfos += " / " + CPropriete.VERSION_TELIMOBILE;
		mInfos.setText(sInfos);
		mIMEI.setText(oPropriete.sNumeroTelephone);

		PositionsDBAdaptateur pda = new PositionsDBAdaptateur(getActivity());
		if (mPosition != null)
		{
			String sValeur = this.getString(R.string.position);
			// Counts positions whose transmitted flag is "N". The "s" is added only above one, and
			// the number is put in front: 3 gives "3" + position word + "s" + waiting suffix,
			// while 0 stays singular.
			int iNb = pda.getNbEntryWithTransmis("N");
			if (iNb > 1) sValeur += "s";
			sValeur += getString(R.string.en_attente);
			sValeur = iNb + sValeur;
			mPosition.setText(sValeur);
		}

		if(mPhoto != null)
		{
			PhotosLivraisonDBAdaptateur oPhotosLivraisonDBAdaptateur = new PhotosLivraisonDBAdaptateur(getActivity());
			// Photos are counted by their header's transmitted flag being "N", with the same
			// plural rule as positions.
			int iNb = oPhotosLivraisonDBAdaptateur.getNbEntryWithEnteteTransmis("N");

			String sValeurPhoto = String.valueOf(iNb) + getString(R.string.photo);
			if(iNb > 1) sValeurPhoto += "s";
			sValeurPhoto += getString(R.string.en_attente);
			mPhoto.setText(sValeurPhoto);			
		}

		MissionsDBAdaptateur mda = new MissionsDBAdaptateur(getActivity());
		if (mMission != null)
		{
			String sValeur = getString(R.string.mission);
			// Counts unread missions for the argument "1". At least one unread mission switches
			// the mission button to the alert background.
			int iNb = mda.getINbMissionNonLu("1");
			if (iNb > 1) sValeur += "s";
			sValeur += " ";
			sValeur = iNb + sValeur;
			mMission.setText(sValeur);

			if (iNb > 0) oButtonMission.setBackgroundResource(R.drawable.bouton_missionalerte);
		}
	}
}
