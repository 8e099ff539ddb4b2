// Stand-in for Google Play services tasks (Task): the stand-ins' tasks are already complete when made.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task {

    /** Adds a completion listener; the task is done, so it is told at once. */
    public Task b(Activity activity, OnCompleteListener listener) {
        listener.onComplete(this);
        return this;
    }
}
