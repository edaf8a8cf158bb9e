/*
 * Handles the second right-button press when the first entry also came from a button press. A
 * match commits the passcode and returns to MainActivity. A mismatch shows an error, clears the
 * field, and makes the left button restart setup.
 */
package com.lormelin.anxietytest.Activity;

import android.content.Intent;
import android.view.View;

import com.lormelin.anxietytest.R;

class VerifyPasscodeClickListener implements View.OnClickListener {
    final ConfirmPasscodeClickListener confirmListener;
    final int passcode;

    VerifyPasscodeClickListener(ConfirmPasscodeClickListener confirmListener, int passcode) {
        this.confirmListener = confirmListener;
        this.passcode = passcode;
    }

    @Override
    public void onClick(View view) {
        // The length watcher is no longer attached, so any field content reaches here. Unparseable
        // text leaves -1 for the comparison.
        int editTextInt = -1;
        try {
            editTextInt = Integer.parseInt(confirmListener.passcodeEditText.getText().toString());
        }
        catch (Exception e) {}
        if (passcode == editTextInt) {
            confirmListener.editor.putInt("password", passcode);
            confirmListener.editor.commit();
            Intent newintent = new Intent(confirmListener.activity, MainActivity.class);
            // CLEAR_TOP finishes any activities above an existing MainActivity, which removes this
            // screen as well.
            newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            confirmListener.activity.startActivity(newintent);
        }
        else {
            confirmListener.instructionView.setText(confirmListener.activity.getResources().getString(R.string.pinerror1));
            confirmListener.passcodeEditText.setText("");
            confirmListener.leftButton.setText(R.string.tryagain);
            // The left button's close action is replaced by a full restart from the first entry.
            confirmListener.leftButton.setOnClickListener(new RestartActivityClickListener(this));
        }
    }
}
