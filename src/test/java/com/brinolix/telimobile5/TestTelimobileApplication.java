package com.brinolix.telimobile5;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts this subclass in place of the manifest's TelimobileApplication (its "Test" name).
 * Before the app's own onCreate it plays the phone's part: the permissions that SecurityActivity asks for
 * are granted, the IMEI is set, the external storage is mounted, and url.ini points at the server
 * (property telimobile.url).
 */
public class TestTelimobileApplication extends TelimobileApplication
{
	/**
	 * Read once when the class loads, so the property must be set before the tests start.
	 */
	public static final String IMEI = System.getProperty("telimobile.imei", "356938035643809");

	@Override
	public void onCreate()
	{
		// Granted before super.onCreate, so checks made during the app's start already see them.
		shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
		// Called from onCreate, so a subclass that returns null leaves the phone without a device
		// id.
		shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(numeroImei());
		// Mounted before ecrireUrl, which writes under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ecrireUrl(System.getProperty("telimobile.url", "http://127.0.0.1:9/indata.php"));
		super.onCreate();
	}

	/** The IMEI the phone gives; a test's subclass can make it unreadable (null). */
	protected String numeroImei()
	{
		return IMEI;
	}

	public static void ecrireUrl(String sUrl)
	{
		File oFichier = new File(Environment.getExternalStorageDirectory(), "teliMobile/ini/url.ini");
		oFichier.getParentFile().mkdirs();
		// FileWriter truncates the file, so each call replaces the URL.
		try (FileWriter oEcriture = new FileWriter(oFichier)) {
			oEcriture.write(sUrl);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
