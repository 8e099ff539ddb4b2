/*
 * Callback that receives one Component once it is ready.
 */
package com.player.blu.listener;

import com.player.blu.model.Component;

public interface ItemCallback {

    void onItemReady(Component item);
}
