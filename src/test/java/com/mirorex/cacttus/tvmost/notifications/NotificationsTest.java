/*
 * Runs the background news check end to end. The alarm is set and its PendingIntent fired, the
 * receiver turns that into a start of NotificationIntentService, and the service runs until its
 * wake lock is released. Preferences stand in for the settings screen: the master flag and the
 * category flags decide which categories are fetched. The controller's stored last-seen time then
 * decides whether the fetched post counts as new, in which case it is stored and posted as a
 * notification that opens the article. Other tests check that boot and clock changes schedule the
 * alarm again, and exercise the controller's time comparison directly.
 */
package com.mirorex.cacttus.tvmost.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.mirorex.cacttus.tvmost.AppTest;
import com.mirorex.cacttus.tvmost.activities.SettingsKontaktPlus;
import com.mirorex.cacttus.tvmost.activities.SingleNewActivity;
import com.mirorex.cacttus.tvmost.broadcast_receivers.NotificationEventReceiver;
import com.mirorex.cacttus.tvmost.models.News;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

/** The background check: alarm, receiver, service, and the notification it posts. */
public class NotificationsTest extends AppTest {

    private Application app;
    private SharedPreferences preferences;
    /**
     * Wraps the same default preferences the settings screen writes, so the times saved here are
     * the ones the check compares against.
     */
    private SharedPreferencesControllerKontaktPlus spc;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        spc = new SharedPreferencesControllerKontaktPlus(preferences);
        // The server answers a little late, so a check that does not wait for it misses it.
        answer = url -> json(posts(0, 1, url.queryParameter("category"))).setBodyDelay(300, TimeUnit.MILLISECONDS);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Fires the alarm and runs the service that its receiver starts, until it lets the device sleep. */
    private void alarmRings() {
        // Schedules the alarm first so that there is one to read back; send() then delivers its
        // broadcast to the receiver.
        NotificationEventReceiver.setupAlarm(app);
        try {
            shadowOf(alarms()).getNextScheduledAlarm().operation.send();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The broadcast is queued, and settling delivers it, so by the next line the receiver has
        // started the service.
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is built by hand
        // and given the captured intent, with flags 0 and start id 1.
        Robolectric.buildService(NotificationIntentService.class, started).create().startCommand(0, 1);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The check finishes off the main thread, so the test waits for the latest wake lock to be
        // released as the sign that the check is done; a fixed pause would race the delayed server
        // answer.
        assertTrue(waitFor(() -> !wakeLock.isHeld()));
    }

    private void check(String key, boolean checked) {
        // commit writes synchronously, so the flag is already in place when the service reads it.
        preferences.edit().putBoolean(key, checked).commit();
    }

    @Test
    public void newerPostIsStoredAndNotifiedAndOpensTheArticle() {
        check(SettingsKontaktPlus.news_notification_check, true);
        check(SettingsKontaktPlus.politika_vesti_news_notification_check, true);
        // One minute before the served post's time of 23:59, 10.12.2026, so that post counts as
        // new.
        spc.saveDateForLastSeenPolitikaNews("23:58, 10.12.2026");
        alarmRings();

        assertEquals(1, requests.size());
        assertEquals("politika", requests.get(0).queryParameter("category"));
        // ipp is 1, so one post is fetched for the category.
        assertEquals("1", requests.get(0).queryParameter("ipp"));
        // The last-seen time moves up to the post's time, so the next alarm will not notify the
        // same post again.
        assertEquals("23:59, 10.12.2026", spc.getDateForLastSeenPolitikaNews());
        Notification notification = shadowOf(notifications()).getNotification(0);
        // The text joins the category in capitals and the title with " : ".
        assertEquals("POLITIKA : Title 0", shadowOf(notification).getContentText().toString());
        // Tapping the notification starts the article screen with the post as JSON under "news".
        Intent article = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SingleNewActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("news").contains("\"title\":\"Title 0\""));
    }

    @Test
    public void nothingIsAskedWhileOffOrUncheckedAndAnEqualTimeIsNotNew() {
        check(SettingsKontaktPlus.kultura_news_notification_check, true);
        alarmRings();
        // The category is checked but the master flag is still off, so no request is made at all.
        assertTrue(requests.isEmpty());

        check(SettingsKontaktPlus.news_notification_check, true);
        // Stores exactly the served post's time; an equal time is not newer, so the post is
        // fetched but not notified.
        spc.saveDateForLastSeenKulturaNews("23:59, 10.12.2026");
        alarmRings();
        assertEquals("kultura", requests.get(0).queryParameter("category"));
        assertEquals(1, requests.size());
        assertNull(shadowOf(notifications()).getNotification(0));
    }

    @Test
    public void bootAndTimeChangesSetTheAlarmAgain() {
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            app.sendBroadcast(new Intent(action));
            settle();
            ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
            // The action serves as the assertion message, so a failure names the broadcast that
            // did not set the alarm.
            assertEquals(action, NotificationEventReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // Cancelled so that the alarm read in the next round comes from that round's
            // broadcast.
            alarms().cancel(alarm.operation);
        }
    }

    @Test
    public void onlyAStrictlyLaterParsableTimeIsNew() {
        // Nothing stored: the default date, 14:37, 10.05.2017, counts.
        assertTrue(spc.checkForSvetNewNews(newsAt("14:38, 10.05.2017")));
        // A post at the default time itself is not new, because the comparison is strictly later.
        assertFalse(spc.checkForSvetNewNews(newsAt("14:37, 10.05.2017")));
        spc.saveDateForLastSeenSvetNews("10:00, 10.12.2026");
        // After a save, the stored time replaces the default: an equal or earlier time is
        // rejected, and a time one minute later is accepted.
        assertFalse(spc.checkForSvetNewNews(newsAt("10:00, 10.12.2026")));
        assertFalse(spc.checkForSvetNewNews(newsAt("09:59, 10.12.2026")));
        assertTrue(spc.checkForSvetNewNews(newsAt("10:01, 10.12.2026")));
        // An unparsable time or a missing one is reported as not new, without throwing.
        assertFalse(spc.checkForSvetNewNews(newsAt("tomorrow")));
        assertFalse(spc.checkForSvetNewNews(newsAt(null)));
    }

    private static News newsAt(String time) {
        // A null time builds {}, so the News has no time field at all.
        return new Gson().fromJson(time == null ? "{}" : "{\"time\":\"" + time + "\"}", News.class);
    }
}
