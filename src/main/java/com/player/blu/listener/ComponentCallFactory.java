/*
 * Declares one factory method returning a non-null b.a.a.a_2 from an int code and a b.a.a.a_2.b_2
 * argument.
 */
package com.player.blu.listener;

import androidx.annotation.NonNull;

public interface ComponentCallFactory {

    @NonNull
    b.a.a.a_2 newCall(int code, b.a.a.a_2.b_2 back);
}
