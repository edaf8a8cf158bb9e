/*
 * Relaunches the passcode screen after a failed confirmation reached through the Enter-key verify
 * path.
 */
package com.lormelin.anxietytest.Activity;

import android.view.View;

class RestartActivityAfterEnterKeyClickListener implements View.OnClickListener {
    final VerifyEnterKeyPasscodeKeyListener verifyListener;

    RestartActivityAfterEnterKeyClickListener(VerifyEnterKeyPasscodeKeyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    public void onClick(View view) {
        // Finishing, then starting the same intent, brings back a fresh first-entry setup, because
        // nothing was saved on a mismatch.
        verifyListener.confirmListener.activity.finish();
        verifyListener.confirmListener.activity.startActivity(verifyListener.confirmListener.activity.getIntent());
    }
}
