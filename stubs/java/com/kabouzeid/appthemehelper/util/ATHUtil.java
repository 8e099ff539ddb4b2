// Stand-in for the App Theme Helper library (ATHUtil): reads a colour from the context's theme.
package com.kabouzeid.appthemehelper.util;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

public final class ATHUtil {

    private ATHUtil() {
    }

    /** The colour the theme gives attr, 0 when it gives none. */
    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
