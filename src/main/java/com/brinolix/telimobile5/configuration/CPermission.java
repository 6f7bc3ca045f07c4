/*
 * Records, in four shared static flags, whether the app holds the camera, location, phone-state
 * and storage permissions, so other code can test a flag instead of asking the system each time.
 * chargerPermission refreshes the flags from the given context; until it runs, they all read true.
 */
package com.brinolix.telimobile5.configuration;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.brinolix.telimobile5.debug.GDLog;

public class CPermission{

    /**
     * Each flag starts true and is lowered only by chargerPermission. CPropriete reads bTelephone
     * before it reads the device identifier, so the refresh should run before the first
     * CPropriete.getShared call.
     */
    public static Boolean bPhoto = true;
    public static Boolean bPosition = true;
    public static Boolean bTelephone = true;
    public static Boolean bStockage = true;

    /**
     * Fonction qui permet de charger et tester les permission pour android pour versions > = 21
     * @param m_oContext
     */
    public static void chargerPermission(Context m_oContext){
        GDLog.trace_PERMISSION("Chargement des permissions");
        // Below API 21 nothing is checked and the flags keep their previous values. At API 21 or
        // above, all four flags are first reset to true, so a permission granted since the last
        // call raises its flag again; each denied permission then clears its flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GDLog.trace_PERMISSION("Permission SDK > =21");
            bPhoto = true;
            bPosition = true;
            bTelephone = true;
            bStockage = true;
            if (ActivityCompat.checkSelfPermission(m_oContext,
                    Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                GDLog.trace_PERMISSION("CAMERA KO");
                bPhoto = false;
            }
            // bPosition needs both fine and coarse location, so either one missing sets it false.
            // bStockage works the same way with the write and read storage checks below.
            if (ActivityCompat.checkSelfPermission(m_oContext,
                    Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
                GDLog.trace_PERMISSION("ACCESS_FINE_LOCATION KO");
                bPosition = false;
            }
            if (ActivityCompat.checkSelfPermission(m_oContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
                GDLog.trace_PERMISSION("ACCESS_COARSE_LOCATION KO");
                bPosition = false;
            }
            if (ActivityCompat.checkSelfPermission(m_oContext,
                    Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                GDLog.trace_PERMISSION("READ_PHONE_STATE KO");
                bTelephone = false;
            }

            if (ActivityCompat.checkSelfPermission(m_oContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                GDLog.trace_PERMISSION("WRITE_EXTERNAL_STORAGE KO");
                 bStockage = false;

            }

            if (ActivityCompat.checkSelfPermission(m_oContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                GDLog.trace_PERMISSION("READ_EXTERNAL_STORAGE KO");
                bStockage = false;

            }
        }
    }
}
