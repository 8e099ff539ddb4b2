package com.player.blu.chart.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.player.blu.chart.WebTitleFetcher;
import com.player.blu.listener.TaskListener;

public class UrlResolveTask extends AsyncTask<String, Void, String> {
    private TaskListener listener;

    public UrlResolveTask(TaskListener listener) {
        this.listener = listener;
    }
    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // An empty argument array throws here and is caught, giving null.
            String url = strings[0];
            if (!TextUtils.isEmpty(url)) {
                return new WebTitleFetcher().fetchVideoTitle(url);
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }


    @Override
    protected void onPostExecute(String resolvedTitle) {
        // Runs on the main thread. It receives the fetched title, or null when the URL was empty
        // or fetching threw, which is reported as an error.
        if (listener != null) {
            if (!TextUtils.isEmpty(resolvedTitle)) {
                listener.onSuccess(resolvedTitle);
            } else {
                listener.onError("No title found");
            }
        }
    }
}
