/*
 * On any broadcast, ignores the intent and passes the received context to
 * NotificationEventReceiver.setupAlarm.
 */
package com.mirorex.cacttus.tvmost.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Klasa za podesavanje alarma
 */

public final class NotificationServiceStarterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationEventReceiver.setupAlarm(context);
    }
}
