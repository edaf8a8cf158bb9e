/*
 * Relaunches the passcode screen after a failed Enter-key confirmation on the click path.
 */
package com.lormelin.anxietytest.Activity;

import android.view.View;

class RestartActivityFromKeyClickListener implements View.OnClickListener {
    final VerifyPasscodeKeyListener verifyListener;

    RestartActivityFromKeyClickListener(VerifyPasscodeKeyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    public void onClick(View view) {
        // The same intent reopens the screen, so setup restarts with no candidate passcode kept.
        verifyListener.confirmListener.activity.finish();
        verifyListener.confirmListener.activity.startActivity(verifyListener.confirmListener.activity.getIntent());
    }
}
