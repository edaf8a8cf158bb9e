/*
 * Robolectric tests of the reminder chain. A broadcast to AlarmReceiver1 queues
 * NotificationService1 as a job, and that work posts the notification and moves alarmtime on by
 * two weeks. A boot broadcast schedules the repeating alarm again from the stored preferences.
 * Each test writes the default preferences first, because the receiver and the service read them.
 */
package com.lormelin.anxietytest.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lormelin.anxietytest.Activity.MainActivity;
import com.lormelin.anxietytest.R;
import com.lormelin.anxietytest.Receiver.AlarmReceiver1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Jobs 7 and 8: the reminder's broadcast, its notification, and the alarm set again at boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void alarmBroadcastPostsTheReminderAndMovesAlarmtimeOn() {
        // A fixed 5000 ms start makes the new alarmtime exact to check.
        preferences.edit().putLong("alarmtime", 5000L).commit();
        Intent alarm = new Intent(app, AlarmReceiver1.class);
        app.sendBroadcast(alarm);
        // Broadcasts are delivered on the main looper, so idling runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        // The receiver hands the work off as exactly one pending job for NotificationService1.
        assertEquals(NotificationService1.class.getName(), jobs.get(0).getService().getClassName());

        // The host's part: the job runs the service's work.
        Robolectric.buildService(NotificationService1.class).create().get().onHandleWork(alarm);

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("default", notification.getChannelId());
        assertEquals("Test", shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.monitoryourprogress), shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // alarmtime moves on 14 days from its stored value, 5000 + 14 days, and not from the
        // current time.
        assertEquals(5000L + AlarmManager.INTERVAL_DAY * 14, preferences.getLong("alarmtime", 0));
    }

    ShadowAlarmManager.ScheduledAlarm boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the boot broadcast leaves no alarm scheduled.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    @Test
    public void bootSetsTheAlarmAgainByFrequencyOnlyWhenRemindersAreOn() {
        // Frequency 3 means a 21-day interval, and the trigger is the stored 7000 ms even though
        // that time is long past.
        preferences.edit().putBoolean("pref_notification", true).putLong("alarmtime", 7000L).putString("frequency", "3").commit();
        ShadowAlarmManager.ScheduledAlarm alarm = boot();
        assertEquals(AlarmManager.INTERVAL_DAY * 21, alarm.getIntervalMs());
        assertEquals(7000L, alarm.getTriggerAtMs());
        // The alarm's PendingIntent targets AlarmReceiver1, the same receiver the first test
        // fires.
        assertEquals(AlarmReceiver1.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        preferences.edit().remove("frequency").commit();
        // With no frequency stored, the interval falls back to 14 days.
        assertEquals(AlarmManager.INTERVAL_DAY * 14, boot().getIntervalMs());

        preferences.edit().putBoolean("pref_notification", false).commit();
        // The earlier boots had scheduled an alarm, so null here means a boot with reminders off
        // also removes the alarm.
        assertNull(boot());
    }
}
