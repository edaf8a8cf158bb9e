/*
 * Serves as the app's home screen: it labels the reminder setting stored under "frequency", starts
 * the test or the history list, and opens a popup that schedules or cancels a repeating reminder
 * alarm delivered to AlarmReceiver1. The popup writes the chosen interval to preferences as "0" to
 * "3" together with pref_notification, and onCreate reads that value back to pick the label on the
 * next launch. The options menu leads to the passcode setup screen. Like the other activities, it
 * stamps lastRun in onPause and, in onResume, sends the user to the login screen after more than a
 * minute away when a passcode is stored.
 */
package com.lormelin.anxietytest.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lormelin.anxietytest.Application.MyApplication;
import com.lormelin.anxietytest.R;
import com.lormelin.anxietytest.Receiver.AlarmReceiver1;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * Clickable row layouts wired in onCreate; they act as buttons for the test, the history list
     * and the reminder popup.
     */
    RelativeLayout startTestButton, historyButton, notificationButton;
    /**
     * Shared by onCreate, which shows the stored setting's label, and the popup buttons, which
     * update it at once so the label matches the choice without a restart.
     */
    private TextView reminderTextView;

    //reminder button popup
    private void showReminderPopup(View anchorView) {

        View popupView = ((LayoutInflater) anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_reminder, null);

        // Full-screen and focusable, so the back key and taps anywhere go to the popup rather than
        // to the screen beneath.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );


        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        Button everyWeekButton = popupView.findViewById(R.id.every_week_button);
        Button every2WeekButton = popupView.findViewById(R.id.every_two_week_button);
        Button every3WeekButton = popupView.findViewById(R.id.every_three_week_button);
        Button offButton = popupView.findViewById(R.id.off_button);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean notificationYesNo = preferences.getBoolean("pref_notification", true);

        final AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, AlarmReceiver1.class);
        // Request code 0 and the same receiver intent give a matching PendingIntent each time the
        // popup opens, so an alarm set through it replaces the one set before and cancel removes
        // it, even from a later popup.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmIntent.setData(Uri.parse("custom://"+System.currentTimeMillis()));
        // Opening the popup keeps the current reminder. Choosing an interval replaces it, and Off
        // cancels it.

        final Calendar calendar = Calendar.getInstance();

        // The calendar is read once when the popup opens, so the first reminder is counted from
        // that moment rather than from the click.
        everyWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reminderTextView.setText(getString(R.string.everyweek));
                //if notification is set on weekly
                preferences.edit().putString("frequency","1").apply();
                preferences.edit().putBoolean("pref_notification",true).apply();
                // INTERVAL_DAY * 7 is 604,800,000 ms, so the first reminder falls a week after the
                // popup opened and then repeats weekly; setInexactRepeating lets the system shift
                // each delivery to batch it with other alarms.
                manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7,AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                popupWindow.dismiss();
            }
        });

        every2WeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reminderTextView.setText(getString(R.string.every2weeks));
                //if notification is set on bi-weekly.
                preferences.edit().putString("frequency","2").apply();
                // Fourteen days is 1,209,600,000 ms, used both as the delay to the first reminder
                // and as the repeat interval.
                manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 14,AlarmManager.INTERVAL_DAY * 14, pendingIntent);
                preferences.edit().putBoolean("pref_notification",true).apply();
                popupWindow.dismiss();
            }
        });

        every3WeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reminderTextView.setText(getString(R.string.every3weeks));
                //if notification is set on every three weeks.
                preferences.edit().putString("frequency","3").apply();
                // Twenty-one days is 1,814,400,000 ms; INTERVAL_DAY is a long, so the product and
                // its sum with the current time stay well within range.
                manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 21,AlarmManager.INTERVAL_DAY * 21, pendingIntent);
                preferences.edit().putBoolean("pref_notification",true).apply();
                popupWindow.dismiss();
            }
        });

        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if notification is set off
                reminderTextView.setText(getString(R.string.disable));
                // Off cancels the existing reminder alarm and stores "0", none, as "frequency".
                manager.cancel(pendingIntent);
                // Writes "0", which onCreate maps back to the default reminder label.
                preferences.edit().putString("frequency","0").apply();
                preferences.edit().putBoolean("pref_notification",false).apply();
                popupWindow.dismiss();
            }
        });
    }

    public void openPasscodeProtection(){
        Intent intent = new Intent(MainActivity.this, TestPasscodeProtection.class);
        startActivity(intent);
    }

    //launch history activity.
    public void historybuttonclick(View v){
        // Does the same as the history row's click listener.
        Intent intent = new Intent(MainActivity.this, HistoryDB.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        //go to the home screen
        Intent a = new Intent(Intent.ACTION_MAIN);
        // Sending the home launcher forward replaces the default back action, which would finish
        // this activity; the app's task is left as it is in the background.
        a.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK lets the launcher come up in its own task rather than on top of
        // this app's stack.
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //create layout
        setContentView(R.layout.activity_main_new);


        TextView headerText = findViewById(R.id.header_tv);
        //initialize reminder TextView
        reminderTextView = findViewById(R.id.Reminder_tv);


        //if there is nothing in preference default to 0.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing value reads as "0"; a value outside "0" to "3" matches no branch and leaves
        // the layout's own text.
        String notificationFrequency = preferences.getString("frequency","0");

        //set text depending on notification setting
        if(notificationFrequency.equals("0")) {
            reminderTextView.setText(getString(R.string.reminder));
        }else if(notificationFrequency.equals("1")) {
            reminderTextView.setText(getString(R.string.everyweek));
        }else if(notificationFrequency.equals("2")) {
            reminderTextView.setText(getString(R.string.every2weeks));
        }else if(notificationFrequency.equals("3")) {
            reminderTextView.setText(getString(R.string.every3weeks));
        }

        //set header text
        headerText.setText(R.string.app_name);

        ImageButton backButton = findViewById(R.id.back_button);
        // Hidden here, unlike in HistoryDB, where the same header's back button finishes the
        // screen.
        backButton.setVisibility(View.GONE);

        startTestButton = findViewById(R.id.starttestbutton);
        historyButton = findViewById(R.id.historybutton);
        notificationButton = findViewById(R.id.testnotificationbutton);

        //set click buttons for start test
        startTestButton.setOnClickListener(new RelativeLayout.OnClickListener(){
            @Override
            public void onClick(View v){
                // Each tap starts a new Test activity on top of this one.
                Intent intent = new Intent(MainActivity.this, Test.class);
                startActivity(intent);
            }
        });
        //set click buttons for history test
        historyButton.setOnClickListener(new RelativeLayout.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(MainActivity.this, HistoryDB.class);
                startActivity(intent);
            }
        });
        //set click listener notification button for setting up reminders
        notificationButton.setOnClickListener(new RelativeLayout.OnClickListener(){
            @Override
            public void onClick(View v){
                // The tapped row only supplies a context for inflating; the popup is centered on
                // screen wherever the row sits.
                showReminderPopup(v);
            }
        });

        //set buttons images color
        Drawable testDrawable = ContextCompat.getDrawable(this, R.drawable.ic_play_circle_outline_black_48dp);
        Drawable historyDrawable = ContextCompat.getDrawable(this, R.drawable.ic_history_black_48dp);
        Drawable notificationDrawable = ContextCompat.getDrawable(this, R.drawable.ic_notifications_none_black_48dp);

        //set colors
        testDrawable.setColorFilter(ContextCompat.getColor(this, R.color.teal), PorterDuff.Mode.SRC_ATOP);
        historyDrawable.setColorFilter(ContextCompat.getColor(this, R.color.teal), PorterDuff.Mode.SRC_ATOP);
        notificationDrawable.setColorFilter(ContextCompat.getColor(this, R.color.teal), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the passcode item is handled here; any other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            //if passcode bar is clicked
            case R.id.testpasscodebutton:
                //start PIN activity
                openPasscodeProtection();
                return true;

        }
        return super.onOptionsItemSelected(item);

    }

    //check if app is going out of focus
    @Override
    public void onPause(){
        super.onPause();
        // Stamping lastRun on every pause means that starting HistoryDB from here sets the stamp
        // just before HistoryDB's onResume checks it, so switching screens does not trigger the
        // lock.
        MyApplication myApp = (MyApplication) this.getApplication();
        //if so set timestamp
        myApp.lastRun = System.currentTimeMillis();
    }

    //check if app is coming in focus
    @Override
    public void onResume() {
        super.onResume();
        MyApplication myApp = (MyApplication) this.getApplication();
        long currentTimestamp = System.currentTimeMillis();
        //check how long since it lost focus
        long delta = currentTimestamp - myApp.lastRun; // in ms
        SharedPreferences PrefPassword = getSharedPreferences("PASSWORD", MODE_PRIVATE);
        // A stored passcode of -1, or none, disables the lock; otherwise a gap over 60000 ms, such
        // as 61000, starts the login screen on top of this one without finishing it.
        int savePasscode = PrefPassword.getInt("password", -1);
        //if more than threshold redirect to login screen
        if(delta > 60000L &&
                savePasscode != -1){
            Intent intent = new Intent(MainActivity.this, LoginActivityTest.class);
            startActivity(intent);
        }
    }

    /**
     * Same effect as the start test row's listener.
     */
    public void startTestClick(View view) {

        Intent intent = new Intent(MainActivity.this, Test.class);
        startActivity(intent);

    }



}
