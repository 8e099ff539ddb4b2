package com.player.blu.ui;

import android.content.Context;

import androidx.annotation.StringRes;

import com.player.blu.listener.DownloadListener;
import com.player.blu.model.Component;

import java.lang.ref.WeakReference;

/**
 * Base of the workers acting on one component. The context is held weakly so a running task does
 * not keep a closed screen alive.
 */
public abstract class ComponentPresenter {
    protected WeakReference<Context> contextRef;
    protected Component component;
    protected DownloadListener listener;

    public ComponentPresenter(Context context, Component component) {
        this.contextRef = new WeakReference<>(context);
        this.component = component;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** The string, or "" once the context is gone. */
    protected String getStringRes(@StringRes int resId) {
        Context context = contextRef.get();
        return context != null ? context.getString(resId) : "";
    }
}
