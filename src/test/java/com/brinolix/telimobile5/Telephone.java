package com.brinolix.telimobile5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.brinolix.telimobile5.bouchon.ServeurBouchon;
import com.brinolix.telimobile5.configuration.CPropriete;
import com.brinolix.telimobile5.lecteur.CaptureActivity;
import com.brinolix.telimobile5.lecteur.KeyboardActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Le téléphone et ses autres programmes, joués pour les tests : connexion du chauffeur, lecteur caméra et
 * lecteur clavier lancés par l'écran, appareil photo (ACTION_IMAGE_CAPTURE).
 */
public final class Telephone
{
	/** Démarre l'app sur le téléphone ...810 (sans services web), connecte jdupont et choisit T101 : accueil. */
	public static MainActivity connecter(ServeurBouchon oServeur) throws Exception
	{
		// The ini URL and phone number must be set before launch, because they are read at
		// startup.
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		CPropriete.getShared(RuntimeEnvironment.getApplication()).sNumeroTelephone = "356938035643810";
		MainActivity oActivite = Demarrage.lancer();
		((EditText) oActivite.findViewById(R.id.EditPassword)).setText("1234");
		cliquer(oActivite, R.id.connecter);
		cliquer(oActivite, R.id.BoutonValidTournee);
		return oActivite;
	}

	/** Démarre l'app sur le téléphone ...809 (services web), connecte jdupont à la tournée 101 : écran du voyage chargé. */
	public static MainActivity connecterAuVoyage(ServeurBouchon oServeur) throws Exception
	{
		TestTelimobileApplication.ecrireUrl(oServeur.getUrlIni());
		MainActivity oActivite = Demarrage.lancer();
		((EditText) oActivite.findViewById(R.id.EditPassword)).setText("1234");
		((EditText) oActivite.findViewById(R.id.EditTournee2)).setText("101");
		oActivite.findViewById(R.id.connecter).performClick();
		// The loaded-voyage screen appears only after work done off the main looper. One idle call
		// is not enough, so the helper polls.
		Boucle.jusqua(() -> oActivite.oFragment instanceof TourneeChargeeFragment);
		return oActivite;
	}

	/** Appuie sur le bouton, qui doit être affiché et actif. */
	public static void cliquer(Activity oActivite, int idVue)
	{
		View oBouton = oActivite.findViewById(idVue);
		// The helper fails the way a driver would be stuck: a hidden or disabled button cannot be
		// pressed.
		if (!oBouton.isShown() || !oBouton.isEnabled()) throw new AssertionError("bouton caché ou inactif : " + oActivite.getResources().getResourceEntryName(idVue));
		oBouton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Image NV21 de l'aperçu : le code en noir sur blanc au milieu (null : sans code), chrominance neutre. */
	public static byte[] image(String sTexte, BarcodeFormat oFormat, int iLargeur, int iHauteur) throws Exception
	{
		// NV21 has a w×h luma plane followed by interleaved chroma at quarter resolution (w×h/2
		// bytes). For 640×480 that is 307200 + 153600 = 460800 bytes.
		byte[] tabImage = new byte[iLargeur * iHauteur * 3 / 2];
		// A luma of 255 is white, and a chroma of 128 adds no colour.
		Arrays.fill(tabImage, 0, iLargeur * iHauteur, (byte) 255);
		Arrays.fill(tabImage, iLargeur * iHauteur, tabImage.length, (byte) 128);
		if (sTexte == null) return tabImage;
		// The code leaves a 20-pixel margin on each side and takes a third of the height.
		BitMatrix oCode = new MultiFormatWriter().encode(sTexte, oFormat, iLargeur - 40, iHauteur / 3);
		int iX0 = (iLargeur - oCode.getWidth()) / 2, iY0 = (iHauteur - oCode.getHeight()) / 2;
		for (int y = 0; y < oCode.getHeight(); y++)
			for (int x = 0; x < oCode.getWidth(); x++)
				if (oCode.get(x, y)) tabImage[(iY0 + y) * iLargeur + iX0 + x] = 0;
		return tabImage;
	}

	/** Le lecteur caméra que l'écran vient de lancer voit le code ; son résultat revient à l'écran. */
	public static void lireALaCamera(Activity oActivite, String sTexte, BarcodeFormat oFormat) throws Exception
	{
		// This takes the request the screen has just started. If it started none, the result is
		// null and the next line throws.
		ShadowActivity.IntentForResult oDemande = shadowOf(oActivite).getNextStartedActivityForResult();
		CaptureActivity oLecteur = Robolectric.buildActivity(CaptureActivity.class, oDemande.intent).setup().get();
		// The image must match the preview size the camera reports, so the decoder reads it with
		// the right width and height.
		Camera.Size oTaille = oLecteur.getCameraManager().getCamera().getParameters().getPreviewSize();
		shadowOf(oLecteur.getCameraManager().getCamera()).invokePreviewCallback(image(sTexte, oFormat, oTaille.width, oTaille.height));
		rendre(oActivite, oDemande, oLecteur);
	}

	/** Le chauffeur tape le code dans le lecteur clavier que l'écran vient de lancer, puis valide. */
	public static void lireAuClavier(Activity oActivite, String sTexte)
	{
		ShadowActivity.IntentForResult oDemande = shadowOf(oActivite).getNextStartedActivityForResult();
		KeyboardActivity oLecteur = Robolectric.buildActivity(KeyboardActivity.class, oDemande.intent).setup().get();
		((EditText) oLecteur.findViewById(R.id.BarCode)).setText(sTexte);
		cliquer(oLecteur, R.id.QuitterButton);
		rendre(oActivite, oDemande, oLecteur);
	}

	private static void rendre(Activity oActivite, ShadowActivity.IntentForResult oDemande, Activity oLecteur)
	{
		shadowOf(Looper.getMainLooper()).idle();
		// A reader that has not finished has set no result to hand back.
		if (!oLecteur.isFinishing()) throw new AssertionError("le lecteur n'a rien rendu");
		// The original intent is passed back so the pending request is matched to the screen's
		// request code.
		shadowOf(oActivite).receiveResult(oDemande.intent, shadowOf(oLecteur).getResultCode(), shadowOf(oLecteur).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Le GPS du téléphone donne une position précise (8 m). */
	public static void localiser(double dLatitude, double dLongitude)
	{
		Location oFix = new Location(LocationManager.GPS_PROVIDER);
		oFix.setLatitude(dLatitude);
		oFix.setLongitude(dLongitude);
		// 8 m is well below the 46 m threshold, so the point is always kept.
		oFix.setAccuracy(8);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(oFix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Un appareil photo répond à ACTION_IMAGE_CAPTURE. */
	public static void installerAppareilPhoto() throws Exception
	{
		ComponentName oAppareil = new ComponentName("com.android.camera", "com.android.camera.Camera");
		IntentFilter oFiltre = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		oFiltre.addCategory(Intent.CATEGORY_DEFAULT);
		// The activity must exist before an intent filter can be attached to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(oAppareil);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(oAppareil, oFiltre);
	}

	/**
	 * L'appareil photo lancé par l'écran écrit un JPEG à l'adresse EXTRA_OUTPUT et rend RESULT_OK. Une seconde
	 * passe d'abord : l'app date chaque photo à la seconde (clé de photoslivraison).
	 */
	public static void photographier(Activity oActivite, int iCouleur) throws Exception
	{
		Thread.sleep(1000);
		ShadowActivity.IntentForResult oDemande = shadowOf(oActivite).getNextStartedActivityForResult();
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(oDemande.intent.getAction())) throw new AssertionError(oDemande.intent);
		Bitmap oPhoto = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		oPhoto.eraseColor(iCouleur);
		// L'adresse du FileProvider (racine « telimobile » = teliMobile/ du stockage externe, provider_paths.xml)
		Uri oSortie = oDemande.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The FileProvider root "telimobile" is mapped back to the teliMobile/ directory. The
		// regex is anchored, so only the leading segment changes.
		File oFichier = new File(Environment.getExternalStorageDirectory(), oSortie.getPath().replaceFirst("^/telimobile/", "teliMobile/"));
		// The app is expected to create the file before launching the camera. A missing file means
		// no URI was prepared for it.
		if (!oFichier.exists()) throw new AssertionError(oSortie);
		try (OutputStream oFlux = new FileOutputStream(oFichier)) {
			oPhoto.compress(Bitmap.CompressFormat.JPEG, 90, oFlux);
		}
		// The result data is null: the photo is at EXTRA_OUTPUT, not inside the result.
		shadowOf(oActivite).receiveResult(oDemande.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private Telephone() {}
}
