/*
 * Application subclass whose onCreate only runs the superclass's.
 */
package com.zendavo.capture;

import android.app.Application;

public class CustomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
