/*
 * After the device finishes booting, re-arms the repeating reminder alarm that targets
 * AlarmReceiver1, because alarms set through AlarmManager do not survive a reboot. It reads the
 * stored trigger time, the week frequency and the notification switch from default shared
 * preferences, which NotificationService1 also reads and updates.
 */
package com.lormelin.anxietytest.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(context, AlarmReceiver1.class);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            myIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            // Cancelling with an equivalent PendingIntent (same receiver, request code 0) clears
            // any alarm still armed before setting a new one, so the alarm is not armed twice.
            alarmManager.cancel(pendingIntent2);
            // alarmtime is the next due time that NotificationService1 moves forward after each
            // notification; it reads as 0 when it was never stored.
            long next = sharedPref.getLong("alarmtime", 0);
            String frequency = sharedPref.getString("frequency", "2");

            // Set the alarm here.
            Boolean shouldRun = sharedPref.getBoolean("pref_notification", false);
            if (shouldRun) {
                // Frequency strings map to weeks: "1" is 7 days, "2" (also the default) is 14 days
                // and "3" is 21 days; for "2" the interval is 86,400,000 × 14 = 1,209,600,000 ms.
                if (frequency.equals("1")) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next, AlarmManager.INTERVAL_DAY * 7, pendingIntent2);
                    Log.d("DepTest", "Notification every week");
                }
                else if (frequency.equals("2")) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next, AlarmManager.INTERVAL_DAY * 14, pendingIntent2);
                    Log.d("DepTest", "Notification every 2 weeks");
                }
                else if (frequency.equals("3")) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next, AlarmManager.INTERVAL_DAY * 21, pendingIntent2);
                    Log.d("DepTest", "Notification every 3 weeks");
                }
                else {
                    // Any other frequency string leaves the alarm cancelled and schedules nothing.
                    return;
                }
            }
        }
    }
}
