/*
 * Accepts any broadcast routed to this receiver and takes no action on it.
 */
package com.brinolix.telimobile5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
