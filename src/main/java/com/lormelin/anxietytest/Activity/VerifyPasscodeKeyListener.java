/*
 * Handles Enter on the second entry when the first came from a right-button press. Entries of 4 to
 * 9 characters are compared with the captured passcode: a match commits it and returns to
 * MainActivity; a mismatch shows an error, clears the field and makes the left button restart
 * setup. It reads views and the editor from the click-path confirm listener.
 */
package com.lormelin.anxietytest.Activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lormelin.anxietytest.R;

class VerifyPasscodeKeyListener implements View.OnKeyListener {
    final ConfirmPasscodeClickListener confirmListener;
    final int passcode;

    VerifyPasscodeKeyListener(ConfirmPasscodeClickListener confirmListener, int passcode) {
        this.confirmListener = confirmListener;
        this.passcode = passcode;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter runs the check, so key-up does not repeat it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // The watcher is detached at this stage, so the 4 to 9 range is enforced here.
                // Three characters, for example, are ignored.
                if (confirmListener.passcodeEditText.getText().length() >= 4 && confirmListener.passcodeEditText.getText().length() <= 9) {
                    // A failed parse leaves -1, which is what gets compared.
                    int editTextInt = -1;
                    try {
                        editTextInt = Integer.parseInt(confirmListener.passcodeEditText.getText().toString());
                    }
                    catch (Exception e) {}
                    if (passcode == editTextInt) {
                        // commit makes the stored passcode visible to TestPasscodeProtection on
                        // its next launch, where it selects the removal branch.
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
                        // After a mismatch, the left button restarts the screen instead of closing
                        // it.
                        confirmListener.leftButton.setOnClickListener(new RestartActivityFromKeyClickListener(this));
                    }
                }
                // Enter key-down is consumed even when the length check skips the comparison.
                return true;
            }
        }
        return false;
    }
}
