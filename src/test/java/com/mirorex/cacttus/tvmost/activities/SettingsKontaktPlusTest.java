/*
 * Drives the notification settings screen through one flow in a single test. The master switch
 * starts off with every category box disabled. Turning it on stores the master flag, enables all
 * seven boxes and schedules an alarm aimed at NotificationEventReceiver. Checking a box stores its
 * flag and stamps its last-seen time, and turning the switch off clears the flag and disables the
 * boxes again. The steps share one activity and one preferences file, so each step starts from the
 * state the previous one left.
 */
package com.mirorex.cacttus.tvmost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Switch;

import com.mirorex.cacttus.tvmost.AppTest;
import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.broadcast_receivers.NotificationEventReceiver;
import com.mirorex.cacttus.tvmost.notifications.SharedPreferencesControllerKontaktPlus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Notification settings, as the menu opens them. */
public class SettingsKontaktPlusTest extends AppTest {

    /**
     * The seven category boxes the master switch toggles together; a box missing from this list is
     * not covered by the enable and disable checks.
     */
    private static final int[] BOXES = {R.id.KiMNewsCategoryCheckBox, R.id.politikaNewsCategoryCheckBox,
            R.id.ekonomijaNewsCategoryCheckBox, R.id.drustvoNewsCategoryCheckBox, R.id.kulturaNewsCategoryCheckBox,
            R.id.regionNewsCategoryCheckBox, R.id.svetNewsCategoryCheckBox};

    @Test
    public void switchEnablesTheBoxesAndSetsTheAlarmAndABoxStoresNow() {
        // setup() runs the activity through create, start and resume, so the views and their
        // listeners exist before the switch is touched.
        SettingsKontaktPlus activity = Robolectric.buildActivity(SettingsKontaktPlus.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Switch master = (Switch) activity.findViewById(R.id.notificationSwitch);
        for (int box : BOXES) {
            assertFalse(activity.findViewById(box).isEnabled());
        }

        // setChecked fires the switch's change listener just as a tap would, and that listener is
        // what stores the flag and enables the boxes.
        master.setChecked(true);
        assertTrue(preferences.getBoolean(SettingsKontaktPlus.news_notification_check, false));
        for (int box : BOXES) {
            assertTrue(activity.findViewById(box).isEnabled());
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Robolectric records alarms instead of waiting for them, so the next scheduled one is
        // read back and its PendingIntent unpacked to the intent it wraps.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(NotificationEventReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The lower bound sits a minute before the click because stored times keep only hours and
        // minutes: a click at 10:00:30 is stored as 10:00, which is still above a bound of
        // 09:59:30.
        long before = System.currentTimeMillis() - 60_000;
        ((CheckBox) activity.findViewById(R.id.regionNewsCategoryCheckBox)).setChecked(true);
        assertTrue(preferences.getBoolean(SettingsKontaktPlus.region_news_notification_check, false));
        SharedPreferencesControllerKontaktPlus spc = new SharedPreferencesControllerKontaktPlus(preferences);
        // The stored value is a formatted string, so it is parsed back with the controller's own
        // parser before it is compared with the clock.
        long stored = spc.getDateFromString(spc.getDateForLastSeenRegionNews()).getTime();
        assertTrue(stored >= before && stored <= System.currentTimeMillis());

        master.setChecked(false);
        // The default here is true, so the assertion passes only if false was actually written,
        // not if the key was left absent.
        assertFalse(preferences.getBoolean(SettingsKontaktPlus.news_notification_check, true));
        for (int box : BOXES) {
            assertFalse(activity.findViewById(box).isEnabled());
        }
    }
}
