/*
 * Hosts the app's screens as fragments swapped into one container, with navigation driven mostly
 * by notifications. On creation it shows the home or login screen and, when online with no
 * session, opens a progress dialog and starts phone validation. Validation and info-download
 * results come back through receiveNotification, which advances or closes the dialog and reselects
 * the home/login screen. The same handler switches screens on navigation or mission-change
 * notifications and handles server disconnection. Disconnection leads, after a delay, to clearing
 * the session and posting TELIMOBILE_KILL, which stops the GPS service and ends the process. Every
 * notification registered in onCreateSecurity is removed again in onDestroy.
 */
package com.brinolix.telimobile5;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CLog;
import com.brinolix.telimobile5.data.CVoyage;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.DatabaseService;
import com.brinolix.telimobile5.services.GPSService;
import com.brinolix.telimobile5.services.InternetEnableService;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.ui.ItemParams;
import com.brinolix.telimobile5.ui.core.SecurityActivity;

public class MainActivity extends SecurityActivity implements GDNotificationInterface
{
	/**
	 * Screen ids accepted by selectItem and carried as an Integer or an ItemParams in navigation
	 * and mission-change notifications; the switch has no default, so an id outside 0..7 leaves
	 * oFragment as it was before the replace.
	 */
	public static final int IECRAN_HOME_LOGIN 	= 0;
	public static final int IECRAN_TOURNEE			= 1;
	public static final int IECRAN_LIVRAISON		= 2;
	public static final int IECRAN_MISSIONS			= 3;
	public static final int IECRAN_MISSIONS_DETAIL	= 4;
	public static final int IECRAN_SCANNER_COLIS 	= 5;
	public static final int IECRAN_PREFERENCES		= 6;
	public static final int IECRAN_TOURNEE_CHARGEE		= 7;
	/**
	 * Created only on the online, not-logged-in path of onCreateSecurity; validation and download
	 * notifications advance or dismiss it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Notification handles are kept as fields so that the same instances registered in
	 * onCreateSecurity can be removed in onDestroy.
	 */
	private GDNotification telephoneValidation = null;
	private GDNotification downloadInfos = null;

	private GDNotification navigation = null;
	private GDNotification killNotification = null;
	
	private GDNotification oGDNotificationDeconnexionServeur =null;
	private GDNotification oGDNotificationModificationMission =null;
	
	/**
	 * Static, so it is shared by every instance; while true, onCreateSecurity selects no screen,
	 * registers no notification and leaves oPropriete null.
	 */
	public static Boolean bDepuisTournee =false;
	
	// Child fragments
	public Fragment oFragment 	= null;
	/**
	 * Read at the end of onCreateSecurity; onResume checks its phone number and
	 * quitterDemandeServeur puts that number in its message.
	 */
	CPropriete oPropriete		= null;
	
	CVoyage m_oVoyageEnCours	= null;
	
	
	@Override
  	protected void onCreate(Bundle savedInstanceState)
	{
		GDLog.trace_LIFECYCLE("MainActivity.onCreate");
		
		// The no-title feature must be requested before any content is set, so this call comes
		// before setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_main);
			
		// The layout, including R.id.container used by selectItem, already exists when the
		// superclass creation runs.
		super.onCreate(savedInstanceState);
	
  	}
	
	@Override
	protected void onDestroy()
	{
		// Each field stays null when onCreateSecurity skipped setup, so every cleanup step is
		// guarded.
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
		
		if(telephoneValidation != null)
			GDNotificationService.removeNotification(getApplicationContext(), telephoneValidation);
		
		if(downloadInfos != null)
			GDNotificationService.removeNotification(getApplicationContext(), downloadInfos);
		
		
		if(navigation != null)
			GDNotificationService.removeNotification(getApplicationContext(), navigation);
		
		if(killNotification != null)
			GDNotificationService.removeNotification(getApplicationContext(), killNotification);
		
		if(oGDNotificationDeconnexionServeur != null)
			GDNotificationService.removeNotification(getApplicationContext(), oGDNotificationDeconnexionServeur);
		
		if(oGDNotificationModificationMission != null)
			GDNotificationService.removeNotification(getApplicationContext(), oGDNotificationModificationMission);
		
		super.onDestroy();
	}

	@Override
	protected void onCreateSecurity(Bundle savedInstanceState)
	{
		if (!MainActivity.bDepuisTournee)
		{
			selectItem(IECRAN_HOME_LOGIN);
			
			// Phone validation starts only when online and without a session; otherwise the screen
			// just selected stays as it is.
			if(InternetEnableService.isOnlineWithPopUp(this))
			{
				if(!CSession.isLogged(this, false))
				{
					// recherche nouvelles version disponible
					CPropriete.hasNewVersion(this);
					
					// Validation télépone + récupération infos
					mProgressDialog = new ProgressDialog(this);
				    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				   	mProgressDialog.setMessage(getResources().getString(R.string.chargement_message));
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
					// With ProgressDialog's default maximum of 100, this shows 33; a successful
					// validation then sets 66.
					mProgressDialog.setProgress(mProgressDialog.getMax()/3);
					mProgressDialog.setMessage(getResources().getString(R.string.initSQL_message));
					// A Boolean result is handled under TELIMOBILE_TELEPHONE_VALIDATION in
					// receiveNotification, which then starts the info download.
					DatabaseService.validerTelephone(this);
				}
			}
			
			
			// Enregistrement du service pour la récéption de notification
			telephoneValidation = new GDNotification("TELIMOBILE_TELEPHONE_VALIDATION", this);
			downloadInfos = new GDNotification("TELIMOBILE_DOWNLOAD_INFOS", this);
			navigation = new GDNotification("TELIMOBILE_NAVIGATION", this);
			killNotification = new GDNotification("TELIMOBILE_KILL", this);
			oGDNotificationDeconnexionServeur = new GDNotification("TELIMOBILE_DECONNEXION_SERVEUR", this);
			oGDNotificationModificationMission = new GDNotification("TELIMOBILE_CHANGEMENT_MISSION", this);
			
			
			GDNotificationService.addNotification(this, navigation);
			GDNotificationService.addNotification(this, telephoneValidation);
			GDNotificationService.addNotification(this, downloadInfos);
			GDNotificationService.addNotification(this, killNotification);
			
			GDNotificationService.addNotification(this, oGDNotificationDeconnexionServeur);
			GDNotificationService.addNotification(this, oGDNotificationModificationMission);
			
			// En fonction du numéro de téléphone on choisit la bonne configuration
			oPropriete = CPropriete.getShared(this);

			
		}
	}

	/**
	 * Hides the keyboard, builds the fragment for iScreen and replaces the container with it;
	 * oParams is passed on only for the mission detail screen.
	 */
	private void selectItem(int iScreen, Bundle oParams)
	{
		// For disable keyboard auto display when change fragment 
		InputMethodManager oInputMethodManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
		// A null window token is passed, so the hide request is not tied to a particular window.
		oInputMethodManager.hideSoftInputFromWindow(null, 0);
		
		// On lancement la bonne interface 
		switch (iScreen)
		{
			case IECRAN_HOME_LOGIN:
			{				
				// The session is checked on each call, so reselecting this screen after the
				// download can show the home screen where login was shown before.
				if(CSession.isLogged(this, true))
					oFragment = new HomeFragment();
				else
					oFragment = new LoginFragment();
					
				break;
			}
			
			case IECRAN_TOURNEE:
			{
				oFragment = new TourneeFragment();
				break;
			}
			
			case IECRAN_LIVRAISON:
			{
				oFragment = new LivraisonFragment(); 
				break;
			}

			case IECRAN_MISSIONS:
			{
				oFragment = new MissionsFragment(); 
				break;
			}
			
			case IECRAN_MISSIONS_DETAIL:
			{
				oFragment = new MissionsDetailFragment(); 	
				oFragment.setArguments(oParams);
				break;
			}
			
			case IECRAN_SCANNER_COLIS:
			{
				oFragment = new ScannerColisFragment(); 
				break;
			}
			
			case IECRAN_PREFERENCES:
			{
				oFragment = new PreferencesFragment();
				break;
			}
			
			case IECRAN_TOURNEE_CHARGEE:
			{
				oFragment = new TourneeChargeeFragment();
				break;
			}	
		}

		// Remplacement du fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.container, oFragment).commitAllowingStateLoss();
	}
	
	private void selectItem(int iScreen)
	{
		selectItem(iScreen, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings)
			return true;
	
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart()
	{
		GDLog.writeLog(this, "Telimobile:onStart");
		super.onStart();
	}
	
	@Override
	protected void onRestart()
	{
		GDLog.writeLog(this, "Telimobile:onRestart");
		super.onRestart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
				
		// Checked on every resume: a configuration with no phone number is reported by toast and
		// logs, and the session is cleared.
		if(oPropriete!=null 
				&& oPropriete.sNumeroTelephone==null)
		{
			// Numéro de téléphone inconnu : on trace puis on supprime la session
			GDLog.grillToast(this, getResources().getString(R.string.unknown_IMEI));
			GDLog.writeLog(this, getResources().getString(R.string.deconnexion));
			CLog.logger(getResources().getString(R.string.end_application_IMEI_null), this);
			
			CSession.supprimer(this);
		}
		
	}
	
	@Override
	protected void onPause()
	{
    	GDLog.writeLog(this, "Telimobile:onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
    	GDLog.writeLog(this, "Telimobile:onStop");
		super.onStop();
	}
	
	@Override
    public void receiveNotification(final GDNotification notification, final Object obj)
    {
        // Notifications may be delivered off the main thread, so dialog updates and fragment
        // changes are posted to the UI thread.
        runOnUiThread(new Runnable()
        {
    		@Override
			public void run()
    		{
    			// Validation du telephone
     			if(notification.isNotification("TELIMOBILE_TELEPHONE_VALIDATION"))
                {
                    // The payload must be a Boolean: true moves the dialog to two thirds and
                    // starts the download, false closes it and shows a phone-not-found toast.
                    if((Boolean)obj)
                    {
                    	
                    	mProgressDialog.setProgress(mProgressDialog.getMax()*2/3);
                    	DatabaseService.downloadInfos(MainActivity.this);
                    }
                    else
                    {
                     	if(mProgressDialog != null)
                        	mProgressDialog.dismiss();
                        
                    	GDLog.grillToast(MainActivity.this, MainActivity.this.getResources().getString(R.string.telephone_not_found_message));
                    }
                }
     			
     			// A false download result does nothing here, so the dialog stays open.
     			if(notification.isNotification("TELIMOBILE_DOWNLOAD_INFOS"))
                {
                    if((Boolean)obj)
                    {
                    	if(mProgressDialog != null)
        		    		mProgressDialog.dismiss();
                    	

						selectItem(IECRAN_HOME_LOGIN);

        		  			
                    }
                }

     			if(notification.isNotification("TELIMOBILE_CHANGEMENT_MISSION"))
                {
     				// The payload must be an Integer screen id.
     				selectItem( (((Integer)obj).intValue()) );
                }

     			// Navigation payloads are either an Integer id or an ItemParams carrying an id and
     			// a Bundle; the instanceof checks ignore any other payload.
     			if(notification.isNotification("TELIMOBILE_NAVIGATION") && (obj instanceof Integer) )
                {

     				selectItem( (((Integer)obj).intValue()) );
                }

     			if(notification.isNotification("TELIMOBILE_NAVIGATION") && (obj instanceof ItemParams))
                {
     				selectItem( ((ItemParams)obj).item ,((ItemParams)obj).params );
                }

     			if(notification.isNotification("TELIMOBILE_DECONNEXION_SERVEUR"))
                {
     				String sComplementMessage = "";
     				
     				// Only a String payload adds detail to the logged message; any other payload
     				// leaves it empty.
     				if(obj instanceof String)
     				{
     					
     					sComplementMessage = (String)obj;
     				}
     				GDLog.trace_PERMISSION("ça coupe!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
     				
     				quitterDemandeServeur(sComplementMessage);
     				
     					
                }
     			// The stop is relayed to the GPS service and the service is also stopped directly
     			// before the process kills itself; nothing after killProcess runs.
     			if(notification.isNotification("TELIMOBILE_KILL"))
                {
     				GDLog.trace_PERMISSION("KILLLLLLLLLLL DU PROCESSSSSSSSSSSSSSSSS");
                	// On relaie l'arret au service GPS s'il tourne encore.
     				GDNotificationService.notify(MainActivity.this,  "TELIMOBILE_KILL_SERVICE", null);
     				GPSService.stopService();
     				
     				// KILL
     				android.os.Process.killProcess(android.os.Process.myPid());
                }
    	}
    });
    }
	 
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event)
	{
		// Back presses skip the superclass handler, so the default back action does not run on
		// this screen.
		return ((iKeyCode == KeyEvent.KEYCODE_BACK)) ?  false : super.onKeyDown(iKeyCode, event);
	}

	public void quitterDemandeServeur(String sComplementMessage)
	{
		// Built from string resources around the configured phone number; oPropriete must already
		// be set by onCreateSecurity.
		String sMessage = getApplicationContext().getString(R.string.serveur_close_app)+"(" +getApplicationContext().getString(R.string.number_IMEI)+oPropriete.sNumeroTelephone+getApplicationContext().getString(R.string.msg_unknown_tour)+")";	
		
		//mettre un message
		GDLog.grillToast(this, sMessage);
		GDLog.v(sMessage+sComplementMessage);
		CLog.logger(sMessage+sComplementMessage, this);
		
			
		// The background thread waits 3500 ms so the toast can be shown, then clears the session
		// and posts TELIMOBILE_KILL, which receiveNotification handles by ending the process.
		Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(3500);
                    CSession.supprimer(MainActivity.this);
                    GDNotificationService.notify(MainActivity.this,  "TELIMOBILE_KILL", null);
                }
                catch (Exception e)
                {
                    // On any exception, including an interrupted sleep, the trace is printed and
                    // neither the session clearing nor the kill happens.
                    e.printStackTrace();
                }
            }
        };
        
        thread.start();
	}
	
	
}
