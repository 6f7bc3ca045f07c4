/*
 * Runs the parcel scanning screen. A barcode arrives either from the external laser controller
 * through the onScan callback, or from an in-app reader activity started with request code 2. Each
 * new valid barcode, scanned while a status is set, is stored as a delivery record and remembered
 * as the last delivery. Photos are allowed only after that. The photo result (request code 1)
 * shows a thumbnail, writes a compressed copy and records it against the last delivery. The laser
 * listens while the fragment is resumed and the action layouts show, and stops while the status
 * list is open.
 */
package com.brinolix.telimobile5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.data.InfoLivraison;
import com.brinolix.telimobile5.data.PhotosLivraison;
import com.brinolix.telimobile5.data.Statut;
import com.brinolix.telimobile5.dbadapter.InfoLivraisonsDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.PhotosLivraisonDBAdaptateur;
import com.brinolix.telimobile5.dbadapter.StatutsDBAdaptateur;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.lecteur.CaptureActivity;
import com.brinolix.telimobile5.lecteur.KeyboardActivity;
import com.brinolix.telimobile5.lecteur.LaserActivity;
import com.brinolix.telimobile5.materiel.CControleLaser;
import com.brinolix.telimobile5.materiel.ICallbackOnScan;
import com.brinolix.telimobile5.services.GPSService;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.tools.ImportPhoto;
import com.brinolix.telimobile5.tools.ReadWriteFile;
import com.brinolix.telimobile5.tools.StringDateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScannerColisFragment extends Fragment implements ICallbackOnScan {

	private ImageView mImageView ; 
    private String mCurrentPhotoPath;
    /**
     * Paths of the compressed photos taken for the current barcode; onScan clears it on each new
     * barcode, and setPic sends only the last element.
     */
    private List<String> mCurrentPhotoPaths; 
    private String sCheminDossierPhoto ; 
    /**
     * Last delivery record inserted by sendLivraison; while it is null, dispatchTakePictureIntent
     * and sendPhoto refuse photos.
     */
    private InfoLivraison oInfoLivraisonDernier = null;
    /**
     * Status applied to each scan; it stays null when initStatut finds no status with getBPourUM
     * set.
     */
    private Statut oStatut ;
    private CPropriete oPropriete ;
    private ImportPhoto importPhoto ; 
    private EditText barcodeEditText ; 
    /**
     * Last accepted barcode, used to reject an immediate repeat; a status change resets it to null
     * so the same parcel can be recorded under the new status.
     */
    private String barcode;    
    private LinearLayout linearButtons; 
    private LinearLayout linearAction; 
    private LinearLayout linearaction2;
    private LinearLayout linearaction3; 
    private LinearLayout linearaction4;
    private LinearLayout layoutStatuts; 
    private LinearLayout picturesStatuts;
    private LayoutInflater mInflater;
    /**
     * Pixels per density-independent pixel, densityDpi divided by 160; on a 320 dpi screen it is
     * 2.0, so a 100 dp thumbnail becomes 200 px.
     */
    private float dpi;   
    private Button oButtonChangerStatut ; 
    /**
     * Non-null only when the configured reader class is LaserActivity; every laser call is guarded
     * on it, and when it is null, takeCB falls back to an in-app reader activity.
     */
    private CControleLaser oControleLaser; 
    private Button oButtonRetakeCB;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    oPropriete = CPropriete.getShared(getActivity());
	    // Runs before onCreateView so the status button can show oStatut's code and colour when
	    // the view is built.
	    initStatut();
	    Class oClass = CPropriete.getLecteurClass(getActivity());
    	if (oClass == LaserActivity.class) {
    		oControleLaser = new CControleLaser(getActivity(), oPropriete.sLecteurCode);
    		oControleLaser.setOCallbackOnScan(this);
    	}		
		sCheminDossierPhoto = CPropriete.getSRepertoirePhotoV1();
    }
    
    @Override
    public void onStart() {
        super.onStart();
		if (oControleLaser != null)
			oControleLaser.doBindService(); // On tente de connecter le service laser
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Restarts laser listening each time the fragment returns to the foreground; onPause
        // undoes it.
        controleLaserOn();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        controleLaserOff();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // On déconnecte le service durant l'arrêt de l'activité (non necessaire d'ecouter le scan) 
        if (oControleLaser != null)
        	oControleLaser.doUnbindService();
    } 

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scanner_colis, container, false);
        importPhoto = new ImportPhoto();
        mInflater=inflater;
        mCurrentPhotoPaths = new ArrayList<String>();
        mImageView = (ImageView) rootView.findViewById(R.id.ImageViewPhoto);
        picturesStatuts= (LinearLayout) rootView.findViewById(R.id.linearLayoutPhoto);
        barcodeEditText = (EditText) rootView.findViewById(R.id.BarCode);
        linearButtons = (LinearLayout) rootView.findViewById(R.id.linearButtons);
        linearAction= (LinearLayout) rootView.findViewById(R.id.layout_action);
        linearaction2= (LinearLayout) rootView.findViewById(R.id.layout_action2);
        linearaction3= (LinearLayout) rootView.findViewById(R.id.layout_action3);
        linearaction4= (LinearLayout) rootView.findViewById(R.id.layout_action4);
        layoutStatuts= (LinearLayout) rootView.findViewById(R.id.layout_statuts);
        // Without mounted external storage the photo button is disabled, because photos are
        // written to files.
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
        	Button oButton = (Button) rootView.findViewById(R.id.TakePhoto);
       		oButton.setEnabled(false) ;
        }
        EditText barcodeEditText = (EditText) rootView.findViewById(R.id.BarCode);
        // The field only displays the status code and barcode that onScan writes; it cannot take
        // typed input.
        barcodeEditText.setFocusable(false);
        
        oButtonRetakeCB = ((Button) rootView.findViewById(R.id.ReTakeCB));
        // The button background shows whether continuous laser scanning is on; the in-app readers
        // never use this mode.
        if (oControleLaser != null && oPropriete.bScanEnContinu)
        	oButtonRetakeCB.setBackgroundResource(R.drawable.bouton_scanner_continu);
        
		oButtonRetakeCB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				takeCB();
			}
		});
        
	    oButtonChangerStatut = (Button) rootView.findViewById(R.id.changerStatut);
	       
        // oStatut is null here if initStatut found no status for parcels, and the button then
        // keeps its default text and colour.
        if (oStatut != null) {
        	oButtonChangerStatut.setText(oStatut.getCode());
        	oButtonChangerStatut.setBackgroundColor(Color.parseColor(oStatut.getCouleur()));
        }
	    
	    oButtonChangerStatut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				// Laser listening stops while the status list is shown; myClickListener turns it
				// back on once a status is picked.
				controleLaserOff();
				switchToStatus();
			}
		});
	    
	    Button oButtonTakePhoto = ((Button) rootView.findViewById(R.id.TakePhoto));
	    oButtonTakePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				dispatchTakePictureIntent();
			}
		});
	    
       Button oButtonQuitterButton = (Button) rootView.findViewById(R.id.QuitterButton);
       oButtonQuitterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				// Asks the notification service to navigate back to the home login screen.
				GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION",MainActivity.IECRAN_HOME_LOGIN);
			}
		});
       
       Button oButtonQuitterButton2 = (Button) rootView.findViewById(R.id.QuitterButton2);
       oButtonQuitterButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
				GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION",MainActivity.IECRAN_HOME_LOGIN);
			}
		});
       
       WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
       Display display = wm.getDefaultDisplay();
       DisplayMetrics metrics = new DisplayMetrics();
       display.getMetrics(metrics);
       // Computed once per view creation and used by setPic and switchToStatus to size views.
       dpi=metrics.densityDpi/160f;
       return rootView;
    } 
	
	/**
	 * With no laser, starts CaptureActivity for the "zxing" reader code or KeyboardActivity
	 * otherwise, and its result returns through onActivityResult with code 2. With a laser, the
	 * button instead toggles continuous scanning.
	 */
	private void takeCB(){
    	if (oControleLaser == null) {
    		// Lecteur integré
    		Class oClass;
    		if (oPropriete.sLecteurCode.equals("zxing"))
    			oClass = CaptureActivity.class;
    		else
    			oClass = KeyboardActivity.class;
    		// Lancer l'appli et attendre le résultat
    		startActivityForResult(new Intent(getActivity(), oClass), 2);
    	} else {
    		// Lecteur externe 
    		oControleLaser.alternerScan();
    		// The flipped flag is persisted so the chosen mode is kept the next time the
    		// properties are loaded.
    		oPropriete.bScanEnContinu=!oPropriete.bScanEnContinu;
    		CPropriete.enregistrerEnBdd(getActivity());
    		if (oPropriete.bScanEnContinu)
    			oButtonRetakeCB.setBackgroundResource(R.drawable.bouton_scanner_continu);
    		else 
    			oButtonRetakeCB.setBackgroundResource(R.drawable.bouton_scanner);
    	}
	}
	
    private void dispatchTakePictureIntent() {
    	if (oInfoLivraisonDernier == null) {
    		GDLog.grillToast(getActivity(),getString(R.string.error_photo_sans_cab_message));
    	} else {
	    	// Request code 1 is the one onActivityResult maps to setPic.
	    	importPhoto.importImage(null, this, 1);
    	}
    }

    /**
     * Reads the target size from the placeholder ImageView before hiding it, adds a new 100 dp
     * square thumbnail with a 20 dp right margin, and decodes the photo down-sampled for it. It
     * then stores the compressed copy and records it.
     */
    private void setPic() {
	    
	    // Get the dimensions of the View
    int targetW = mImageView.getWidth();
    int targetH = mImageView.getHeight();
    
    mImageView.setVisibility(View.GONE);
    ImageView oImageView = new ImageView(getActivity());
    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int)(100f*dpi), (int)(100f*dpi));
    lparams.setMargins(0, 0, (int)(20f*dpi), 0);
    oImageView.setLayoutParams(lparams);
    picturesStatuts.addView(oImageView);
    
    // Get the dimensions of the bitmap
    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
    bmOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath, bmOptions);
    int photoW = bmOptions.outWidth;
    int photoH = bmOptions.outHeight;
   
    // Determine how much to scale down the image
    int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

    // Decode the image file into a Bitmap sized to fill the view
    bmOptions.inJustDecodeBounds = false;
    bmOptions.inSampleSize = scaleFactor;
    Bitmap bitmap = BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath, bmOptions);
    oImageView.setImageBitmap(bitmap);
    
    // This must follow the thumbnail decode, because storeCompressedFile deletes the original
    // file. Its append is what makes the last list element the photo just taken.
    storeCompressedFile(mCurrentPhotoPaths);
    sendPhoto(mCurrentPhotoPaths.get(mCurrentPhotoPaths.size()-1));
}


    
    /**
     * Down-samples the photo so that its smaller ratio to the configured image size sets the
     * sample size. It writes the result under a "compressed/" subfolder with the same file name,
     * appends that path to the list, then deletes the full-size original. For example, 4000x3000
     * with a size of 1000 gives min(4, 3) = 3, decoded with a sample size of 2.
     */
    private void storeCompressedFile(List<String> array)
    {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( importPhoto.getPath() + importPhoto.mPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
       
        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/CPropriete.getITailleImage(getActivity()), (photoH/CPropriete.getITailleImage(getActivity())));
        

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeFile( importPhoto.getPath() + importPhoto.mPhotoPath, bmOptions);
        
        ReadWriteFile.writeImage(importPhoto.getPath() + "compressed/", importPhoto.mPhotoPath, bitmap);
        array.add(importPhoto.getPath() + "compressed/" + importPhoto.mPhotoPath);
        
        File f = new File(importPhoto.getPath()  + importPhoto.mPhotoPath);
        f.delete();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			// Code 1 is the photo capture and code 2 the in-app barcode reader; cancelled results
			// do nothing.
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
			    	setPic();
				}
			}
			if (requestCode == 2) {
				if (resultCode == Activity.RESULT_OK) {
					// The reader returns the barcode and its format in these extras, which go
					// through the same onScan path as laser scans.
					String sCodeBarre = intent.getStringExtra("SCAN_RESULT");
					String sSymbologie = intent.getStringExtra("SCAN_RESULT_FORMAT");
					onScan(sCodeBarre, sSymbologie); // On traite le résultat
				}
			}
	}
    
    /**
     * Picks the first status, in the adapter's order, whose getBPourUM flag is set. If there is
     * none, it shows an error and navigates back to the login screen, leaving oStatut null.
     */
    private void initStatut() {
        StatutsDBAdaptateur oStatutsDBAdaptateur = new StatutsDBAdaptateur(getActivity());
        ArrayList<Statut> oArrayList = oStatutsDBAdaptateur.getAllStatutsOrdered();
        for (Statut oStatut : oArrayList) {
        	if (oStatut.getBPourUM()) {
        		this.oStatut = oStatut;
        		return;
        	}
        }
        // Erreur aucun statut retourné 
        String text = getString(R.string.error_scan);
        GDLog.grillToast(getActivity(),text);
		GDNotificationService.notify(getActivity(), "TELIMOBILE_NAVIGATION",MainActivity.IECRAN_HOME_LOGIN);
    }

    /**
     * Shows the status list and hides the action rows. The buttons are built from statuses with
     * getBPourUM set only while linearButtons is empty, so later openings reuse them.
     */
    private void switchToStatus() {
    	layoutStatuts.setVisibility(View.VISIBLE);
    	linearaction3.setVisibility(View.VISIBLE);
    	linearAction.setVisibility(View.GONE);
    	linearaction2.setVisibility(View.GONE);
    	linearaction4.setVisibility(View.GONE);
    	if(linearButtons.getChildCount() <= 0){
    		StatutsDBAdaptateur sda = new StatutsDBAdaptateur(getActivity());
    		ArrayList<Statut> tabOStatut = sda.getAllStatutsOrdered();
    		for (Statut oStatut : tabOStatut) {
    			if (oStatut.getBPourUM()) {
	    			View v = mInflater.inflate(R.layout.livraison_bouton, null);
	    			
	    			TextView tv=(TextView) v.findViewById(R.id.livraison_bouton_text);
					tv.setText(oStatut.getLibelle());
					tv.setBackgroundColor(Color.parseColor(oStatut.getCouleur()));
					// The Statut travels on the view's tag so the shared listener knows which
					// status was tapped.
					v.setTag(oStatut);
					v.setOnClickListener(myClickListener);
					linearButtons.addView(v);
					
					// A 1 dp spacer with layout weight 1 separates consecutive status buttons.
					LinearLayout linearBlank = new LinearLayout(getActivity());
					LinearLayout.LayoutParams lpLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(dpi*1f), 1);
					linearBlank.setLayoutParams(lpLinear);
					linearButtons.addView(linearBlank);
    			}
    		}
            
    	}
    }
    
    /**
     * Reads the tapped Statut from the view tag and clears barcode only if its code differs from
     * the current one. It updates the status button, turns the laser back on and restores the
     * action rows.
     */
    private final View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	((TelimobileApplication)getActivity().getApplicationContext()).jouerSonBeep();
        	Statut oStatut = (Statut) v.getTag();
        	if (!oStatut.getCode().equals(ScannerColisFragment.this.oStatut.getCode()))
        		barcode=null; // On reset quand on change de statut
        	ScannerColisFragment.this.oStatut=oStatut;
        	oButtonChangerStatut.setText(oStatut.getCode());
			oButtonChangerStatut.setBackgroundColor(Color.parseColor(oStatut.getCouleur()));
        	controleLaserOn();
        	layoutStatuts.setVisibility(View.GONE);
        	linearAction.setVisibility(View.VISIBLE);
        	linearaction3.setVisibility(View.GONE);
        	linearAction.setVisibility(View.VISIBLE);
        	linearaction2.setVisibility(View.VISIBLE);
        	linearaction4.setVisibility(View.VISIBLE);
        	
        }
    };
    
	/**
	 * Builds a delivery record for the current barcode and status. It has untransmitted flag "N",
	 * the same GPS timestamp in both date fields, and coordinates from GPSService, or 0.0 for all
	 * three when no fix exists. It inserts the record and keeps it for linking photos.
	 */
	private void sendLivraison() {
            InfoLivraisonsDBAdaptateur oInfoLivraisonsDBAdaptateur = new InfoLivraisonsDBAdaptateur(getActivity());
            Double latitude = 0.0; 
            Double longitude = 0.0;
            Double altitude = 0.0;

            Location oLocation = GPSService.getCurrentLocation(); 
            if (oLocation != null) {
            	latitude = oLocation.getLatitude(); 
	            longitude = oLocation.getLongitude();
	            altitude = oLocation.getAltitude();
            }
            
            String dateGPS = StringDateFormat.getDateHeureGPS();
			String sTransmis = "N";
			InfoLivraison oInfoLivraison = new InfoLivraison(dateGPS,"","", barcode, oStatut.getCode(),latitude, longitude, dateGPS , sTransmis, altitude, (short)1);
			oInfoLivraisonsDBAdaptateur.insertRemontees(oInfoLivraison);
			oInfoLivraisonDernier = oInfoLivraison;
	}
		
	/**
	 * Records one photo against the last delivery. It is named from the delivery's number, the
	 * delivery's timestamp and the file's last-modified time, and takes the delivery's latitude
	 * and longitude. An empty or null path, or no delivery yet, only produces an error toast.
	 */
	private void sendPhoto(String p_sCheminPhoto) {
		PhotosLivraisonDBAdaptateur oPhotosLivraisonDBAdaptateur = new PhotosLivraisonDBAdaptateur(getActivity());
        if ( p_sCheminPhoto == null || p_sCheminPhoto.equals(""))
        {
        	GDLog.grillToast(getActivity(),getString(R.string.error_chemin_photo_vide_message));
        } else { 
        	if (oInfoLivraisonDernier == null) {
        		GDLog.grillToast(getActivity(),getString(R.string.error_photo_sans_cab_message));
        	} else {
	        		File oFichier = new File(p_sCheminPhoto);
	        		Long iDateFichier = oFichier.lastModified();
	        		String sDatePhoto = StringDateFormat.getDateHeure(iDateFichier);
					String sNom = oInfoLivraisonDernier.getNumRecep() + "_" +
							oInfoLivraisonDernier.getDateHeure() + "_" + sDatePhoto;
	        		PhotosLivraison oPhotosLivraison = new PhotosLivraison(sDatePhoto, oInfoLivraisonDernier.getNumRecep(), 1, 
	        				p_sCheminPhoto, sNom, "N", "N", 0, 0, 0, oInfoLivraisonDernier.getLatitude(), 
	        				oInfoLivraisonDernier.getLongitude(), "IMG", 0);
					oPhotosLivraisonDBAdaptateur.insertImages(oPhotosLivraison);
        	}
        }
	}

	/**
	 * Rejects barcodes whose symbology is not allowed. With a non-empty status code, a barcode
	 * differing from the last one is recorded and an immediate repeat is refused. Without a
	 * status, nothing is stored. In every case, continuous laser scanning is resumed at the end.
	 */
	@Override
	public void onScan(String p_sCodeBarre, String p_sSymbologie) {
		// Controle format du code barre
		if (!CPropriete.etreCabValide(p_sSymbologie, getActivity())) {
			String sMessage = getString(R.string.error_format_message) + " [" + p_sSymbologie + "]";
			GDLog.writeLog(getActivity(), sMessage);
			GDLog.grillToast(getActivity(),sMessage);
		} else if (oStatut != null && !oStatut.getCode().equals("")) {
		    // Only the last barcode is compared, so the sequence A, B, A records three deliveries,
		    // while A, A refuses the second.
		    if ( barcode == null || !barcode.equals(p_sCodeBarre) ) {
				barcode = p_sCodeBarre;
				barcodeEditText.setText(oStatut.getCode() +" : "+p_sCodeBarre);
				// Missing storage only warns that photos cannot be taken; the delivery is still
				// recorded.
				String state = Environment.getExternalStorageState();
				if (!Environment.MEDIA_MOUNTED.equals(state))
				{
					GDLog.grillToast(getActivity(), getString(R.string.error_sd_message));
					GDLog.grillToast(getActivity(),getString(R.string.no_picture_message));
				}
				sendLivraison();
				// A new barcode starts a fresh photo set, dropping the previous paths and
				// thumbnails.
				mCurrentPhotoPaths.clear();
				picturesStatuts.removeAllViews();
				} else {
					GDLog.grillToast(getActivity(), getString(R.string.error_cab_deja_scanne));
				}
		} else {
	       	GDLog.grillToast(getActivity(),getString(R.string.error_cab_sans_statut_message));
		}
		// Si scan en continu on relance un scan derrière
		if (oControleLaser != null && oPropriete.bScanEnContinu)
			oControleLaser.reprendreApresScan();
	}
	
	/**
	 * Registers the listener and activates the scan plugin, starting a scan right away only in
	 * continuous mode; controleLaserOff undoes these steps in reverse order.
	 */
	private void controleLaserOn() {
		// On active le lecteur 
		if (oControleLaser != null) {
			oControleLaser.ecouterScan();
			oControleLaser.activerPluginScan();
			if (oPropriete.bScanEnContinu)
				oControleLaser.demarrerScan();			
		}
	}
	
	private void controleLaserOff() {
		// On desactive le lecteur 
		if (oControleLaser != null) {
			oControleLaser.arreterScan();
			oControleLaser.desactiverPluginScan();
			oControleLaser.desecouterScan();
		}		
	}
}
