/*
 * Launches the app through the package manager's launch intent, the way a home-screen launcher
 * does, and checks what the home screen shows. The helpers chain: launch opens the first activity,
 * next follows whatever activity the previous one started, and text reads a TextView by id.
 */
package com.lormelin.anxietytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lormelin.anxietytest.Application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as a launcher makes it: the manifest's MAIN/LAUNCHER activity, with
 * MyApplication as the application. It prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the app as the launcher does and returns the activity that opens. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the activity the manifest marks MAIN/LAUNCHER; if none is declared, this intent
        // is null and the next line throws NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out before it is returned.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Opens the activity that the given one started last, with its intent, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // Takes the oldest started intent that has not yet been read, so repeated calls on the
        // same activity step through them in order; it is null if none was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> target =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** The text that a TextView of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensHomeWithHeaderAndReminderLine() throws Exception {
        // commit() writes synchronously, so the value is stored before launch() creates the home
        // activity; the expected reminder text depends on it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("frequency", "3").commit();
        Activity home = launch();

        TextView header = home.findViewById(R.id.header_tv);
        TextView reminder = home.findViewById(R.id.Reminder_tv);
        System.out.println("Home screen: " + header.getText() + " | " + reminder.getText());

        assertTrue(home.getApplication() instanceof MyApplication);
        assertEquals("Anxiety Test", header.getText().toString());
        assertEquals(home.getString(R.string.every3weeks), reminder.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.back_button).getVisibility());
    }
}
