/*
 * Base activity that holds back subclass setup until four runtime permissions are granted.
 * onCreate fills the permission list and then either calls onCreateSecurity or starts requesting.
 * Requests go one permission at a time, and each grant in onRequestPermissionsResult triggers the
 * next. Once all are held, the app schedules MainActivity to start and exits the process rather
 * than calling onCreateSecurity in this instance.
 */
package com.brinolix.telimobile5.ui.core;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.brinolix.telimobile5.MainActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SecurityActivity extends AppCompatActivity {

    /**
     * Read by both the check and the request loop, so it must be filled in onCreate before either
     * runs.
     */
    List<String> permission;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        permission=new ArrayList<>();
        permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permission.add(Manifest.permission.CAMERA);
        permission.add(Manifest.permission.READ_PHONE_STATE);

        super.onCreate(savedInstanceState);

        if(!permissionValide()){
            validePermission();
        }else{
            onCreateSecurity(savedInstanceState);
        }
    }

    /**
     * Stops at the first denied entry, e.g. location granted but storage denied returns false
     * without checking camera.
     */
    private boolean permissionValide(){
        for(String p:permission){
            if(ContextCompat.checkSelfPermission(this,p) == PackageManager.PERMISSION_DENIED){
                return false;
            }
        }
        return true;
    }

    private void validePermission(){
        for(String p:permission) {
            if (ContextCompat.checkSelfPermission(this,p) == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only the first denied permission is requested, then the loop breaks. Below
                    // API 23 nothing is requested.
                    requestPermissions(new String[]{p}, 0);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, matching the single-permission request. A denial ends the
        // chain, and onCreateSecurity is never called.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(!permissionValide()) {
                validePermission();
            }else{
                // All permissions granted: schedule a restart of the app and exit
                Intent mStartActivity = new Intent(this, MainActivity.class);
                int mPendingIntentId = 123456;
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same id.
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The alarm fires 10 ms later, after the exit below. The fresh process reruns
                // onCreate, finds every permission held and reaches onCreateSecurity.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis()+10, mPendingIntent);
                System.exit(0);
            }
        }
    }

    /**
     * Called only when every listed permission was already granted at creation.
     */
    protected abstract void onCreateSecurity(Bundle savedInstanceState);
}
