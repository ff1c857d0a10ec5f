package com.mirorex.cacttus.tvmost.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.mirorex.cacttus.tvmost.notifications.NotificationIntentService;

/**
 * Klasa za alarm koji pokrece proveru novih vesti
 */

public class NotificationEventReceiver extends WakefulBroadcastReceiver {

    /**
     * Sets a repeating alarm that broadcasts to this receiver, starting now.
     */
    public static void setupAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotificationEventReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
    }

    /**
     * Starts the news check, holding a wake lock until the service completes the intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, NotificationIntentService.createIntentStartNotificationService(context));
    }
}
