/*
 * Final utility class offering one static method that receives a FileCallback.
 */
package com.player.blu.listener;

public final class CallbackHelper {

    public static void setCallback(FileCallback callback) {
    }
}
