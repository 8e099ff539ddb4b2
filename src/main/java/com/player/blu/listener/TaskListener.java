package com.player.blu.listener;

/**
 * Reports a task starting, or failing with a message.
 */
public interface TaskListener {

    void onError(String message);

    void onStart();
}
