/*
 * Declares an AppCompatImageView subclass that adds no behaviour of its own; each of its three
 * constructors passes its arguments straight to the matching superclass constructor.
 */
package com.player.blu.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * A small icon image, used for the cancel icon of dialog_component_details.
 */
public class IconImageView extends AppCompatImageView {

    public IconImageView(@NonNull Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form when the view is declared in XML.
     */
    public IconImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
