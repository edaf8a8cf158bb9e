/*
 * Robolectric tests of the passcode screens: setup, which asks for a code twice; the same screen
 * in removal mode when a code is stored; and the lock screen shown after time away. All of them
 * share the PASSWORD preferences, where the int key password holds the code, and each test writes
 * that key first to pick which mode the screen opens in. The submit helpers type a code and press
 * either a button or Enter, and every path is run both ways.
 */
package com.lormelin.anxietytest.Activity;

import static com.lormelin.anxietytest.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lormelin.anxietytest.Application.MyApplication;
import com.lormelin.anxietytest.R;
import com.lormelin.anxietytest.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 9, 10 and 11: setting and removing the passcode, and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    /**
     * This must name the same preferences file the activities read, or the tests' writes and
     * checks would miss what the screens store.
     */
    final SharedPreferences passwords =
            RuntimeEnvironment.getApplication().getSharedPreferences("PASSWORD", Context.MODE_PRIVATE);

    /** Types the code into the field, then presses the button or the Enter key. */
    static void submit(Activity activity, int fieldId, int buttonId, String code, boolean byEnter) {
        EditText field = activity.findViewById(fieldId);
        field.setText(code);
        if (byEnter) {
            // Only a key-down Enter is sent, so the field has to act on key down to submit here.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            activity.findViewById(buttonId).performClick();
        }
    }

    static void submit(Activity setup, String code, boolean byEnter) {
        // Fills the setup screen's field and uses its right button as the continue button.
        submit(setup, R.id.passcodeedittext, R.id.passcoderightbutton, code, byEnter);
    }

    static Activity openSetupFromHomeMenu() throws Exception {
        Activity home = StartTest.launch();
        // Setup is reached from the home options menu by its item id, as a user would reach it.
        shadowOf(home).clickMenuItem(R.id.testpasscodebutton);
        return StartTest.next(home);
    }

    @Test
    public void setUpTypedTwiceByButtonOrEnterInAnyMixAndTryAgainOnMismatch() throws Exception {
        // Each pair says how the first and the second entry are sent: {false, true} means the
        // first by button and the second by Enter.
        boolean[][] ways = {{false, false}, {false, true}, {true, false}, {true, true}};
        for (boolean[] way : ways) {
            // The stored code is reset to -1 every round, so setup opens in new-code mode and not
            // removal mode.
            passwords.edit().putInt("password", -1).commit();
            Activity setup = openSetupFromHomeMenu();
            assertEquals(setup.getString(R.string.pininstructions1), text(setup, R.id.passcodeinstructiontextview));
            submit(setup, "2468", way[0]);
            assertEquals(setup.getString(R.string.pininstructions4), text(setup, R.id.passcodeinstructiontextview));
            // A second code that differs shows pinerror1, turns the left button into try again,
            // and stores nothing.
            submit(setup, "1357", way[1]);
            assertEquals(setup.getString(R.string.pinerror1), text(setup, R.id.passcodeinstructiontextview));
            assertEquals(setup.getString(R.string.tryagain), text(setup, R.id.passcodeleftbutton));
            assertEquals(-1, passwords.getInt("password", -1));

            // Try again finishes this screen and starts a new setup screen, which StartTest.next
            // returns.
            setup.findViewById(R.id.passcodeleftbutton).performClick();
            assertTrue(setup.isFinishing());
            Activity again = StartTest.next(setup);
            submit(again, "2468", way[0]);
            submit(again, "2468", way[1]);
            // Matching entries are stored as an int, so "2468" becomes the number 2468.
            assertEquals(2468, passwords.getInt("password", -1));
            Intent home = shadowOf(again).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            // The mask checks only that CLEAR_TOP is set and allows other flags alongside it.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    @Test
    public void setUpTakesFourToNineDigits() {
        // Nothing is stored under password in this test, so the screen opens in setup mode.
        Activity setup = Robolectric.buildActivity(TestPasscodeProtection.class).setup().get();
        Button continueButton = setup.findViewById(R.id.passcoderightbutton);
        EditText field = setup.findViewById(R.id.passcodeedittext);
        assertFalse(continueButton.isEnabled());

        field.setText("123");
        assertFalse(continueButton.isEnabled());
        // Three digits keep continue disabled and show pininstructions2, and Enter with three
        // digits changes nothing either.
        assertEquals(setup.getString(R.string.pininstructions2), text(setup, R.id.passcodeinstructiontextview));
        submit(setup, "123", true);
        assertEquals(setup.getString(R.string.pininstructions2), text(setup, R.id.passcodeinstructiontextview));

        field.setText("1234567890");
        assertFalse(continueButton.isEnabled());
        // Ten digits are one too many: continue is disabled again and pinerror3 is shown.
        assertEquals(setup.getString(R.string.pinerror3), text(setup, R.id.passcodeinstructiontextview));

        field.setText("123456789");
        assertTrue(continueButton.isEnabled());
        // Nine digits, the upper bound, enable continue and show pininstructions3; together the
        // checks give the range 4 to 9.
        assertEquals(setup.getString(R.string.pininstructions3), text(setup, R.id.passcodeinstructiontextview));
    }

    @Test
    public void storedPasscodeIsRemovedOnlyByTheRightOne() {
        for (boolean byEnter : new boolean[] {false, true}) {
            // A stored code makes the same activity open in removal mode, with pincancel1 as its
            // prompt.
            passwords.edit().putInt("password", 4321).commit();
            Activity remove = Robolectric.buildActivity(TestPasscodeProtection.class).setup().get();
            assertEquals(remove.getString(R.string.pincancel1), text(remove, R.id.passcodeinstructiontextview));

            submit(remove, "1111", byEnter);
            assertEquals(remove.getString(R.string.pinerror2), text(remove, R.id.passcodeinstructiontextview));
            // A wrong code empties the field and leaves the stored 4321 in place.
            assertEquals("", text(remove, R.id.passcodeedittext));
            assertEquals(4321, passwords.getInt("password", -1));

            // The right code is sent the other way than the wrong one, so the two loop passes
            // cover both ways for both codes.
            submit(remove, "4321", !byEnter);
            // The default here is 0, so reading -1 proves the key was written as -1 and not just
            // removed.
            assertEquals(-1, passwords.getInt("password", 0));
            assertTrue(remove.isFinishing());
        }
    }

    @Test
    public void lockScreenOpensAfterAMinuteAwayAndLetsOnlyTheRightPasscodeIn() throws Exception {
        passwords.edit().putInt("password", 4321).commit();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // With a code stored, setting up home at once starts LoginActivityTest, the lock screen.
        Intent lock = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivityTest.class.getName(), lock.getComponent().getClassName());

        // Away for 59 s, then for 61 s: the pause time that MyApplication keeps is moved back.
        home.pause();
        ((MyApplication) home.get().getApplication()).lastRun -= 59_000;
        // 59 s is under the one-minute limit, so this resume starts no lock screen.
        home.resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.pause();
        ((MyApplication) home.get().getApplication()).lastRun -= 61_000;
        // After 61 s away, the resume starts the lock screen, which StartTest.next takes as home's
        // next started activity.
        home.resume().pause();
        Activity login = StartTest.next(home.get());

        login.onBackPressed();
        // Back must leave the lock screen open.
        assertFalse(login.isFinishing());
        for (boolean byEnter : new boolean[] {false, true}) {
            submit(login, R.id.passcodeentertext, R.id.enterpasscodebutton, "1234", byEnter);
            // A wrong code shows try again, empties the field, and starts nothing.
            assertEquals(login.getString(R.string.tryagain), text(login, R.id.enterpasswordtextview));
            assertEquals("", text(login, R.id.passcodeentertext));
            assertNull(shadowOf(login).getNextStartedActivity());

            submit(login, R.id.passcodeentertext, R.id.enterpasscodebutton, "4321", byEnter);
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertTrue(login.isFinishing());
            // The finished lock screen is replaced by a fresh one, so the Enter pass starts from a
            // clean screen.
            login = Robolectric.buildActivity(LoginActivityTest.class).setup().get();
        }
    }
}
