/*
 * Robolectric tests of the Results screen, which is started with the score as an int SCORE extra.
 * open builds the screen through setup, and click returns the activity a button started, so each
 * link's data URI can be read. The tests cover the score and band texts, the three ways home, the
 * outside links and their web fallback, the two links shown only in English, and the reminder card
 * that sets a two-week alarm.
 */
package com.lormelin.anxietytest.Activity;

import static com.lormelin.anxietytest.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.lormelin.anxietytest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Locale;

/** Jobs 3 and 4: the result screen, its ways home, its links and its reminder card. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    static Results open(int score) {
        // The SCORE extra is the only input the screen is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Results.class).putExtra("SCORE", score);
        return Robolectric.buildActivity(Results.class, intent).setup().get();
    }

    static void assertOpensHome(Results results) {
        // getNextStartedActivity removes the intent it returns, so each call checks one new start.
        assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    static Intent click(Results results, int id) {
        results.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(results).getNextStartedActivity();
    }

    @Test
    public void showsScoreAndBandTextAndGoesHome() {
        Results results = open(12);
        assertEquals(results.getString(R.string.title_activity_results), text(results, R.id.header_tv));
        // The score sentence ends with a space after the full stop.
        assertEquals("Your total score is 12. ", text(results, R.id.resultsscore));
        // 12 falls in the 10 to 14 band, so the text is score3.
        assertEquals(results.getString(R.string.score3), text(results, R.id.resultstext));

        // Cancel, Back and the done menu item each open home; only the done item's intent is also
        // checked for CLEAR_TOP.
        results.findViewById(R.id.cancel_button).performClick();
        assertOpensHome(results);
        results.onBackPressed();
        assertOpensHome(results);
        shadowOf(results).clickMenuItem(R.id.testdonebutton);
        Intent done = shadowOf(results).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, done.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void bandsSplitBelow5And5To9And10To14And15Up() {
        // Each row is the score, the band text and the severity label. Both ends of every band are
        // tried, so the pairs 4 and 5, 9 and 10, and 14 and 15 fix each edge, and 21 is the top
        // score used.
        int[][] cases = {
                {0, R.string.score1, R.string.verylowseverity}, {4, R.string.score1, R.string.verylowseverity},
                {5, R.string.score2, R.string.lowseverity}, {9, R.string.score2, R.string.lowseverity},
                {10, R.string.score3, R.string.mediumseverity}, {14, R.string.score3, R.string.mediumseverity},
                {15, R.string.score4, R.string.highseverity}, {21, R.string.score4, R.string.highseverity}};
        for (int[] c : cases) {
            Results results = open(c[0]);
            assertEquals(results.getString(c[1]), text(results, R.id.resultstext));
            // getSeverityLabel is called directly with the same score, apart from the screen text.
            assertEquals(results.getString(c[2]), results.getSeverityLabel(c[0]));
        }
    }

    @Test
    public void linkButtonsOpenTheirPagesAndStoreLinksFallBackToTheWeb() {
        Results results = open(3);
        assertEquals(results.getString(R.string.helpguideurl), click(results, R.id.helpguideanxietybutton).getDataString());
        assertEquals(results.getString(R.string.webmdurl), click(results, R.id.webmdanxietybutton).getDataString());
        // The therapy link is checked only by how it starts.
        assertTrue(click(results, R.id.onlinetherapybutton2).getDataString().startsWith("http://betterhelp."));
        // Before any activity checks are on, the store link goes out as a market: URI.
        assertEquals("market://details?id=com.panic.shield", click(results, R.id.panicshieldbutton).getDataString());

        // No store app: the store links open the store's web page instead.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(results.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(results.getPackageManager()).addIntentFilterForActivity(browser, web);
        // From here, starting an intent that no activity resolves fails, as on a device, so a
        // market: link can no longer open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[] storeButtons = {R.id.feartoolsbutton, R.id.panicshieldbutton, R.id.clinicaltrialsbutton};
        String[] apps = {"com.lormelin.lormelin", "com.panic.shield", "com.moodtools.cbtassistant.app"};
        for (int i = 0; i < storeButtons.length; i++) {
            // Each store button then opens the play.google.com page with its own app id.
            assertEquals("http://play.google.com/store/apps/details?id=" + apps[i], click(results, storeButtons[i]).getDataString());
        }
    }

    @Test
    public void twoLinksShowOnlyInEnglish() {
        // The current default locale is kept and restored in finally, so later tests do not run in
        // French.
        Locale english = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            Results results = open(3);
            // In French the therapy and trials links are gone, while the fear tools link still
            // shows.
            assertEquals(View.GONE, results.findViewById(R.id.onlinetherapybutton2).getVisibility());
            assertEquals(View.GONE, results.findViewById(R.id.clinicaltrialsbutton).getVisibility());
            assertEquals(View.VISIBLE, results.findViewById(R.id.feartoolsbutton).getVisibility());
        } finally {
            Locale.setDefault(english);
        }
    }

    @Test
    public void reminderCardSetsTwoWeeklyAlarmAndStaysHiddenOnceOn() {
        // 8 is in the 5 to 9 band, and the card shows while reminders are off.
        Results results = open(8);
        View card = results.findViewById(R.id.reminder_Cardview);
        assertEquals(View.VISIBLE, card.getVisibility());

        long before = System.currentTimeMillis();
        results.findViewById(R.id.enablenotificationbutton).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(results.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The alarm repeats every 14 days as RTC_WAKEUP, and alarmtime stores the same trigger
        // time the alarm was given.
        assertEquals(AlarmManager.INTERVAL_DAY * 14, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(results);
        assertTrue(preferences.getBoolean("pref_notification", false));
        assertEquals(alarm.getTriggerAtMs(), preferences.getLong("alarmtime", 0));
        assertTrue(alarm.getTriggerAtMs() >= before + AlarmManager.INTERVAL_DAY * 14);
        // Frequency 2 matches the popup's every-two-weeks choice.
        assertEquals("2", preferences.getString("frequency", null));
        assertEquals(View.GONE, card.getVisibility());

        // A new Results screen sees reminders on and keeps the card hidden from the start.
        assertEquals(View.GONE, open(8).findViewById(R.id.reminder_Cardview).getVisibility());
    }
}
