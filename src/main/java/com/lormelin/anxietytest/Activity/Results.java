/*
 * Shows the result of a finished questionnaire and lets the user act on it. onCreate reads the
 * total from the "SCORE" extra, shows it with one of four band messages, and wires the buttons.
 * Save writes the date, score and severity label from getSeverityLabel to the history database.
 * Other buttons open web pages or store listings. A reminder card is shown only while the
 * "pref_notification" preference is false; its button calls scheduleReminder, which sets a
 * two-week repeating alarm and hides the card. onPause and onResume share the application's
 * lastRun timestamp to ask for the PIN again after more than a minute away.
 */
package com.lormelin.anxietytest.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import core.data.local.db.HistoryDatabase;

import com.lormelin.anxietytest.Application.MyApplication;
import com.lormelin.anxietytest.R;
import com.lormelin.anxietytest.Receiver.AlarmReceiver1;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Results extends AppCompatActivity {

	TextView scoreTextView;
	TextView resultsTextView;
	/**
	 * Filled from the "SCORE" extra in onCreate; it stays 0 when the intent has no extras, which
	 * falls into the lowest band.
	 */
	int score;
	/**
	 * Loaded from string resources in onCreate and read later by the click listeners.
	 */
	String helpGuideUrl;
	String webMdUrl;

    /**
     * Created anew on each Save tap, then opened, written and closed within that same tap.
     */
    private HistoryDatabase reportWriter;

    /**
     * Maps a total to one of four labels: below 5 very low, 5 to 9 low, 10 to 14 medium, 15 and up
     * high. For example, 12 fails the first two tests and passes 9 < 12 < 15, giving medium. A
     * negative total also gives very low. The bands match the ones onCreate uses for the result
     * text, so a change here must be made there too.
     */
    public String getSeverityLabel(int totalScore){

        if (totalScore<5) {
            return (getString(R.string.verylowseverity));
        }

        if ((totalScore>4) && (totalScore<10)) {
            return (getString(R.string.lowseverity));
        }

        if ((totalScore>9) && (totalScore<15)) {
            return (getString(R.string.mediumseverity));
        }

        return (getString(R.string.highseverity));

    }

    /**
     * Sets a repeating reminder every 14 days, with the first one 14 days from now, records that
     * in the default preferences, and hides the reminder card on screen.
     */
    public void scheduleReminder() {

        // The edits are buffered here and written only by editor.apply() once the alarm is set.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();

        // two weeks in milliseconds
        long biweeklynotificationtime =

                (AlarmManager.INTERVAL_DAY * 14);


                AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
                Intent intentalarmreceiver1onetime = new Intent(this, AlarmReceiver1.class);

                // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time.
                // The cancel below therefore clears an earlier reminder, so only one repeating
                // alarm is left.
                PendingIntent pendingIntentalarmreceiver1onetime = PendingIntent.getBroadcast(Results.this, 0,
                        intentalarmreceiver1onetime, PendingIntent.FLAG_UPDATE_CURRENT);
                intentalarmreceiver1onetime.setData(Uri.parse("custom://" + System.currentTimeMillis()));

                alarmManager.cancel(pendingIntentalarmreceiver1onetime);


                Calendar calendar = Calendar.getInstance();

                long time1 = calendar.getTimeInMillis();

                // First trigger is now plus 14 × 86,400,000 = 1,209,600,000 ms, and it repeats at
                // that interval. RTC_WAKEUP wakes the device, and the inexact form lets the system
                // shift delivery to batch alarms.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time1+biweeklynotificationtime, biweeklynotificationtime, pendingIntentalarmreceiver1onetime);

                // Setting pref_notification to true is what makes onCreate hide the reminder card
                // on later visits. alarmtime keeps the first trigger time.
                editor.putBoolean("pref_notification", true);
                editor.putLong("alarmtime", time1+biweeklynotificationtime);
                editor.putString("frequency", "2");
                Log.d("DepTest", "Notification every 2 weeks enabled @ " + (time1+biweeklynotificationtime));


        editor.apply();

        CardView reminder_Cardview;
        Button enableNotificationButton;
        TextView encouragementToEnableNotificationTextView;

        reminder_Cardview = findViewById(R.id.reminder_Cardview);
        enableNotificationButton = findViewById(R.id.enablenotificationbutton);
        encouragementToEnableNotificationTextView =
                findViewById(R.id.encouragenotificationtextview);

        // onCreate only checks the preference when the screen is built, so the card is hidden here
        // directly to update the screen that is already showing.
        reminder_Cardview.setVisibility(View.GONE);
        enableNotificationButton.setVisibility(View.GONE);
        encouragementToEnableNotificationTextView.setVisibility(View.GONE);

    }

	@Override
	public void onBackPressed() {
		// Back opens MainActivity without calling super, so the back press does not finish this
		// activity itself.
		startActivity(new Intent(Results.this, MainActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_new);
		
		// getExtras() can be null when the activity is started without extras. In that case score
		// keeps its default of 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		    score = extras.getInt("SCORE");
		}


        TextView headertv = findViewById(R.id.header_tv);
        headertv.setText(getString(R.string.title_activity_results));



		Button cancelButton = findViewById(R.id.cancel_button);
		Button saveButton = findViewById(R.id.Save_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainintent = new Intent(Results.this, MainActivity.class);
                startActivity(mainintent);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // Today's date in the locale's short format, stored as text.
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                Calendar cal = Calendar.getInstance();

                String todaysdate = dateFormat.format(cal.getTime());

                String todaysseveritylabel = getSeverityLabel(score);

                String scoretodatabase = String.valueOf(score);


                // Each tap writes one row and closes the database before navigating away.
                reportWriter = new HistoryDatabase(Results.this);
                reportWriter.open();
                reportWriter.insertResult(todaysdate, scoretodatabase, todaysseveritylabel);
                reportWriter.close();


                Intent intent = new Intent(Results.this, MainActivity.class);
                // CLEAR_TOP: if MainActivity is already in the task, the activities above it,
                // including this one, are removed instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);

            }
        });

        TextView onlineTherapytv;
		onlineTherapytv = findViewById(R.id.followinglinks);

		scoreTextView = findViewById(R.id.resultsscore);
		resultsTextView = findViewById(R.id.resultstext);

        Button helpGuideAnxietyButton;
        Button webMDAnxietyButton;
        Button onlineTherapyButton;
        Button lormelinButton;
        Button panicshieldButton;
        Button CBTAssistantButton;

        helpGuideAnxietyButton = findViewById(R.id.helpguideanxietybutton);
        webMDAnxietyButton = findViewById(R.id.webmdanxietybutton);
        onlineTherapyButton = findViewById(R.id.onlinetherapybutton2);
        lormelinButton = findViewById(R.id.feartoolsbutton);
        panicshieldButton = findViewById(R.id.panicshieldbutton);
        CBTAssistantButton = findViewById(R.id.clinicaltrialsbutton);

        View resultsline0 = findViewById(R.id.resultsline0);
        View resultsline1 = findViewById(R.id.resultsline1);
        View resultsline2 = findViewById(R.id.resultsline2);
        View resultsline3 = findViewById(R.id.resultsline3);

		helpGuideUrl = getString(R.string.helpguideurl);
		webMdUrl = getString(R.string.webmdurl);

        // ACTION_VIEW with an http(s) URI opens whatever app handles web links, usually a browser.
        helpGuideAnxietyButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(helpGuideUrl));
                startActivity(intent);
            }
        });

        webMDAnxietyButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(webMdUrl));
                startActivity(intent);
            }
        });

        onlineTherapyButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://betterhelp.go2cloud.org/aff_c?offer_id=2&aff_id=36&url_id=2&source=androidanxietytest"));
                startActivity(intent);
            }
        });

        CBTAssistantButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The market: scheme opens the store app. If no activity can handle it,
                // ActivityNotFoundException is caught and the same listing is opened as a web URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.moodtools.cbtassistant.app")));
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.moodtools.cbtassistant.app")));
                }
            }
        });

        lormelinButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.lormelin.lormelin")));
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.lormelin.lormelin")));
                }
            }
        });

        panicshieldButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.panic.shield")));
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.panic.shield")));
                }
            }
        });

        // Same band limits as getSeverityLabel. Every branch writes the same score line and only
        // the message resource differs. For example, a score of 7 fails score<5, passes 4<7<10 and
        // shows score2.
        if (score<5) {
            scoreTextView.setText(getString(R.string.totalscore) + " " + score + ". ");
            resultsTextView.setText(getString(R.string.score1));

        } else if ((score>4) && (score<10)) {
            scoreTextView.setText(getString(R.string.totalscore) + " " + score + ". ");
            resultsTextView.setText(getString(R.string.score2));

        } else if ((score>9) && (score<15)) {
            scoreTextView.setText(getString(R.string.totalscore) + " " + score + ". ");
            resultsTextView.setText(getString(R.string.score3));

        } else if (score>14) {
            scoreTextView.setText(getString(R.string.totalscore) + " " + score + ". ");
            resultsTextView.setText(getString(R.string.score4));

        }

        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_info_outline_black_36dp);
        icon.setColorFilter(ContextCompat.getColor(this, R.color.teal), PorterDuff.Mode.SRC_ATOP);

        // The default language code is compared with "en". Any other language, English variants
        // aside, hides these two buttons.
        if (!Locale.getDefault().getLanguage().equals("en")) {

            onlineTherapyButton.setVisibility(View.GONE);
            CBTAssistantButton.setVisibility(View.GONE);

        }

        CardView reminder_Cardview;
        Button enableNotificationButton;
        TextView encouragementToEnableNotificationTextView;

        reminder_Cardview = findViewById(R.id.reminder_Cardview);
        enableNotificationButton = findViewById(R.id.enablenotificationbutton);
        encouragementToEnableNotificationTextView =
                findViewById(R.id.encouragenotificationtextview);

        // Read from the default preferences that scheduleReminder writes to. It defaults to false,
        // so the card shows until a reminder has been set.
        Boolean notificationonoff = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("pref_notification", false);

        if (notificationonoff) {

            reminder_Cardview.setVisibility(View.GONE);
            enableNotificationButton.setVisibility(View.GONE);
            encouragementToEnableNotificationTextView.setVisibility(View.GONE);
        }
        else {

            // The listener is only attached while reminders are off, since the button is hidden
            // otherwise.
            enableNotificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    scheduleReminder();

                }
            });

            Drawable icon2 = ContextCompat.getDrawable(this, R.drawable.ic_notifications_none_black_36dp);
            icon2.setColorFilter(ContextCompat.getColor(this, R.color.teal), PorterDuff.Mode.SRC_ATOP);

        }

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.results, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		if (id == R.id.testdonebutton) {
			Intent intent = new Intent(Results.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	  /**
	   * Stores the time this screen was left in the application-wide lastRun, the same field Test
	   * writes, so the timeout spans screen changes.
	   */
	  @Override
	  public void onPause() {
	      super.onPause();
	      ((MyApplication) getApplication()).lastRun = System.currentTimeMillis();
	  }

	  /**
	   * Shows the PIN screen when a PIN exists and more than 60,000 ms have passed since the last
	   * pause. For example, a pause at 10,000 ms and a resume at 75,000 ms gives 65,000, which is
	   * more than 60,000, so login is shown.
	   */
	  @Override
	  public void onResume() {
	      super.onResume();
	      MyApplication application = (MyApplication) getApplication();
	      long currenttime = System.currentTimeMillis();
	      long lasttime = application.lastRun;
	      long timepassed = (currenttime - lasttime);
	      Boolean hasPIN = false;
	     String PASSWORDKEY = "PASSWORD";
	     
	      SharedPreferences preferences = getSharedPreferences(PASSWORDKEY, MODE_PRIVATE);
	      
	      // -1 is the default returned when no "password" entry exists, and it means no PIN is
	      // set.
	      int password = preferences.getInt("password", -1);
	      
	      if (password != -1) {
	    	  hasPIN = true;
	      }
	      
	      // ask for the PIN again after more than a minute away
	      if ((timepassed) > 60000 && hasPIN) {
	      	      	  
	    	  
	      	Intent loginintent = new Intent(Results.this, LoginActivityTest.class);
	      	startActivity(loginintent); 
	    	  
	      }
	      

	  }

    }
