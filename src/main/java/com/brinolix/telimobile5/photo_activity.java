/*
 * Screen for attaching photos to one mission task. The launching intent supplies the mission id,
 * task id and default photo type, which are kept in static fields so they outlive any one instance
 * until reinit clears them. Each resume reloads the mission and task, rebinds the form (type
 * spinner, add button, receipt notice, title) and fills the list with the mission's photo paths.
 * The add button starts a capture with request code 1. When that returns OK, the picture is
 * downsampled and saved under compressed/v2/<trip>/<mission>/ with a name that encodes the task id
 * and type, and the full-size file is deleted.
 */
package com.brinolix.telimobile5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.CVoyageMission;
import com.brinolix.telimobile5.data.CVoyageMissionTache;
import com.brinolix.telimobile5.data.CVoyageMissionTacheDonnee;
import com.brinolix.telimobile5.debug.GDLog;
import com.brinolix.telimobile5.services.notification.GDNotification;
import com.brinolix.telimobile5.services.notification.GDNotificationInterface;
import com.brinolix.telimobile5.tools.ImportPhoto;
import com.brinolix.telimobile5.tools.ReadWriteFile;
import com.brinolix.telimobile5.ui.ListPhotoCellAdapter;
import com.brinolix.telimobile5.ui.PhotoCellAdapterDelegate;
import com.brinolix.telimobile5.ui.core.SecurityActivity;

import java.io.File;
import java.util.List;

public class photo_activity extends SecurityActivity implements GDNotificationInterface, View.OnClickListener, AdapterView.OnItemSelectedListener,
		PhotoCellAdapterDelegate {
	/**
	 * Static, so these values outlive any one instance; initialiser overwrites them from each
	 * launching intent and reinit zeroes them.
	 */
	private static Long m_idVoyageMission = new Long(0);
	private static Long m_idVoyageMissionTache = new Long(0);
	private static int m_iTypePhoto = 0;
	private static int m_iTypePhotoDefaut = 0;
	/**
	 * Created in onCreate; it carries the pending capture's path from onClick to onActivityResult.
	 */
	private ImportPhoto importPhoto;

	public Spinner oSelectTypeImage;
	public TextView oText1;
	public TextView oText2;
	public TextView oTextViewRecepEmarge;
	public Button oBoutonAjouter;
	private CVoyageMission m_oVoyageMission;
	private CVoyageMissionTache m_oVoyageMissionTache;
	public ListView oListePhoto;

	/**
	 * Copies the intent extras into the static fields and creates empty mission and task objects
	 * for chargerMembres to load into. getExtras must be non-null; a missing key gives 0 because
	 * getLong returns a primitive default.
	 */
	public void initialiser() {
		System.out.println("JM: photoActivity initialiser");
		
		Long idDuBrutTmp = new Long(0);

		Long oLong;
		oLong = getIntent().getExtras().getLong("iTypeImage");
		if (oLong != null) {
			// One value seeds both the current type and the spinner position that
			// chargerFormulaire selects.
			photo_activity.m_iTypePhoto = oLong.intValue();
			photo_activity.m_iTypePhotoDefaut = oLong.intValue();
			GDLog.trace_COMMUNICATION_SERVEUR("Type d'image : " + photo_activity.m_iTypePhotoDefaut);
		} else {
			GDLog.trace_COMMUNICATION_SERVEUR("Impossible de recuperer el type dimage");
		}

		oLong = getIntent().getExtras().getLong("idVoyageMission");
		if (oLong != null) {
			photo_activity.m_idVoyageMission = oLong;
		}

		oLong = getIntent().getExtras().getLong("idVoyageMissionTache");
		if (oLong != null) {
			photo_activity.m_idVoyageMissionTache = oLong;
		}

		m_oVoyageMission = new CVoyageMission();
		m_oVoyageMissionTache = new CVoyageMissionTache();
	}

	/**
	 * Must run after initialiser, whose fresh objects are used to call charger with the stored
	 * ids; the loaded results replace them.
	 */
	public void chargerMembres() {
		m_oVoyageMission = m_oVoyageMission.charger(this, photo_activity.m_idVoyageMission);
		m_oVoyageMissionTache = m_oVoyageMissionTache.charger(this, photo_activity.m_idVoyageMissionTache);
	}
	
	/**
	 * Reads a photo file name's second underscore-separated field as an int and maps it to its
	 * subtype label, e.g. "12_3_img.jpg" yields field "3". A name without an underscore throws
	 * ArrayIndexOutOfBoundsException, a non-numeric field throws NumberFormatException, and an
	 * unmatched number returns the empty string.
	 */
	public static  String getSType(String sNom)
	{
		String[] tabTmp = sNom.split("_");
		String sTypeRetour = "";
		String sType = tabTmp[1];
		if(Integer.parseInt(sType) == CVoyageMissionTacheDonnee.ISOUSTYPE_AVIS_PASSAGE)
		{
			sTypeRetour = CVoyageMissionTacheDonnee.SSOUSTYPE_AVIS_PASSAGE;
		}
		else if(Integer.parseInt(sType) == CVoyageMissionTacheDonnee.ISOUSTYPE_EMBALLAGE)
		{
			sTypeRetour = CVoyageMissionTacheDonnee.SSOUSTYPE_EMBALLAGE;
		}
		else if(Integer.parseInt(sType) == CVoyageMissionTacheDonnee.ISOUSTYPE_ENCAISSEMENT)
		{
			sTypeRetour = CVoyageMissionTacheDonnee.SSOUSTYPE_ENCAISSEMENT;
		}
		else if(Integer.parseInt(sType) == CVoyageMissionTacheDonnee.ISOUSTYPE_PHOTO_COLIS)
		{
			sTypeRetour = CVoyageMissionTacheDonnee.SSOUSTYPE_PHOTO_COLIS;
		}
		else if(Integer.parseInt(sType) == CVoyageMissionTacheDonnee.ISOUSTYPE_PHOTO_DOCUMENT)
		{
			sTypeRetour = CVoyageMissionTacheDonnee.SSOUSTYPE_PHOTO_DOCUMENT;
		}
		else if(Integer.parseInt(sType) == CVoyageMissionTacheDonnee.ISOUSTYPE_RECEPISSE_NUMERISE)
		{
			sTypeRetour = CVoyageMissionTacheDonnee.SSOUSTYPE_RECEPISSE_NUMERISE;
		}
		
		else if(Integer.parseInt(sType) == CVoyageMissionTacheDonnee.ISOUSTYPE_INCONNU)
		{
			sTypeRetour = CVoyageMissionTacheDonnee.SSOUSTYPE_INCONNU;
		}
		return sTypeRetour;
	}
	
	/**
	 * Turns a spinner label back into its subtype code, the reverse of getSType; 0 is returned
	 * when no label matches.
	 */
	public static int getIType(String sSousType)
	{
		String sType = sSousType;
		int iTypeRetour = 0;
		
		if(sType == CVoyageMissionTacheDonnee.SSOUSTYPE_AVIS_PASSAGE)
		{
			iTypeRetour = CVoyageMissionTacheDonnee.ISOUSTYPE_AVIS_PASSAGE;
		}
		else if(sType == CVoyageMissionTacheDonnee.SSOUSTYPE_EMBALLAGE)
		{
			iTypeRetour = CVoyageMissionTacheDonnee.ISOUSTYPE_EMBALLAGE;
		}
		else if(sType == CVoyageMissionTacheDonnee.SSOUSTYPE_ENCAISSEMENT)
		{
			iTypeRetour = CVoyageMissionTacheDonnee.ISOUSTYPE_ENCAISSEMENT;
		}
		else if(sType == CVoyageMissionTacheDonnee.SSOUSTYPE_PHOTO_COLIS)
		{
			iTypeRetour = CVoyageMissionTacheDonnee.ISOUSTYPE_PHOTO_COLIS;
		}
		else if(sType == CVoyageMissionTacheDonnee.SSOUSTYPE_PHOTO_DOCUMENT)
		{
			iTypeRetour = CVoyageMissionTacheDonnee.ISOUSTYPE_PHOTO_DOCUMENT;
		}
		else if(sType == CVoyageMissionTacheDonnee.SSOUSTYPE_RECEPISSE_NUMERISE)
		{
			iTypeRetour = CVoyageMissionTacheDonnee.ISOUSTYPE_RECEPISSE_NUMERISE;
		}
		else if(sType == CVoyageMissionTacheDonnee.SSOUSTYPE_INCONNU)
		{
			iTypeRetour = CVoyageMissionTacheDonnee.ISOUSTYPE_INCONNU;
		}
		
		return iTypeRetour;
	}
	
	/**
	 * Reruns the three load steps, then binds the mission's photo paths to the list with this
	 * activity as the cell delegate.
	 */
	private void ajouterListePhoto() {
		initialiser();
		chargerMembres();
		chargerFormulaire();
		List<String> tabPhoto = m_oVoyageMission.getTabPhoto(this);
		oListePhoto.setAdapter(new ListPhotoCellAdapter(this, tabPhoto, this));
	}

	@Override
	public void receiveNotification(GDNotification notification, Object obj) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one onClick passes to importImage; a cancelled result leaves the
		// capture file where it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// TRAITER L'IMAGE ICI
			storeCompressedFile();
		}
	}

	@Override
	public void onResume() {
		System.out.println("JM: photoActivity onResume");
		super.onResume();
		initialiser();
		chargerMembres();
		chargerFormulaire();
		ajouterListePhoto();
	}

	public static void reinit() {
		photo_activity.m_idVoyageMission = new Long(0);
		photo_activity.m_idVoyageMissionTache = new Long(0);
		photo_activity.m_iTypePhotoDefaut = 0;
		photo_activity.m_iTypePhoto = 0;
	}

	/**
	 * Reads the capture path from importPhoto and the ids and type from the static fields, so
	 * those must still describe the current task when the result arrives.
	 */
	private void storeCompressedFile() {
		
		long idVoyage= CSession.getShared(getApplicationContext()).idVoyage;
		
		// Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first decode reads only the dimensions and allocates no pixels, so outWidth and
        // outHeight can drive the sample size.
        bmOptions.inJustDecodeBounds = true; 
	
	BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath, bmOptions);
	GDLog.trace_PHOTO("PHOTO ACTIVITY storeCompressedFile on lit : "+importPhoto.getPath() + importPhoto.mPhotoPath);
	int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
		
// Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/CPropriete.getITailleImage(this), photoH/CPropriete.getITailleImage(this));

	// Decode the image file with the computed sample size
        bmOptions.inJustDecodeBounds = false;
        // The sample size is the smaller of the two integer ratios to CPropriete.getITailleImage,
        // e.g. a 4000x3000 photo with a size of 1000 gives min(4, 3) = 3.
        bmOptions.inSampleSize = scaleFactor;
	
	// The target folder is <base>compressed/v2/<trip id>/<mission id>/; mkdirs creates every
	// missing level before the image is written there.
	File oRepertoire = new File(importPhoto.getPath() + "compressed/v2/"+idVoyage+"/"+m_idVoyageMission+"/");
		if (!oRepertoire.exists()) {
			GDLog.trace_PHOTO("PHOTO ACTIVITY CREATIONNNN BADDDDDDDDDD : "+importPhoto.getPath() + "compressed/v2/"+idVoyage+"/"+m_idVoyageMission+"/");
			oRepertoire.mkdirs();
		}
        // With bounds-only mode switched off, this second decode returns the subsampled pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath, bmOptions);
		// The file name is <task id>_<type code>_<original name>, which is the layout getSType and
		// chargerFormulaire split on underscores to read the type back.
		ReadWriteFile.writeImage(importPhoto.getPath() + "compressed/v2/"+idVoyage+"/"+m_idVoyageMission+"/", m_idVoyageMissionTache + "_" + m_iTypePhoto + "_" + importPhoto.mPhotoPath, bitmap);
	
	GDLog.trace_PHOTO("PHOTO ACTIVITY on créé ici : "+importPhoto.getPath() + "compressed/v2/"+idVoyage+"/"+m_idVoyageMission+"/"+m_idVoyageMissionTache + "_" + m_iTypePhoto + "_" + importPhoto.mPhotoPath);
		File fileEntrant;
		fileEntrant = new File(importPhoto.getPath() + importPhoto.mPhotoPath);
		GDLog.trace_PHOTO("Suppression de fichier  : " + importPhoto.getPath() + importPhoto.mPhotoPath);
		// Once the write call returns, the full-size capture is removed, leaving only the copy
		// under compressed/v2.
		fileEntrant.delete();
		
	}

	/**
	 * Reads mission_activity.oVoyageMission, so that static must be loaded before this screen
	 * resumes.
	 */
	public void chargerFormulaire() {
		this.oSelectTypeImage = (Spinner) getWindow().getDecorView().getRootView().findViewById(R.id.spinner);
		this.oBoutonAjouter = ((Button) getWindow().getDecorView().getRootView().findViewById(R.id.boutonValider));
		this.oBoutonAjouter.setTextColor(Color.WHITE);
		oTextViewRecepEmarge = ((TextView) getWindow().getDecorView().getRootView().findViewById(R.id.textViewRecepEmarge));
		// The notice starts visible. It is hidden only when the mission requires a signed receipt,
		// its type is ITYPE_ENLEVEMENT, ITYPE_RAMASSE or ITYPE_LIVRAISON, and one of its photos
		// carries the scanned-receipt code.
		oTextViewRecepEmarge.setVisibility(View.VISIBLE);
		if(mission_activity.oVoyageMission.getBRecepEmargeObligatoire(getApplicationContext()))
		{
			if(mission_activity.oVoyageMission.getIType() == CVoyageMission.ITYPE_ENLEVEMENT
					|| mission_activity.oVoyageMission.getIType() == CVoyageMission.ITYPE_RAMASSE
					|| mission_activity.oVoyageMission.getIType() == CVoyageMission.ITYPE_LIVRAISON)
			{
			
				List<String> tabOPhoto = mission_activity.oVoyageMission.getTabPhoto(getApplicationContext());
				if(tabOPhoto.size() > 0)
				{
					for(int i = 0 ; i < tabOPhoto.size();i++)
					{
						String sPhoto = tabOPhoto.get(i);
						// The directory is stripped so the split sees only the file name, e.g.
						// ".../12_5_img.jpg" gives field [1] = "5"; the loop stops at the first
						// match.
						sPhoto = sPhoto.substring(sPhoto.lastIndexOf("/")+1);
						String[] sTab = sPhoto.split("_");
						if(Integer.parseInt(sTab[1]) == CVoyageMissionTacheDonnee.ISOUSTYPE_RECEPISSE_NUMERISE)
						{
							
							oTextViewRecepEmarge.setVisibility(View.GONE);
							break;
						}
					}
				}
			}
		}
		
		this.oListePhoto = ((ListView) getWindow().getDecorView().getRootView().findViewById(R.id.listePhoto));

		this.oText1 = ((TextView) getWindow().getDecorView().getRootView().findViewById(R.id.sTitre1));
		this.oText1.setTextColor(Color.WHITE);
		this.oText2 = ((TextView) getWindow().getDecorView().getRootView().findViewById(R.id.sTitre2));
		this.oText2.setTextColor(Color.WHITE);

		String[] tabSTypePhoto = CVoyageMissionTacheDonnee.getTabTypePhoto();
		if (tabSTypePhoto.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, tabSTypePhoto);
			this.oSelectTypeImage.setAdapter(adapter);
			// The default type is used as a spinner position, so it must be a valid index into
			// getTabTypePhoto.
			this.oSelectTypeImage.setSelection(m_iTypePhotoDefaut);
			GDLog.trace_PHOTO("ON ENREGISTRE L IMAGE PAR DEFAUT : " + m_iTypePhotoDefaut);
			this.oSelectTypeImage.setOnItemSelectedListener(this);
		}

		this.oBoutonAjouter.setOnClickListener(this);

		this.oText1.setText(getString(R.string.mission) + ": " + photo_activity.m_idVoyageMission + " - " + photo_activity.m_idVoyageMissionTache);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The code produced here is the one storeCompressedFile places in the saved file name.
		photo_activity.m_iTypePhoto = photo_activity.getIType(this.oSelectTypeImage.getSelectedItem().toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before the content view is set.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		importPhoto = new ImportPhoto();

		// The image view serves as the close control, since onKeyDown does not pass the back key
		// on.
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onCreateSecurity(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boutonValider:
			importPhoto.importImage(photo_activity.this, null, 1);
			break;
		}
	}

	@Override
	public void openEchanges() {
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The back key returns false without reaching the superclass, so leaving goes through
            // imageView1.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
            }
            return super.onKeyDown(keyCode, event);
    }

	
}
