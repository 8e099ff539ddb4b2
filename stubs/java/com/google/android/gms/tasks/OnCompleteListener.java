// Stand-in for Google Play services tasks (OnCompleteListener): told when a task is done.
package com.google.android.gms.tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
