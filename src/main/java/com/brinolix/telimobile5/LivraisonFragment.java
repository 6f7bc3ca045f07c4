/*
 * Runs one delivery capture screen: it scans a parcel barcode, lets the user take delivery photos
 * and proof-of-delivery (POD) pictures, and then records the delivery under a status the user
 * picks. Scanning starts as soon as the view is created, and the barcode comes back through
 * onActivityResult. Each picture is shown as a thumbnail, stored again as a compressed copy, and
 * its original file is deleted. The compressed paths build up in two lists. Picking a status
 * button writes the delivery and those paths to the local database. Quitting instead deletes the
 * files in both lists.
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
import com.brinolix.telimobile5.services.GPSService;
import com.brinolix.telimobile5.services.notification.GDNotificationService;
import com.brinolix.telimobile5.tools.ImportPhoto;
import com.brinolix.telimobile5.tools.ReadWriteFile;
import com.brinolix.telimobile5.tools.StringDateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LivraisonFragment extends Fragment {

	private EditText barcodeEditText;
	/**
	 * Set from the scan result before the format check, and used later as the key of the delivery
	 * and of each picture row.
	 */
	private String barcode;
	private LinearLayout linearButtons;
	private LinearLayout linearAction;
	private LinearLayout layoutStatuts;
	private LinearLayout picturesStatuts;
	private LinearLayout podsStatuts;
	private LayoutInflater mInflater;
	private ImageView mImageView;
	private ImageView mPodView;
	/**
	 * Paths of the compressed delivery photos taken on this screen; they are either recorded by
	 * sendLivraison or deleted by cleanFiles.
	 */
	private List<String> mCurrentPhotoPaths;
	/**
	 * Paths of the compressed POD pictures, kept the same way as mCurrentPhotoPaths.
	 */
	private List<String> mCurrentPodPaths;
	private ImportPhoto importPhoto;
	/**
	 * Pixels per density-independent pixel, computed in onCreateView; the thumbnails and spacers
	 * are sized from it.
	 */
	private float dpi;
	private LinearLayout linearaction1;
	private LinearLayout linearaction2;
	private LinearLayout linearaction3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_livraison,
				container, false);
		mInflater = inflater;
		mCurrentPhotoPaths = new ArrayList<String>();
		mCurrentPodPaths = new ArrayList<String>();

		mImageView = (ImageView) rootView
				.findViewById(R.id.ImageViewPhoto);
		picturesStatuts = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutPhoto);

		barcodeEditText = (EditText) rootView.findViewById(R.id.BarCode);
		linearButtons = (LinearLayout) rootView.findViewById(R.id.linearButtons);
		linearAction = (LinearLayout) rootView.findViewById(R.id.layout_action);
		
		linearaction1 = (LinearLayout) rootView.findViewById(R.id.layout_action1);
		linearaction2 = (LinearLayout) rootView.findViewById(R.id.layout_action2);
		linearaction3 = (LinearLayout) rootView.findViewById(R.id.layout_action3);
		
		layoutStatuts = (LinearLayout) rootView.findViewById(R.id.layout_statuts);
		podsStatuts = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutPOD);
		mPodView = (ImageView) rootView
				.findViewById(R.id.ImageViewPOD);

		importPhoto = new ImportPhoto();
		// Without mounted external storage the photo button is disabled, because the pictures are
		// written under the path that importPhoto supplies.
		String state = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Button buttonphoto = (Button) rootView
					.findViewById(R.id.TakePhoto);
			buttonphoto.setEnabled(false);
		}

		((EditText) rootView.findViewById(R.id.BarCode))
				.setFocusable(false);

		// Starts the scanner right away, so the screen opens on a scan and the result arrives as
		// request code 2.
		takeCB();

		((Button) rootView.findViewById(R.id.ReTakeCB))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((TelimobileApplication) getActivity()
								.getApplicationContext()).jouerSonBeep();
						takeCB();
					}
				});

		((Button) rootView.findViewById(R.id.TakePhoto))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((TelimobileApplication) getActivity()
								.getApplicationContext()).jouerSonBeep();
						dispatchTakePictureIntent();
					}
				});

		((Button) rootView.findViewById(R.id.TakePOD))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TelimobileApplication) getActivity()
						.getApplicationContext()).jouerSonBeep();
				dispatchTakePodIntent();
			}
		});

		((Button) rootView.findViewById(R.id.Livraison))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((TelimobileApplication) getActivity()
								.getApplicationContext()).jouerSonBeep();
						switchToStatus();
					}
				});

		((Button) rootView.findViewById(R.id.QuitterButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((TelimobileApplication) getActivity()
								.getApplicationContext()).jouerSonBeep();
						cleanFiles();

						// Navigation is requested through a notification keyed
						// "TELIMOBILE_NAVIGATION" rather than by calling the activity directly.
						GDNotificationService.notify(getActivity(),
								"TELIMOBILE_NAVIGATION",
								MainActivity.IECRAN_HOME_LOGIN);
					}
				});

		((Button) rootView.findViewById(R.id.QuitterButton2))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TelimobileApplication) getActivity()
						.getApplicationContext()).jouerSonBeep();
				cleanFiles();
				GDNotificationService.notify(getActivity(),
						"TELIMOBILE_NAVIGATION",
						MainActivity.IECRAN_HOME_LOGIN);
			}
		});
		
		// calculate dpi on creation of the view
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// densityDpi is divided by the 160 dpi baseline: a 320 dpi screen gives 2.0, so a 100 dp
		// thumbnail is 200 pixels wide.
		dpi = (metrics.densityDpi / 160f);

		return rootView;
	}

	/**
	 * Launches whichever barcode reader activity CPropriete configures, with request code 2; both
	 * branches start that class the same way.
	 */
	private void takeCB() {

		Class oClass = CPropriete.getLecteurClass(getActivity());

		if (oClass.equals(CaptureActivity.class)) {

			Intent intent = new Intent(getActivity(), oClass);
			startActivityForResult(intent, 2);
		} else {
			Intent intent = new Intent(getActivity(), oClass);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Deletes every compressed photo and POD file listed so far, skipping null or empty entries;
	 * the lists themselves are left unchanged.
	 */
	private void cleanFiles() {
		for (String path : mCurrentPhotoPaths) {
			if (path != null && !path.equals("")) {
				File f = new File(path);
				f.delete();
			}
		}

		for (String path : mCurrentPodPaths) {
			if (path != null && !path.equals("")) {
				File f = new File(path);
				f.delete();
			}
		}
	}

	/**
	 * Request code 1 routes the picture to setPic in onActivityResult.
	 */
	private void dispatchTakePictureIntent() {
		importPhoto.importImage(null, this, 1);
	}

	/**
	 * Request code 0 routes the picture to setPod in onActivityResult.
	 */
	private void dispatchTakePodIntent() {
		importPhoto.importImage(null, this, 0);
	}

	private void setPic() {
		/* There isn't enough memory to open up more than a few camera photos */
		/* So pre-scale the target bitmap into which the file is decoded */

		int targetW, targetH;

		/* Get the size of the ImageView */

		targetW = mImageView.getWidth();
		// The size is read from the placeholder before it is hidden, and it sets the decode target
		// for the thumbnail.
		targetH = mImageView.getHeight();
		mImageView.setVisibility(View.GONE);
		
		ImageView imageView = new ImageView(getActivity());
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (100 * dpi), (int) (100 * dpi));
		
		// do not take into account the imageView, use a margin of 20 dpi beetween pictures
		lp.setMargins(100 - 100, 0, (int) (20 * dpi), 0);
		imageView.setLayoutParams(lp);
		picturesStatuts.addView(imageView);
		
		/* Get the size of the image */

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// First pass only reads the picture dimensions, without allocating pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath,
				bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		/* Resize Bitmap */

		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		Bitmap bitmap = BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath,
				bmOptions);
		imageView.setImageBitmap(bitmap);
		// This must run after the thumbnail decode, because storeCompressedFile deletes the
		// original file that both decodes read.
		storeCompressedFile(mCurrentPhotoPaths);

	}

	private void setPod() {
		/* There isn't enough memory to open up more than a few camera photos */
		/* So pre-scale the target bitmap into which the file is decoded */

		int targetW, targetH;

		/* Get the size of the ImageView */

		targetW = mImageView.getWidth();
		// The target size is taken from mImageView, the photo placeholder, while mPodView is the
		// view that gets hidden.
		targetH = mImageView.getHeight();
		mPodView.setVisibility(View.GONE);
		
		ImageView imageView = new ImageView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (100 * dpi), (int) (100 * dpi));
		// do not take into account the imageView, use a margin of 20 dpi beetween pictures
		lp.setMargins(100 - 100, 0, (int) (20 * dpi), 0);
		imageView.setLayoutParams(lp);
		podsStatuts.addView(imageView);
		
		/* Get the size of the image */

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath,
				bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		/* Resize Bitmap */

		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		Bitmap bitmap = BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath,
				bmOptions);
		imageView.setImageBitmap(bitmap);
		// The POD copy goes into mCurrentPodPaths, so sendLivraison can tag it "POD" instead of
		// "IMG".
		storeCompressedFile(mCurrentPodPaths);
	}

	private void storeCompressedFile(List<String> photos) {
		// Resize Bitmap

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath,
				bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Scales toward the configured image size: with a size of 800, a 3264x2448 photo gives
		// min(4, 3) = 3.
		int scaleFactor = Math.min(photoW / CPropriete
				.getITailleImage(getActivity()), photoH
				/ CPropriete.getITailleImage(getActivity()));
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		Bitmap bitmap = BitmapFactory.decodeFile(importPhoto.getPath() + importPhoto.mPhotoPath,
				bmOptions);
		// Store file

		ReadWriteFile.writeImage(importPhoto.getPath() + "compressed/",
				importPhoto.mPhotoPath, bitmap);
		photos.add(importPhoto.getPath() + "compressed/" + importPhoto.mPhotoPath);

		// Delete the original file
		File f = new File(importPhoto.getPath() + importPhoto.mPhotoPath);
		// Removing the full-size file leaves the compressed copy as the only stored version of the
		// picture.
		f.delete();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Request codes match the launches above: 1 is a photo, 0 is a POD, and 2 is a barcode
		// scan. Cancelled results are ignored.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			setPic();
		}

		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			setPod();
		}

		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

			// Handle successful scan
			barcode = intent.getStringExtra("SCAN_RESULT");
			String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

			// A barcode format that the configuration rejects is logged and shown in a toast, and
			// the screen returns home without filling in the barcode.
			if (!CPropriete.etreCabValide(format, getActivity())) {

				String sMessage = getString(R.string.error_format_message)
						+ " [" + format + "]";
				GDLog.writeLog(getActivity(), sMessage);
				GDLog.grillToast(getActivity(), sMessage);

				// Allez sur l'écran d'accueil

				GDNotificationService.notify(getActivity(),
						"TELIMOBILE_NAVIGATION", MainActivity.IECRAN_HOME_LOGIN);

			} else {
				barcodeEditText.setText(barcode);

				// The scan is still accepted when storage is missing; the user is only warned that
				// no picture can be taken.
				String state = Environment.getExternalStorageState();
				if (!Environment.MEDIA_MOUNTED.equals(state)) {
					GDLog.grillToast(getActivity(),
							getString(R.string.error_sd_message));
					GDLog.grillToast(getActivity(),
							getString(R.string.no_picture_message));
				}

			}
		}
	}

	/**
	 * Swaps the action panels for the status panel and builds one button per status the first time
	 * it is shown.
	 */
	private void switchToStatus() {

		layoutStatuts.setVisibility(View.VISIBLE);
		linearAction.setVisibility(View.GONE);
		
		linearaction1.setVisibility(View.GONE);
		linearaction2.setVisibility(View.GONE);
		linearaction3.setVisibility(View.VISIBLE);
		

		// Buttons are added only while the container is empty, so pressing the delivery button
		// again does not add them twice.
		if (linearButtons.getChildCount() <= 0) {
			
			StatutsDBAdaptateur sda = new StatutsDBAdaptateur(getActivity());
			ArrayList<Statut> tabOStatut = sda.getAllStatutsOrdered();

			Iterator<Statut> its = tabOStatut.iterator();
			while (its.hasNext()) {

				Statut oStatut = its.next();
				
				// Only statuses whose getBPourPosition flag is true get a button.
				if(oStatut.getBPourPosition()){
					View button = mInflater.inflate(R.layout.livraison_bouton,
							null);
	
	
					
					TextView tv = (TextView) button
							.findViewById(R.id.livraison_bouton_text);
					tv.setText(oStatut.getLibelle());
	
					tv.setBackgroundColor(Color
							.parseColor(oStatut.getCouleur()));
					
					// The tag carries the status code, which myClickListener reads back to record
					// the delivery.
					button.setTag(oStatut.getCode());
					button.setOnClickListener(myClickListener);
					linearButtons.addView(button);
					
					
					LinearLayout linearBlank = new LinearLayout(getActivity());
					// Adds a 1 dp spacer with weight 1 after each button, so the buttons are
					// spread over the container.
					LinearLayout.LayoutParams lpLinear = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, (int) (1 * dpi), 1.0f);
					
					linearBlank.setLayoutParams(lpLinear);
					linearButtons.addView(linearBlank);
				}

			}
		}
	}

	/**
	 * Records the delivery with the tapped status code, shows its label looked up from that code,
	 * and returns home. The picture files are kept because the database now points to them.
	 */
	private final View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((TelimobileApplication) getActivity().getApplicationContext())
					.jouerSonBeep();

			sendLivraison((String) v.getTag(), mCurrentPodPaths, mCurrentPhotoPaths);

			Context context = getActivity();
			
			StatutsDBAdaptateur sda = new StatutsDBAdaptateur(context);
			final String text = getString(R.string.recieipt_marked_as)+ sda.getStatut(String.valueOf(v.getTag())).getLibelle() ;
			
			GDLog.grillToast(getActivity(),text);

			// Allez sur l'écran d'accueil

			GDNotificationService.notify(getActivity(),
					"TELIMOBILE_NAVIGATION", MainActivity.IECRAN_HOME_LOGIN);

		}
	};

	/**
	 * Inserts one delivery row, then one picture row for each non-empty POD path and photo path,
	 * all stamped with the same GPS date and position.
	 */
	private void sendLivraison(String codeStatus, List<String> pod, List<String> photos) {

		InfoLivraisonsDBAdaptateur rda = new InfoLivraisonsDBAdaptateur(
				getActivity());
		// Without a current location, all three coordinates stay at zero.
		Double latitude = 0.00, longitude = 0.00, altitude = 0.00;
		Location oLocation = GPSService.getCurrentLocation();
		if (oLocation != null) {
			latitude = oLocation.getLatitude();
			longitude = oLocation.getLongitude();
			altitude = oLocation.getAltitude();

		}
		String dateGPS = StringDateFormat.getDateHeureGPS();
		// "N" marks the row as not yet transmitted; the picture rows are also created with "N"
		// flags.
		String sTransmis = "N";

		// dateGPS is used for both date fields of the delivery.
		InfoLivraison infoLivraison = new InfoLivraison(dateGPS, "",
				"", barcode, codeStatus, latitude, longitude, dateGPS,
				sTransmis, altitude, (short) 0);

		rda.insertRemontees(infoLivraison);

		// Si la livraison à des photos
		if (photos != null && pod != null) {
			PhotosLivraisonDBAdaptateur oPhotosLivraisonDBAdaptateur = new PhotosLivraisonDBAdaptateur(
					getActivity());

			for (String podPath : pod) {
				if (podPath != null && !podPath.equals("")) {
					String sDatePhoto = StringDateFormat.getDateHeure(new File(
							podPath).lastModified());
					String sNom = barcode + "_" + dateGPS + "_" + sDatePhoto;

					PhotosLivraison photosLivraison = new PhotosLivraison(
							sDatePhoto, barcode, 1, podPath, sNom, "N",
							"N", 0, 0, 0, latitude, longitude, "POD", 0);
					oPhotosLivraisonDBAdaptateur.insertImages(photosLivraison);
				}
			}

			for (String photoPath : photos) {
				if (photoPath != null && !photoPath.equals("")) {
					String sDatePhoto = StringDateFormat.getDateHeure(new File(
							photoPath).lastModified());
					String sNom = barcode + "_" + dateGPS + "_" + sDatePhoto;

					PhotosLivraison photosLivraison = new PhotosLivraison(
							sDatePhoto, barcode, 1, photoPath, sNom, "N",
							"N", 0, 0, 0, latitude, longitude, "IMG", 0);

					oPhotosLivraisonDBAdaptateur.insertImages(photosLivraison);
				}
			}
		}

	}

}
