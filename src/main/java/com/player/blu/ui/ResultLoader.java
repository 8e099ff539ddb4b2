/*
 * Caches each result delivered while the loader is not reset and replays it at once on every
 * start. It loads again in the background only when there is no result yet or a content change was
 * flagged. Stopping cancels the running load, and reset drops the cache.
 */
package com.player.blu.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

/**
 * An AsyncTaskLoader that keeps its last result and hands it out again instead of reloading.
 */
public abstract class ResultLoader<T> extends AsyncTaskLoader<T> {
    @Nullable
    private T result;

    public ResultLoader(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(@Nullable T data) {
        // After reset, a late result is neither cached nor delivered.
        if (isReset()) {
            return;
        }
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
