package com.player.blu.listener;

/**
 * Reports a task starting, succeeding with a result, or failing with a message.
 */
public interface TaskListener {

    void onSuccess(String result);

    void onError(String message);

    void onStart();
}
