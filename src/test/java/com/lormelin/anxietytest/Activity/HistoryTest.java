/*
 * Robolectric tests that drive the app from the result screen's Save button, through home, into
 * the history list, then check what the list shows and how rows are removed. The static helpers
 * save, openHistory, list and row are shared by the tests. Each test saves its own rows first, and
 * the empty-history test expects no rows at all without saving anything.
 */
package com.lormelin.anxietytest.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelin.anxietytest.R;
import com.lormelin.anxietytest.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Date;

/** Jobs 3 (save) and 5: saved results in the history list, deleting one, clearing all. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Saves a result from the result screen, as Save does, and checks that it goes home. */
    static void save(int score) {
        // ResultsTest.open starts Results with the score as its SCORE extra, so the saved score is
        // exactly this number.
        Results results = ResultsTest.open(score);
        results.findViewById(R.id.Save_button).performClick();
        Intent home = shadowOf(results).getNextStartedActivity();
        // The flags are compared whole here, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag set,
        // unlike the masked check in other tests.
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    static Activity openHistory() throws Exception {
        Activity home = StartTest.launch();
        home.findViewById(R.id.historybutton).performClick();
        Activity history = StartTest.next(home);
        // Idling the main looper runs the work the history screen posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    static ListView list(Activity history) {
        return history.findViewById(R.id.historylistview);
    }

    static String row(Activity history, int position) {
        // The adapter builds each row afresh with no recycled view, so a row off screen can be
        // read too; the three texts are joined with single spaces.
        View row = list(history).getAdapter().getView(position, null, list(history));
        return ((TextView) row.findViewById(R.id.dbdatetextview)).getText() + " " + ((TextView) row.findViewById(R.id.dbscoretextview)).getText()
                + " " + ((TextView) row.findViewById(R.id.dbseveritytextview)).getText();
    }

    @Test
    public void savedResultsAreListedAndTheContextMenuDeletesOne() throws Exception {
        save(3);
        save(16);
        Activity history = openHistory();
        // The expected date is today's in the default locale's short format, so the saves and the
        // check must fall on the same day.
        String today = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
        assertEquals(2, list(history).getAdapter().getCount());
        // Score 3 shows Minimal and 16 shows Severe, and the earlier save is the first row.
        assertEquals(today + " 3 Minimal", row(history, 0));
        assertEquals(today + " 16 Severe", row(history, 1));

        // A tap opens the context menu; its one item, delete, removes that row.
        list(history).performItemClick(list(history).getChildAt(0), 0, list(history).getItemIdAtPosition(0));
        // The tap's menu is a framework AlertDialog, unlike the androidx dialog that the clear
        // button opens.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(history.getString(R.string.menu_delete), menu.getListView().getAdapter().getItem(0).toString());
        // This clicks the menu's first item, delete, by position.
        menu.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(history).getAdapter().getCount());
        // The row left is the score-16 one, so the delete took the tapped first row and not the
        // last.
        assertEquals(today + " 16 Severe", row(history, 0));
    }

    @Test
    public void clearAsksThenDeletesAllAndShowsTheEmptyView() throws Exception {
        save(3);
        save(7);
        Activity history = openHistory();

        history.findViewById(R.id.clear_history_button).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels: once the looper runs, both rows must still be listed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(history).getAdapter().getCount());

        history.findViewById(R.id.clear_history_button).performClick();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(history).getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyhistorylistview).getVisibility());
        // A fresh HistoryDB screen reads the stored rows again, which shows the clear emptied the
        // database and not only this screen's adapter.
        assertEquals(0, list(Robolectric.buildActivity(HistoryDB.class).setup().get()).getAdapter().getCount());
    }

    @Test
    public void emptyHistoryShowsTheEmptyViewAndBackLeaves() throws Exception {
        Activity history = openHistory();
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyhistorylistview).getVisibility());
        // When there are no rows, the empty view replaces the list, which is GONE rather than just
        // blank.
        assertEquals(View.GONE, list(history).getVisibility());
        history.findViewById(R.id.back_button).performClick();
        assertTrue(history.isFinishing());
    }
}
