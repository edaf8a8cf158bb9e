/*
 * Handles a right-button press on the second entry after the first was submitted with Enter. A
 * match stores the passcode and returns to MainActivity; a mismatch shows an error and offers a
 * restart through the left button.
 */
package com.lormelin.anxietytest.Activity;

import android.content.Intent;
import android.view.View;

import com.lormelin.anxietytest.R;

class VerifyKeyPathPasscodeClickListener implements View.OnClickListener {
    final ConfirmPasscodeKeyListener confirmListener;
    final int passcode;

    VerifyKeyPathPasscodeClickListener(ConfirmPasscodeKeyListener confirmListener, int passcode) {
        this.confirmListener = confirmListener;
        this.passcode = passcode;
    }

    @Override
    public void onClick(View view) {
        // No length check here: the watcher was detached, so the button stays enabled and an empty
        // or unparseable field is compared as -1.
        int editTextInt = -1;
        try {
            editTextInt = Integer.parseInt(confirmListener.passcodeEditText.getText().toString());
        }
        catch (Exception e) {}
        if (passcode == editTextInt) {
            // commit stores the passcode synchronously under "password" before the next screen
            // starts.
            confirmListener.editor.putInt("password", passcode);
            confirmListener.editor.commit();
            Intent newintent = new Intent(confirmListener.activity, MainActivity.class);
            newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            confirmListener.activity.startActivity(newintent);
        }
        else {
            confirmListener.instructionView.setText(confirmListener.activity.getResources().getString(R.string.pinerror1));
            confirmListener.passcodeEditText.setText("");
            confirmListener.leftButton.setText(R.string.tryagain);
            // From now on the left button restarts setup instead of closing the screen.
            confirmListener.leftButton.setOnClickListener(new RestartActivityAfterKeyClickListener(this));
        }
    }
}
