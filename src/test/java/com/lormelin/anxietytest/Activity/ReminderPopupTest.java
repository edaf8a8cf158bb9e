/*
 * Robolectric test of home's reminder popup. choose opens the popup from the notification button
 * and taps one of its buttons. After each choice, the test checks the single scheduled alarm, the
 * frequency and pref_notification preferences, and the reminder line's text. Back dismisses the
 * popup with nothing changed, and off removes the alarm.
 */
package com.lormelin.anxietytest.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormelin.anxietytest.R;
import com.lormelin.anxietytest.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 6: home's reminder popup sets the interval, the alarm and the reminder line. */
@RunWith(RobolectricTestRunner.class)
public class ReminderPopupTest {

    static void choose(Activity home, int buttonId) {
        home.findViewById(R.id.testnotificationbutton).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must be showing after the button tap, and every choice must dismiss it.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(buttonId).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void eachChoiceStoresItsFrequencyAndSetsOrDropsTheAlarm() throws Exception {
        Activity home = StartTest.launch();
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
        TextView reminderLine = home.findViewById(R.id.Reminder_tv);
        assertEquals(home.getString(R.string.reminder), reminderLine.getText().toString());

        // Each row is the button, the number of weeks, and the expected reminder text; the weeks
        // are also what gets stored as the frequency string.
        int[][] choices = {{R.id.every_week_button, 1, R.string.everyweek},
                {R.id.every_two_week_button, 2, R.string.every2weeks}, {R.id.every_three_week_button, 3, R.string.every3weeks}};
        for (int[] choice : choices) {
            long before = System.currentTimeMillis();
            choose(home, choice[0]);
            // A week is INTERVAL_DAY * 7, so the three-week choice repeats every 21 days.
            long interval = AlarmManager.INTERVAL_DAY * 7 * choice[1];
            // Exactly one alarm after each choice shows that a new choice replaces the previous
            // alarm instead of adding a second.
            assertEquals(1, alarms.getScheduledAlarms().size());
            assertEquals(interval, alarms.peekNextScheduledAlarm().getIntervalMs());
            // The first trigger is at least one whole interval after the click, not at once.
            assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() >= before + interval);
            assertEquals(String.valueOf(choice[1]), preferences.getString("frequency", null));
            assertTrue(preferences.getBoolean("pref_notification", false));
            assertEquals(home.getString(choice[2]), reminderLine.getText().toString());
        }

        // Back closes the popup with no choice made: the reminder that was set stays.
        home.findViewById(R.id.testnotificationbutton).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Idling lets the popup finish showing before the keys reach its root view.
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both key-down and key-up are sent, as a real Back press delivers them.
        popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        // 21 days is the last choice made, three weeks, still in force after Back.
        assertEquals(AlarmManager.INTERVAL_DAY * 21, alarms.peekNextScheduledAlarm().getIntervalMs());

        choose(home, R.id.off_button);
        // Off leaves no alarm scheduled, stores false under pref_notification, and shows the
        // disable text.
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(preferences.getBoolean("pref_notification", true));
        assertEquals(home.getString(R.string.disable), reminderLine.getText().toString());
    }
}
