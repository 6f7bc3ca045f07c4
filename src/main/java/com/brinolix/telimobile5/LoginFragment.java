/*
 * Drives the login screen: it builds the form, authenticates a user by password against the local
 * user table and opens the session, then either goes straight to the trip screen or loads a trip
 * first. Which trip inputs appear depends on the identification mode and on whether a web-service
 * URL is set: either a scanned or typed numeric trip id, or a trip code with an index and a date.
 * Before logging in, the connect button retries missions still waiting to be transmitted and
 * cleans up leftover photos. chargerTourneeIndice and chargerTournee turn negative web-service
 * result codes into toasts; on success they fill MainActivity.m_oVoyageEnCours, the application's
 * tracked trip id and the session through initialiserSessionPourVoyage. Screen changes are
 * requested by posting GDNotificationService notifications, not by swapping fragments here.
 */
package com.brinolix.telimobile5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPermission;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.data.CVoyage;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.data.Tournee;
import com.brinolix.telimobile5.data.Utilisateur;
import com.brinolix.telimobile5.dbadapter.CVoyageDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.CVoyageMissionDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.TourneesDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.UtilisateursDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.exception.UserNotFoundException;
import com.brinolix.telimobile5.lecteur.CaptureActivity;
import com.brinolix.telimobile5.services.BackgroundJobService;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.tools.ImportPhoto;
import com.brinolix.telimobile5.ui.core.ClientConfig;
import com.brinolix.telimobile5.ui.core.CoreFragment;
import com.brinolix.telimobile5.ui.core.TelimobileClientLogo;
import com.brinolix.telimobile5.webservices.CTMSContenuTournee;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Also acts as the key listener of the password field, so pressing Enter there logs in without
 * going through the connect button.
 */
public class LoginFragment extends CoreFragment implements View.OnKeyListener{
	
	/**
	 * Request code passed by takeCB to the reader activity and checked again in onActivityResult.
	 */
	private static final int REQUEST_TAKE_CODE = 1;
	
	/**
	 * The parent activity, which supplies oPropriete and holds m_oVoyageEnCours; onCreateView and
	 * both loaders fetch it again from getActivity() when it is still null.
	 */
	private MainActivity m_oActivity;
	private EditText mPassword;
	private EditText mTournee;
	private EditText mCodeTournee;
	/**
	 * Trip index for the code+index+date mode, pre-filled with "1" in onCreateView.
	 */
	private EditText mCodeTourneeIndice;
	/**
	 * Holds the chosen date as dd/MM/yyyy; it is set only by onCreateView and the date picker, and
	 * the connect handler slices it by fixed character positions.
	 */
	private EditText mDate;
 
	private TextView oTextViewPermission;
	private Button mBoutonConnexion;
	private Button mBoutonQuitter;
	private ImageButton mBoutonTournee;
	private ImageView oView1;
	private ImageView oView2;
	private ImageView oView3;
	private ImageView oView4;
	private TextView oTexteVersionCode;
	private TextView oTitreUtilisateur;
	private TextView oTitreTournee;

	private LinearLayout oLinearLayoutCabTournee;
	private LinearLayout oLinearLayoutCodeTourneeIndice;
	private LinearLayout oLinearLayoutDate;
	private DatePickerDialog datePickerDialog;

	public LoginFragment() {
		m_oActivity = (MainActivity)getActivity();
	}

	/**
	 * Runs again each time the view is inflated, so directories, listeners and the default date
	 * are rebuilt every time the login screen is shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The directories are removed before they are recreated, on every inflation of this view.
		CPropriete.supprimerRepertoires();
		CPropriete.creerRepertoires();
		CPropriete oPropriete = CPropriete.getShared(getActivity());
		// A non-empty URL sets the static ImportPhoto flag to true; an empty URL leaves whatever
		// value the flag already had.
		if (!oPropriete.sWsUrl.equals("")) ImportPhoto.bVersion2 = true;
		View rootView = inflater.inflate(R.layout.fragment_menu, container, false);	
		ImageView oLogoClient = (ImageView)rootView.findViewById(R.id.imageView11);
		TelimobileClientLogo.setImageView(getActivity(), oLogoClient, "NAME");
		((TextView)rootView.findViewById(R.id.sNumImei)).setText(CPropriete.getShared(getActivity()).sNumeroTelephone);
		((TextView)rootView.findViewById(R.id.sUrl)).setText(CPropriete.getSUrl(getActivity()));

		mPassword = (EditText) rootView.findViewById(R.id.EditPassword);
		mPassword.setOnKeyListener(this);
		updateViewKeyboard(rootView.findViewById(R.id.linearLayout1));

		oTextViewPermission = (TextView) rootView.findViewById(R.id.sMessagePermission);		
		mTournee = (EditText)rootView.findViewById(R.id.EditTournee);		
		mCodeTournee = (EditText)rootView.findViewById(R.id.EditTournee2);		
		mCodeTourneeIndice = (EditText)rootView.findViewById(R.id.EditTourneeIndice);
		mDate = (EditText)rootView.findViewById(R.id.EditDate);


		// Today's date in the same dd/MM/yyyy layout the picker writes, so the substring offsets
		// in the connect handler match both sources.
		String timeStamp = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		mDate.setText(timeStamp);

		mCodeTourneeIndice.setText("1");

		// Not focusable, so the soft keyboard never opens for this field; a click opens the date
		// picker instead.
		mDate.setFocusable(false);
		mDate.setClickable(true);
		// The picker opens on today's year, month and day.
		Calendar newCalendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				Calendar newDate = Calendar.getInstance();
				// DatePicker reports a zero-based month, which is also what Calendar.set expects,
				// so it is passed through unchanged.
				newDate.set(year, monthOfYear, dayOfMonth);
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy").format(newDate.getTime());
				mDate.setText(timeStamp);
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

		mDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				datePickerDialog.show();
			}
		});

		mBoutonTournee = (ImageButton)rootView.findViewById(R.id.boutonScannerTournee);
		mBoutonConnexion = (Button)rootView.findViewById(R.id.connecter);


		oTexteVersionCode = (TextView)rootView.findViewById(R.id.textView6);

		oLinearLayoutCabTournee =  (LinearLayout) rootView.findViewById(R.id.linearLayoutTournee);
		oLinearLayoutCodeTourneeIndice = (LinearLayout) rootView.findViewById(R.id.linearLayoutTournee2);
		oLinearLayoutDate = (LinearLayout) rootView.findViewById(R.id.linearLayoutDate);

		// The code+index+date form is shown only when mode 1 is set and a URL is present; in every
		// other case the trip-id row is shown instead.
		if (oPropriete.iModeIdentification == 1 && !oPropriete.sWsUrl.equals(""))
		{
			oLinearLayoutCabTournee.setVisibility(View.GONE);
			oLinearLayoutCodeTourneeIndice.setVisibility(View.VISIBLE);
			oLinearLayoutDate.setVisibility(View.VISIBLE);
		}
		else
		{
			oLinearLayoutCabTournee.setVisibility(View.VISIBLE);
			oLinearLayoutCodeTourneeIndice.setVisibility(View.GONE);
			oLinearLayoutDate.setVisibility(View.GONE);
		}
		
		oTexteVersionCode.setText(getString(R.string.version) + CPropriete.VERSION_TELIMOBILE + " | " + Locale.getDefault().toString() );



		// bInit stays true only if all four permission flags are granted; otherwise neither the
		// scan button nor the connect button gets a listener, and the connect button is greyed.
		boolean bInit = true;
		if (CPermission.bPhoto == false) bInit = false;
		if (CPermission.bPosition == false) bInit = false;
		if (CPermission.bTelephone == false) bInit = false;
		if (CPermission.bStockage == false) bInit = false;

		mBoutonConnexion.setTextColor(Color.WHITE);

		// Si l'activité parente est null
		if (m_oActivity == null) {
			m_oActivity = (MainActivity) getActivity();
		}

		// Urlws non renseigné
		if ( m_oActivity.oPropriete.sWsUrl == null || m_oActivity.oPropriete.sWsUrl.equals("") ){
			mTournee.setVisibility(View.GONE);
			mBoutonTournee.setVisibility(View.GONE);
			rootView.findViewById(R.id.linearLayoutTournee).setVisibility(View.GONE);
		}

		if (bInit){
			// Permissions accordées
			mBoutonTournee.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Hides the keyboard before the beep and before the reader activity is
					// launched.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
					takeCB();
				}
			});

			mBoutonConnexion.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Recherche si il y a des tâches incomplètes non retransmises
					CTMSContenuTournee oTMSContenuTournee = new CTMSContenuTournee(getContext(), CPropriete.getShared(getContext()));
					CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(getContext());
					ArrayList<CVoyageMission> tabOVoyageMission = oVoyageMissionDBAdaptateur.getTabOVoyageMissionATransmettre();

					// On les retransmet si c'est encore possible
					BackgroundJobService.tabOVoyageMissionTacheDonneePhoto = new ArrayList<>();
					GDLog.trace_CHARGEMENT_MISSION_TACHE("Nombre de donnees a renvoyer : " + String.valueOf(tabOVoyageMission.size()));
					boolean bMissionNonTransmise = false;
					for ( CVoyageMission oVoyageMission1 : tabOVoyageMission ) {
						// Any result of zero or more counts as transmitted; a negative result sets
						// bMissionNonTransmise, which later protects the photo directory.
						int iResultat = oTMSContenuTournee.finaliserMission(oVoyageMission1.getIdVoyageMission());

						if (iResultat >= 0) {

							// Mission transmise : mise à jour des statuts
							oVoyageMission1.setIStatutTransmission(CVoyageMission.ISTATUT_TRANSMISSION__RECUPERE);
							oVoyageMission1.setIStatutMetier(CVoyageMission.ISTATUT_METIER__TERMINE);
							oVoyageMission1.enregistrer(getContext());




							GDLog.trace_CHARGEMENT_MISSION_TACHE("TRANSMISSION FAIET SOIS DISANT: " + String.valueOf(oVoyageMission1.getIdVoyageMission()) );
							for(CVoyageMissionTacheDonnee oVoyageMissionTacheDonnee : BackgroundJobService.tabOVoyageMissionTacheDonneePhoto) {
								// The sub-key of each photo data entry is used directly as a file
								// path.
								File oFile = new File(oVoyageMissionTacheDonnee.getSSousCle());
								if(oFile.exists()) {
									GDLog.trace_PHOTO("Suppression des photos restantes dont : " + oVoyageMissionTacheDonnee.getSSousCle());
									oFile.delete();
								}
							}
						} else {
							bMissionNonTransmise = true;
						}

						BackgroundJobService.tabOVoyageMissionTacheDonneePhoto.clear();

						GDLog.trace_COMMUNICATION_SERVEUR("Résultat de l'envoi de la mission : " + iResultat);
					}

					//Suppression de toutes les photos restantes en trop
					ImportPhoto oImportPhoto = new ImportPhoto();
					// After the retransmissions, every file left in the photo directory is
					// removed, unless a mission failed to transmit and still needs its photos.
					File dir = new File(oImportPhoto.getPath());

					if (dir.isDirectory() && !bMissionNonTransmise)
					{
						// Each entry in the directory is deleted one by one; the log line records
						// the directory path, not the deleted file.
						String[] children = dir.list();
						for (int i = 0; i < children.length; i++)
						{
							new File(dir, children[i]).delete();
							GDLog.trace_PHOTO("Suppression du repertoire : " + dir.getPath());
						}
					}


					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// The fields are read after the retries and the cleanup, so anything typed
					// meanwhile is included.
					String password = mPassword.getEditableText().toString();
					String sTournee = mTournee.getEditableText().toString();
					String sCodeTournee= mCodeTournee.getEditableText().toString();
					String sIndice = mCodeTourneeIndice.getEditableText().toString();
					String sDate = mDate.getEditableText().toString();
					String sDateFinale ="";

					// Reorders dd/MM/yyyy into yyyyMMdd using the fixed offsets 6–9 for the year,
					// 3–4 for the month and 0–1 for the day; for example "DD/MM/YYYY" becomes
					// "YYYYMMDD".
					sDateFinale += sDate.substring(6,10);
					sDateFinale += sDate.substring(3,5);
					sDateFinale += sDate.substring(0,2);




					UtilisateursDBAdaptateur uda = new UtilisateursDBAdaptateur(getActivity());

					try {
						// The password alone identifies the user. The session is opened before any
						// trip is loaded, so a failed trip load leaves the user logged in on this
						// screen.
						final Utilisateur user = uda.getUtilisateurByPassword(password);
						CSession.login(getActivity(), user);
						// An empty trip id sends the flow to the code+index path; a non-empty one
						// is handed to chargerTournee as a numeric trip id.
						if ( sTournee.equals(null) || sTournee.equals("") || sTournee == null || sTournee.isEmpty()) {

							// When the code or the index is missing, navigation goes to the trip
							// screen without loading anything.
							if (sCodeTournee.equals(null)|| sCodeTournee .equals("") || sCodeTournee == "" || sIndice == "" || sIndice.isEmpty() )
							{
								GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_TOURNEE));
							}
							else
							{
								// Spaces are removed from the code and the index, and the password
								// is passed as the login argument.
								if (chargerTourneeIndice(password, sCodeTournee.replace(" ", ""), sIndice.replace(" ", ""), sDateFinale)){
									GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_TOURNEE_CHARGEE));
								}

							}
						// Le voyage est chargé
						} else {
							if (chargerTournee(sTournee)) {
								GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_TOURNEE_CHARGEE));
							}
						}
					}
					catch (UserNotFoundException e) {
						GDLog.grillToast(getActivity(),getString(R.string.user_not_found_message));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});


		} else {
				// Without the permissions, the message is shown and the connect button keeps no
				// click listener.
				oTextViewPermission.setText(R.string.check_permision);
				oTextViewPermission.setVisibility(View.VISIBLE);
				mBoutonConnexion.setBackgroundColor(Color.parseColor("#c0c0c0"));
		}

		// The quit icon works whatever the permission state; it asks for confirmation before
		// ending the application.
		rootView.findViewById(R.id.imageDeconnexion).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The beep plays only when the telephone permission flag is set.
				if (CPermission.bTelephone == true) {
					((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				}
				try {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle(getResources().getString(R.string.quitter_title));
					alertDialog.setMessage(getResources().getString(R.string.quitter_message));

					alertDialog.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// On confirmation, the disconnect and end entries are logged, then the
							// session is cleared, and the kill notification is posted last.
							GDLog.writeLog(getActivity(), getString(R.string.deconnexion));
							CLog.logger(getString(R.string.end_application), getActivity());
							CSession.supprimer(getActivity());
							GDNotificationService.notify(getActivity(), "TELIMOBILE_KILL", null);

						}
					});

					alertDialog.setNegativeButton(getString(R.string.non), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();

				} catch (Throwable e) {
					GDLog.e(e);
					e.printStackTrace();
				}
			}
		});
		GDLog.trace_LIFECYCLE("LoginFragment.onCreateView FIN");
		return rootView;
	}

	// Lecture d'un code-barre
	private void takeCB() {
		// The reader class comes from the properties; both branches start the same intent with
		// REQUEST_TAKE_CODE, so the configured class is launched either way.
		Class oClass = CPropriete.getLecteurClass(getActivity());

		if (oClass.equals(CaptureActivity.class))
		{
			Intent oIntent = new Intent(getActivity(), oClass);
			startActivityForResult(oIntent, REQUEST_TAKE_CODE);
		}
		else
		{
			Intent oIntent = new Intent(getActivity(), oClass);
			startActivityForResult(oIntent, REQUEST_TAKE_CODE);
		}	
	}

	/**
	 * Only a successful result for REQUEST_TAKE_CODE is handled; a cancelled scan or any other
	 * request code leaves the trip field unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String sMessage;
		if (requestCode == REQUEST_TAKE_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String sValue = intent.getStringExtra("SCAN_RESULT");
				String sFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// A barcode in a rejected format is logged and toasted with the format in
				// brackets, and the app navigates back to the home login screen; an accepted value
				// fills the trip-id field, which is read the next time connect is pressed.
				if (!CPropriete.etreCabValide(sFormat, getActivity()))
				{
					sMessage = getString(R.string.error_format_message) + " [" + sFormat +  "]";
					GDLog.writeLog(getActivity(), sMessage);
					GDLog.grillToast(getActivity(), sMessage);
					GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_HOME_LOGIN));

				}
				else
				{
					mTournee.setText(sValue);
				}
			}
		}
	}

	// Touche "Entrée"
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled. Enter is consumed by returning true, while any other
		// key falls out of the switch and returns false so the field still receives it.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_ENTER:
			{
				// Unlike the connect button, Enter does no retransmission or trip loading and is
				// not gated by the permission check; it logs in and goes to the trip screen, and
				// any exception is reported as an unknown user.
				String password = mPassword.getEditableText().toString();
				UtilisateursDBAdaptateur uda = new UtilisateursDBAdaptateur(getActivity());
				try {
					final Utilisateur user = uda.getUtilisateurByPassword(password);
					CSession.login(getActivity(), user);
					GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION", Integer.valueOf(MainActivity.IECRAN_TOURNEE));
				} catch (Exception e) {
					GDLog.grillToast(getActivity(), getString(R.string.user_not_found_message));
				}
			}
			return true;
			}
		}
		return false;
	}

	// CHARGEMENT DES DONNEES DE LA TOURNEE

	public boolean chargerTourneeIndice(String sLogin, String sCodeTournee, String sIndice, String sDate)
	{
		// Si l'activité parente est null
		if (m_oActivity == null) {
			m_oActivity = (MainActivity) getActivity();
		}

		CVoyageDBAdaptateur oVoyageDBAdaptateur = new CVoyageDBAdaptateur(getActivity());
		CTMSContenuTournee oTMSContenuTournee = new CTMSContenuTournee(m_oActivity, m_oActivity.oPropriete);

		// On verif si un voyage est en cours
		CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(getActivity());
		// A value of 0 means no unfinished trip is recorded locally.
		Long idVoyageEnCours = oVoyageMissionDBAdaptateur.getIdVoyageNonTermine();

		int iResultat = oTMSContenuTournee.telechargerVoyagePourTourneeIndice(sLogin, sCodeTournee, sIndice, sDate, false, idVoyageEnCours) ;

		long iIdVoyage;

		switch (iResultat)
		{
		case -2:
			GDLog.grillToast(getActivity(), getString(R.string.error_login_or_password));
			return false;
		case -3:
			GDLog.grillToast(getActivity(), getString(R.string.error_webservice_loading));
			return false;
		case -4:
		case -1:
			GDLog.grillToast(getActivity(), getString(R.string.error_webservice_wrongdata));
			return false;
		case -6:
			GDLog.grillToast(getActivity(), getString(R.string.error_webservice_info));
			return false;
		case -5:
			GDLog.grillToast(getActivity(), getString(R.string.error_login_travel));
			return false;
		case -10:
			GDLog.grillToast(getActivity(), getString(R.string.current_travel));
			return false;
		case -9:
			GDLog.grillToast(getActivity(), getString(R.string.error_loading_travel));
			return false;
		case -8:
			GDLog.grillToast(getActivity(), getString(R.string.error_no_mission_telimobile));
			return false;
		// A different trip is still in progress: the local trip and the session are reset, then
		// the whole download is retried with the same arguments.
		case -11: // On a déjà un autre voyage en cours qui n'est pas celui-ci

			GDLog.grillToast(getActivity(), getString(R.string.tour_not_over));

			// De ce fait on le termine
			CVoyage.reinitialiser(getContext());
			CSession.supprimer(getContext());


			// Et on recommence la procédure
			return chargerTourneeIndice(sLogin, sCodeTournee, sIndice, sDate);

		case -7:

			return false;
		// Reached for zero, positive results and any negative code not listed above.
		default: // Retour du voyage
		{
			{
				// On vérifie si l'on a récupéré le voyage en lui même
				iIdVoyage = oVoyageMissionDBAdaptateur.getIdVoyageNonTermine();

				// If no unfinished trip is found after the download, the finished trip is loaded
				// instead.
				if(iIdVoyage == 0) {
					iIdVoyage = oVoyageMissionDBAdaptateur.getIdVoyageTermine();
					GDLog.trace_CHARGEMENT_MISSION_TACHE("Chargement de la tournée terminée");
				}

				// On charge les reglages pour ce voyage
				ClientConfig.charger(this.getContext(), (int) iIdVoyage);

				// On charge le voyage en cours

				m_oActivity.m_oVoyageEnCours = oVoyageDBAdaptateur.chargerVoyage(iIdVoyage);
				// A null load means the download reported success but the trip cannot be read
				// back, so the user sees a recovery error and stays on this screen.
				if (m_oActivity.m_oVoyageEnCours == null) {

					GDLog.grillToast(getActivity(), getString(R.string.error_tout_recovery));
					return false;

				} else {
					// On conserve l'id du voyage en cours dans l'application
					((TelimobileApplication) m_oActivity.getApplicationContext()).idVoyageEnCoursSuivi = iIdVoyage;

					// On ajoute les informations dans la session
					initialiserSessionPourVoyage(iIdVoyage);

					// Voyage charge avec succes on passe à l'ecran suivant
					return true;
				}
			}
		}
		}

	}

	/**
	 * Loads a trip by numeric id. If the trip already exists locally, it is refreshed and treated
	 * as loaded; if not, it is downloaded only when no other trip is unfinished.
	 */
	public boolean chargerTournee(String sTournee) {
		GDLog.trace_COMMUNICATION_SERVEUR("LoginFragment . chargerTournee ?????");
		// Si l'activité parente est null
		if (m_oActivity == null) {
			m_oActivity = (MainActivity) getActivity();
		}

		// On verifie que le code est au bon format
		long iIdVoyage;
		try {
			// A non-numeric value such as "ABC" ends here with a format toast.
			iIdVoyage = Long.parseLong(sTournee);
		}
		catch(java.lang.NumberFormatException e)
		{				
			GDLog.grillToast(getActivity(), getString(R.string.error_login_tour));
			return false;
		}

		// Zero and negative ids, for example "0" or "-5", are rejected before any database access.
		if (iIdVoyage <= 0) {
			GDLog.grillToast(getActivity(), getString(R.string.login_tour_positive));
			return false;
		}
		// On verifie si le voyage existe dans la base de telimobile
		CVoyageDBAdaptateur oVoyageDBAdaptateur = new CVoyageDBAdaptateur(getActivity());


		// On essai de charger le voyage courant de telimobile
		m_oActivity.m_oVoyageEnCours = oVoyageDBAdaptateur.chargerVoyage(iIdVoyage);

		CTMSContenuTournee oTMSContenuTournee = new CTMSContenuTournee(m_oActivity, m_oActivity.oPropriete);

		// Si il existe on le charge
		if (m_oActivity.m_oVoyageEnCours != null) {
			// The download's result code is ignored here because the local copy has already
			// loaded; success follows even if the refresh failed.
			oTMSContenuTournee.telechargerVoyage(iIdVoyage, true);
			((TelimobileApplication) m_oActivity.getApplicationContext()).idVoyageEnCoursSuivi = iIdVoyage;

			initialiserSessionPourVoyage(iIdVoyage);


			return true;

		} else {
			// On verifie si un voyage est en cours
			CVoyageMissionDBAdaptateur oVoyageMissionDBAdaptateur = new CVoyageMissionDBAdaptateur(getActivity());
			Long idVoyageEnCours = oVoyageMissionDBAdaptateur.getIdVoyageNonTermine();

			// The boxed id is unboxed and compared to 0; any non-zero id blocks loading a
			// different trip and is shown in the message.
			if (idVoyageEnCours != 0) {
				GDLog.grillToast(getActivity(), getString(R.string.login_tour) + Long.toString(idVoyageEnCours) + getString(R.string.not_over));
				return false;

			} else {
				// On va réessayer de charger le voyage
				int iResultat = oTMSContenuTournee.telechargerVoyage(iIdVoyage, false);

				// On renvoit un message d'erreur ou charge le voyage
				switch (iResultat) {
					case -2:
						GDLog.grillToast(getActivity(), getString(R.string.error_login_or_password));
						return false;
					case -3:
						GDLog.grillToast(getActivity(), getString(R.string.error_webservice_loading));
						return false;
					case -4:
					case -1:
						GDLog.grillToast(getActivity(), getString(R.string.error_webservice_wrongdata));
						return false;
					case -6:
						GDLog.grillToast(getActivity(), getString(R.string.error_webservice_info));
						return false;
					case -5:
						GDLog.grillToast(getActivity(), getString(R.string.error_login_travel));
						return false;
					// Unlike chargerTourneeIndice, -7 shows a message here, and no -11 retry is
					// made.
					case -7:
						GDLog.grillToast(getActivity(), getString(R.string.error_webservice_processor) + getString(R.string.error_travel_associete_phone));
						return false;
					case -8:
						GDLog.grillToast(getActivity(), getString(R.string.error_no_mission_telimobile));
						return false;
					// Any other result reloads the trip from the database; a null result there
					// still counts as failure.
					default:
						// On charge les reglages pour ce voyage
						ClientConfig.charger(this.getContext(), (int) iIdVoyage);

						// On charge le voyage en cours
						m_oActivity.m_oVoyageEnCours = oVoyageDBAdaptateur.chargerVoyage(iIdVoyage);
						if (m_oActivity.m_oVoyageEnCours == null) {
							GDLog.grillToast(getActivity(), getString(R.string.error_tout_recovery));
							return false;

						} else {
							// On conserve l'id du voyage en cours dans l'application
							((TelimobileApplication) m_oActivity.getApplicationContext()).idVoyageEnCoursSuivi = iIdVoyage;

							// On ajoute les informations dans la session
							initialiserSessionPourVoyage(iIdVoyage);

							// Voyage charge avec succes on passe à l'ecran suivant
							return true;
						}
				}
			}
		}
	}

	/**
	 * Stores the trip id on the shared session, then looks for the tour in the user's agency whose
	 * title equals the trip code. Only when a match is found are the tour and its id set and the
	 * session saved; otherwise idVoyage changes only on the in-memory session object.
	 */
	private void initialiserSessionPourVoyage(long iIdVoyage) {
		GDLog.trace_LIFECYCLE("initialiserSessionPourVoyage");
		CSession oSession = CSession.getShared(m_oActivity);
		oSession.idVoyage = iIdVoyage;
		GDLog.trace_LIFECYCLE("initialiserSessionPourVoyage : idVoyage = " + iIdVoyage);

		TourneesDBAdaptateur oTourneesDBAdaptateur = new TourneesDBAdaptateur(getActivity());
		// Reads oSession.utilisateur, so the user must already be logged in through
		// CSession.login.
		ArrayList<Tournee> oListeTournees = oTourneesDBAdaptateur.getAllTournees(oSession.utilisateur.getIdAgence());

		for (Iterator<Tournee> oIteratorTournee = oListeTournees.iterator(); oIteratorTournee.hasNext(); ){
			Tournee oTournee = oIteratorTournee.next();

			if (oTournee.getIntitule().equals(m_oActivity.m_oVoyageEnCours.getSCode())) {
					GDLog.trace_LIFECYCLE("initialiserSessionPourVoyage : idVoyage = " + iIdVoyage);
					GDLog.trace_LIFECYCLE("initialiserSessionPourVoyage : idTournee = " + Integer.parseInt(oTournee.getCode()));
					GDLog.trace_LIFECYCLE("initialiserSessionPourVoyage : idUtilisateur = " + iIdVoyage);

					// On conserve l'id de la tournée en session
					oSession.tournee = oTournee;
					// The tour code is parsed as an int, so a non-numeric code throws
					// NumberFormatException, which the connect handler's generic catch only
					// prints.
					oSession.idTournee = Integer.parseInt(oTournee.getCode());

					// On sauvegarde la session
					CSession.enregistrer(getActivity());

					// The first matching tour wins; later tours with the same title are ignored.
					break;
			}

		}
	}
}
