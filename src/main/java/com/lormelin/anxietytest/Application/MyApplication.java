/*
 * Holds a public lastRun value, reset to zero whenever the process starts.
 */
package com.lormelin.anxietytest.Application;

import android.app.Application;

public class MyApplication extends Application {
    public long lastRun;

    public void onCreate() {
        super.onCreate();
        lastRun = 0;
    }
}
