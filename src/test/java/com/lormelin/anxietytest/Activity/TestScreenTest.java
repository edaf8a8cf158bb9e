/*
 * Robolectric tests of the seven-question screen. Each answer button moves the TextSwitcher to the
 * next question, and the seventh answer starts Results with the summed SCORE. question reads the
 * switcher's shown child, and answer taps buttons in order and returns whatever was started. The
 * undo tests check that one answer can be stepped back and that the screen's state survives
 * recreation.
 */
package com.lormelin.anxietytest.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lormelin.anxietytest.R;
import com.lormelin.anxietytest.StartTest;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the seven questions, their score, undo, recreation and the header's back button. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    static String question(Activity test) {
        TextSwitcher switcher = test.findViewById(R.id.textswitcher);
        // getCurrentView is the child on show after the last setText.
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }

    static Intent answer(Activity test, int... answerIds) {
        for (int id : answerIds) {
            test.findViewById(id).performClick();
        }
        // Only the last start is returned, which is null while questions remain.
        return shadowOf(test).getNextStartedActivity();
    }

    @org.junit.Test
    public void sevenAnswersFromHomeOpenResultsWithTheirScore() throws Exception {
        Activity home = StartTest.launch();
        home.findViewById(R.id.starttestbutton).performClick();
        Activity test = StartTest.next(home);

        assertEquals(test.getString(R.string.question1), question(test));
        TextView questionView = (TextView) ((TextSwitcher) test.findViewById(R.id.textswitcher)).getCurrentView();
        // The question text must use the Jost medium font.
        assertEquals("font/jostmedium.ttf", shadowOf(questionView.getTypeface()).getFontDescription().getFamilyName());

        // Six answers start nothing. The buttons answer1 to answer4 score 0 to 3, as the sum below
        // shows.
        assertNull(answer(test, R.id.answer4, R.id.answer3, R.id.answer2, R.id.answer1, R.id.answer4, R.id.answer4));
        assertEquals(test.getString(R.string.question7), question(test));
        Intent results = answer(test, R.id.answer2);
        assertEquals(Results.class.getName(), results.getComponent().getClassName());
        // 3+2+1+0+3+3 from the first six answers plus 1 for answer2 gives 13.
        assertEquals(3 + 2 + 1 + 0 + 3 + 3 + 1, results.getIntExtra("SCORE", -1));
    }

    @org.junit.Test
    public void undoStepsBackOnceAnswerAndSurvivesRecreation() {
        ActivityController<Test> controller = Robolectric.buildActivity(Test.class).setup();
        Test test = controller.get();
        // Undo on the first question stays there.
        test.findViewById(R.id.undo).performClick();
        assertEquals(test.getString(R.string.question1), question(test));

        answer(test, R.id.answer4, R.id.answer3);
        test.findViewById(R.id.undo).performClick();
        test.findViewById(R.id.undo).performClick();
        // Two answers, then two undos, leave question 2 and not question 1: only one step can be
        // undone.
        assertEquals(test.getString(R.string.question2), question(test));

        controller.recreate();
        test = controller.get();
        test.findViewById(R.id.undo).performClick();
        // After recreation undo still does nothing, so that state is kept across the change.
        assertEquals(test.getString(R.string.question2), question(test));
        Intent results = answer(test, R.id.answer2, R.id.answer1, R.id.answer1, R.id.answer1, R.id.answer1, R.id.answer1);
        // The score is the kept 3 for question 1 plus 1 for the redone question 2; the undone 2
        // does not count.
        assertEquals(3 + 1, results.getIntExtra("SCORE", -1));
    }

    @org.junit.Test
    public void lastAnswerTappedTwiceThenRecreatedThenUndone() {
        ActivityController<Test> controller = Robolectric.buildActivity(Test.class).setup();
        // Five answer1 taps and one answer2 reach question 7, and the first answer4 finishes; the
        // second answer4 comes after the end.
        Intent results = answer(controller.get(), R.id.answer1, R.id.answer1, R.id.answer1, R.id.answer1,
                R.id.answer1, R.id.answer2, R.id.answer4, R.id.answer4);
        // 0 for five answers, then 1 and 3, gives 4.
        assertEquals(1 + 3, results.getIntExtra("SCORE", -1));
        // The tap after the end starts no second Results screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.recreate();
        Test test = controller.get();
        assertEquals(test.getString(R.string.question7), question(test));
        test.findViewById(R.id.undo).performClick();
        // Undo leaves question 7 on show.
        assertEquals(test.getString(R.string.question7), question(test));
        // Answering again replaces the last question's 3 with 2, so the score becomes 1 + 2.
        assertEquals(1 + 2, answer(test, R.id.answer3).getIntExtra("SCORE", -1));
    }

    @org.junit.Test
    public void headerBackButtonLeaves() {
        Test test = Robolectric.buildActivity(Test.class).setup().get();
        test.findViewById(R.id.back_button).performClick();
        // The header back button only finishes the screen.
        assertTrue(test.isFinishing());
    }
}
