/*
 * Receives the alarm broadcast and passes its intent to NotificationService1 as queued background
 * work, so the receiver itself returns quickly.
 */
package com.lormelin.anxietytest.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormelin.anxietytest.Service.NotificationService1;

public class AlarmReceiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationService1.enqueueNotification(context, intent);
    }
}
