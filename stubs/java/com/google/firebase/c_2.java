// Stand-in for FirebaseApp: keeps the application context for the remote config stand-in; no server.
package com.google.firebase;

import android.content.Context;

public class c_2 {

    private static c_2 instance;

    final Context context;
    final d_2 options;
    final String name;

    private c_2(Context context, d_2 options, String name) {
        this.context = context;
        this.options = options;
        this.name = name;
    }

    /** Initialises the app with the given options and name. */
    public static synchronized c_2 o(Context context, d_2 options, String name) {
        instance = new c_2(context.getApplicationContext(), options, name);
        return instance;
    }

    /** The initialised app, or null before o(...). */
    public static synchronized c_2 getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
