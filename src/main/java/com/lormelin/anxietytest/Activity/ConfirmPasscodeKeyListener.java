/*
 * Starts the same first-to-second-entry step as the click listener, but from the Enter key on the
 * passcode field. It captures the candidate, clears the field, and installs the key-path verify
 * listeners. Those listeners reach the views and editor through this object.
 */
package com.lormelin.anxietytest.Activity;

import android.content.SharedPreferences;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormelin.anxietytest.R;

class ConfirmPasscodeKeyListener implements View.OnKeyListener {
    final TestPasscodeProtection activity;
    final EditText passcodeEditText;
    final Button rightButton;
    final TextView instructionView;
    final TextWatcher textWatcher;
    final SharedPreferences.Editor editor;
    final Button leftButton;

    ConfirmPasscodeKeyListener(TestPasscodeProtection activity, EditText passcodeEditText, Button rightButton, TextView instructionView,
                               TextWatcher textWatcher, SharedPreferences.Editor editor, Button leftButton) {
        this.activity = activity;
        this.passcodeEditText = passcodeEditText;
        this.rightButton = rightButton;
        this.instructionView = instructionView;
        this.textWatcher = textWatcher;
        this.editor = editor;
        this.leftButton = leftButton;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is acted on, so one press does not run the step a second time
        // on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // The enabled state of the button does not gate the Enter key, so the watcher's 4
                // to 9 length range is checked here again. For example, Enter after three digits
                // does nothing.
                if (passcodeEditText.getText().length() >= 4 && passcodeEditText.getText().length() <= 9) {
                    rightButton.setText(activity.getResources().getString(R.string.confirm));
                    instructionView.setText(activity.getResources().getString(R.string.pininstructions4));
                    final int passcode = Integer.parseInt(passcodeEditText.getText().toString());
                    passcodeEditText.removeTextChangedListener(textWatcher);
                    passcodeEditText.setText("");
                    // Both new listeners take this object, not the click-path one, so they read
                    // the views and editor stored here.
                    rightButton.setOnClickListener(new VerifyKeyPathPasscodeClickListener(this, passcode));
                    passcodeEditText.setOnKeyListener(new VerifyEnterKeyPasscodeKeyListener(this, passcode));
                }
            }
        }
        // Always returns false, leaving the Enter event unconsumed so the field's own key handling
        // still runs.
        return false;
    }
}
