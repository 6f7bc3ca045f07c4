/*
 * Checks the torch preference end to end. The test logs a user in and gives camera 0 a torch flash
 * mode. It then opens MainActivity, and flashDuLecteur launches the scanner through the receipt
 * button and reads the flash mode its camera was opened with. Between readings the test toggles
 * the preferences checkbox and checks the stored parameter value. The test then confirms the
 * scanner follows each change after returning home.
 */
package com.brinolix.telimobile5;

import android.app.Application;
import android.hardware.Camera;
import android.widget.CheckBox;

import com.brinolix.telimobile5.configuration.CSession;
import com.brinolix.telimobile5.data.Parametre;
import com.brinolix.telimobile5.data.Utilisateur;
import com.brinolix.telimobile5.dbadapter.ParametresDBAdaptateur;
import com.brinolix.telimobile5.lecteur.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brinolix.telimobile5.Telephone.cliquer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Préférences : la torche pendant le scan, enregistrée, puis appliquée par le lecteur caméra que lance la livraison. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
	/** Le mode de flash de la caméra quand le lecteur que la livraison vient de lancer est ouvert ; retour à l'accueil. */
	private static String flashDuLecteur(MainActivity oActivite)
	{
		// The receipt button starts the scanner for a result; the activity is built from that
		// queued intent because Robolectric does not launch it.
		cliquer(oActivite, R.id.ButtonScannerRecepisse);
		CaptureActivity oLecteur = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(oActivite).getNextStartedActivityForResult().intent).setup().get();
		// The mode is read from the camera that the scanner's own camera manager opened, so it
		// reflects what the preference applied.
		String sMode = oLecteur.getCameraManager().getCamera().getParameters().getFlashMode();
		// Leaving through Quitter brings the main activity back to the home screen for the next
		// step.
		cliquer(oActivite, R.id.QuitterButton);
		return sMode;
	}

	private static String parametre(Application oApplication, String sNom)
	{
		// Scans every stored parameter and returns the first value whose key matches, or null when
		// none does.
		for (Parametre oParametre : new ParametresDBAdaptateur(oApplication).getAllParametres())
			if (oParametre.getKey().equals(sNom)) return oParametre.getValue();
		return null;
	}

	@Test
	public void laTorcheChoisieEstEnregistreeEtSuivieParLeLecteurCamera()
	{
		// Un téléphone connecté dont la caméra arrière a une torche
		Application oApplication = RuntimeEnvironment.getApplication();
		CSession.login(oApplication, new Utilisateur("12", "jdupont", "1234", 0, "00-AAA-00", "101", 1));
		// Camera 0 is given off and torch as its supported flash modes. setParameters stores them
		// for later opens, and release frees the camera so the scanner can open it.
		Camera oCamera = Camera.open(0);
		Camera.Parameters oParametres = oCamera.getParameters();
		shadowOf(oParametres).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		oCamera.setParameters(oParametres);
		oCamera.release();

		MainActivity oActivite = Robolectric.setupActivity(MainActivity.class);
		// Before any preference is saved, the scanner turns the torch on.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashDuLecteur(oActivite));

		cliquer(oActivite, R.id.ButtonPreferences);
		CheckBox oTorche = oActivite.findViewById(R.id.checkBoxTorcheCamera);
		assertTrue(oTorche.isChecked());
		// Unchecking the box is stored at once as "0" under bScanCameraAvecLumiereAllumee.
		cliquer(oActivite, R.id.checkBoxTorcheCamera);
		assertEquals("0", parametre(oApplication, "bScanCameraAvecLumiereAllumee"));
		cliquer(oActivite, R.id.QuitterButton);
		// Quitting preferences returns to HomeFragment, where the receipt button used by
		// flashDuLecteur lives.
		assertTrue(oActivite.oFragment instanceof HomeFragment);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashDuLecteur(oActivite));

		// L'écran relu montre le choix enregistré ; rallumée, la torche revient au lecteur
		cliquer(oActivite, R.id.ButtonPreferences);
		// The re-created screen reads the stored "0" and shows the box unchecked.
		assertFalse(((CheckBox) oActivite.findViewById(R.id.checkBoxTorcheCamera)).isChecked());
		cliquer(oActivite, R.id.checkBoxTorcheCamera);
		cliquer(oActivite, R.id.QuitterButton);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashDuLecteur(oActivite));
	}
}
