/*
 * Handles the first press of the right button while a new passcode is being set up: the typed
 * digits become the candidate passcode, the field is cleared, and the button and Enter key are
 * rewired to check a second entry. The fields hold the views, watcher and preferences editor, and
 * the verify listeners read them back through their confirmListener reference.
 */
package com.lormelin.anxietytest.Activity;

import android.content.SharedPreferences;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormelin.anxietytest.R;

class ConfirmPasscodeClickListener implements View.OnClickListener {
    final TestPasscodeProtection activity;
    final Button rightButton;
    final TextView instructionView;
    final EditText passcodeEditText;
    final TextWatcher textWatcher;
    final SharedPreferences.Editor editor;
    final Button leftButton;

    ConfirmPasscodeClickListener(TestPasscodeProtection activity, Button rightButton, TextView instructionView,
                                 EditText passcodeEditText, TextWatcher textWatcher, SharedPreferences.Editor editor, Button leftButton) {
        this.activity = activity;
        this.rightButton = rightButton;
        this.instructionView = instructionView;
        this.passcodeEditText = passcodeEditText;
        this.textWatcher = textWatcher;
        this.editor = editor;
        this.leftButton = leftButton;
    }

    @Override
    public void onClick(View view) {
        rightButton.setText(activity.getResources().getString(R.string.confirm));
        instructionView.setText(activity.getResources().getString(R.string.pininstructions4));
        // The text watcher enables this button only for lengths 4 to 9. Nine digits at most fits
        // in an int, since 999999999 is below 2147483647.
        final int passcode = Integer.parseInt(passcodeEditText.getText().toString());
        // The watcher is detached before the field is cleared. Otherwise setText("") would fire
        // its length rule for an empty field, disabling the button and replacing the confirm
        // prompt with the too-short message.
        passcodeEditText.removeTextChangedListener(textWatcher);
        passcodeEditText.setText("");
        // These replace the current listeners, so the next button press or Enter compares against
        // the captured passcode instead of starting setup again.
        rightButton.setOnClickListener(new VerifyPasscodeClickListener(this, passcode));
        passcodeEditText.setOnKeyListener(new VerifyPasscodeKeyListener(this, passcode));
    }
}
