/*
 * Supplies one packed ARGB color value through a single getter.
 */
package com.player.blu.listener;

import androidx.annotation.ColorInt;

public interface ColorProvider {

    @ColorInt
    int getColor();
}
