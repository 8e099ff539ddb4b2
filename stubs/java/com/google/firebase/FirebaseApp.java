// Stand-in for FirebaseApp: keeps the application context for the remote config stand-in; no server.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    final Context context;
    final FirebaseOptions options;
    final String name;

    private FirebaseApp(Context context, FirebaseOptions options, String name) {
        this.context = context;
        this.options = options;
        this.name = name;
    }

    /** Initialises the app with the given options and name. */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        instance = new FirebaseApp(context.getApplicationContext(), options, name);
        return instance;
    }

    /** The initialised app, or null before initializeApp(...). */
    public static synchronized FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
