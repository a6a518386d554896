/*
 * Stores the application instance in a static field, giving static code a Context.
 */
package com.evtedor.kodakaneshadd;

import android.app.Application;
import android.content.Context;

public class Glboal extends Application {
    public static Context context;

    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
