/*
 * Builds and posts the reminder notification each time an alarm delivers work, then moves the
 * stored next-alarm time forward. enqueueNotification queues the intent, and onHandleWork runs on
 * the JobIntentService worker thread. There it reads the ringtone choice and the schedule from
 * default shared preferences and makes sure the notification channel exists through createChannel.
 * It then posts a notification that opens MainActivity and writes the new alarmtime that
 * BootReceiver uses after a reboot.
 */
package com.lormelin.anxietytest.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.lormelin.anxietytest.Activity.MainActivity;
import com.lormelin.anxietytest.R;

public class NotificationService1 extends JobIntentService {
    private NotificationManager notificationManager;
    Notification notification;
    /**
     * Serves as both the job id for enqueueWork and the notification id, so each new reminder
     * replaces the previous one instead of stacking.
     */
    private static int notificationId = 1;

    private PendingIntent contentIntent;

    public static void enqueueNotification(Context ctx, Intent intent) {
        JobIntentService.enqueueWork(ctx, NotificationService1.class, notificationId, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("test", "test");
        notificationIntent.putExtras(bundle);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs and updates
        // its extras instead of creating a new one.
        contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String audio = sharedPref.getString("pref_audio", "DEFAULT_SOUND");

        Uri sound = null;
        // The stored value DEFAULT_SOUND leaves sound null; any other stored value is parsed as a
        // ringtone URI.
        if (audio.equals("DEFAULT_SOUND")) {
            sound = null;
            Log.d("ringtone", "default ringtone rang");
        }
        else {
            sound = Uri.parse(audio);
            Log.d("ringtone", "custom ringtone rang");
        }

        // On API 26 and above the channel must exist before posting, and its id "default" matches
        // the channel id passed to the builder.
        createChannel(context);
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(NotificationService1.this, "default");
        notificationCompatBuilder.setContentIntent(contentIntent);

        notificationCompatBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationCompatBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        notificationCompatBuilder.setSmallIcon(R.drawable.ic_play_arrow_white_18dp);
        notificationCompatBuilder.setColor(getResources().getColor(R.color.teal));
        notificationCompatBuilder.setAutoCancel(true);
        notificationCompatBuilder.setSound(sound);
        notificationCompatBuilder.setContentTitle("Test");
        notificationCompatBuilder.setContentText(getString(R.string.monitoryourprogress));
        notification = notificationCompatBuilder.build();

        notification.sound = sound;

        // Auto cancel makes the notification disappear on click.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        // The default vibration is added alongside LED timing of 800 ms on and 1000 ms off.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.ledARGB = 0xff0000ff;
        // Sets the LED to blue.
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
        Log.i("notif", "Notifications sent.");

        //Set the basic alarm here.
        long current = sharedPref.getLong("alarmtime", 0) + AlarmManager.INTERVAL_DAY * 7 * Integer.parseInt(sharedPref.getString("frequency", "2")); //sets the next alarm one interval later
        // Each delivered notification moves alarmtime forward by the chosen "frequency" in weeks.
        // BootReceiver reads it as the first trigger after a reboot.
        SharedPreferences.Editor editor = sharedPref.edit();
        // Example: with alarmtime T and frequency "3", the stored value is T + 86,400,000 × 7 × 3
        // = T + 1,814,400,000 ms; apply writes the value asynchronously, so the worker thread does
        // not wait on disk.
        editor.putLong("alarmtime", current);
        editor.apply();

    }

    public void createChannel(Context context) {
        // Channels exist only from API 26, so older versions return here; creating a channel whose
        // id already exists only updates its name and description.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Create the NotificationChannel, only on API 26+ because NotificationChannel is a new api and not on support lib
        String name = "AnxietyTest";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel("default", name, importance);
        mChannel.setDescription("Channel for Anxiety Test");
        notificationManager.createNotificationChannel(mChannel);
    }
}
