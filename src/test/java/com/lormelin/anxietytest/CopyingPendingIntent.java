/*
 * Robolectric shadow that replaces only PendingIntent.getBroadcast: it hands a fresh copy of the
 * caller's Intent to the stock shadow and leaves every other PendingIntent call to
 * ShadowPendingIntent.
 */
package com.lormelin.anxietytest;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Gives a broadcast PendingIntent a copy of its Intent, as Android does. Robolectric's
 * ShadowPendingIntent keeps the caller's Intent itself, so the app's setData after getBroadcast
 * would change the stored Intent, and the next getBroadcast or cancel would not match it.
 */
@Implements(PendingIntent.class)
public class CopyingPendingIntent extends ShadowPendingIntent {

    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        // new Intent(intent) copies the action, data, component and extras, so later changes to
        // the caller's Intent cannot reach the stored one.
        return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
    }
}
