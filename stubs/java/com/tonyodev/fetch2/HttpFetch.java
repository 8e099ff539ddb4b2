// Stand-in for the Fetch download library (downloader implementation): real HTTP(S) downloads on
// background threads, listener calls on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each enqueued request on a fixed pool of concurrentLimit daemon threads, streaming the HTTP
 * body straight into the request's file, and posts every listener and callback call to the main
 * thread, where the closed flag silences them. Unlike the Fetch library, nothing is stored between
 * runs, so a download neither resumes nor survives a restart.
 */
class HttpFetch implements Fetch {

    private static final String TAG = "HttpFetch";

    private final FetchConfiguration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AbstractFetchListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor;
    private volatile boolean closed;

    HttpFetch(FetchConfiguration config) {
        this.config = config;
        executor = Executors.newFixedThreadPool(config.concurrentLimit, r -> {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        });
    }

    boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            listeners.clear();
            executor.shutdownNow();
        }
    }

    @Override
    public Fetch addListener(AbstractFetchListener listener) {
        if (!closed) {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public synchronized Fetch enqueue(Request request, Callback<Request> onEnqueued, Callback<Error> onError) {
        if (closed) {
            mainHandler.post(() -> {
                if (onError != null) {
                    onError.call(Error.CLOSED);
                }
            });
            return this;
        }
        Download download = new Download(request);
        mainHandler.post(() -> {
            if (!closed && onEnqueued != null) {
                onEnqueued.call(request);
            }
        });
        tell(l -> l.onQueued(download, false));
        // The configured global network type is never checked, so the download starts at once,
        // whereas Fetch waits for a matching network.
        executor.execute(() -> run(download));
        return this;
    }

    /** Downloads into the request's file; a closed instance stops and deletes the partial file. */
    private void run(Download download) {
        File file = new File(download.getFile());
        HttpURLConnection connection = null;
        try {
            connection = config.downloader.connect(download.getUrl());
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                log("HTTP " + code + " for " + download.getUrl());
                fail(download, Error.HTTP_STATUS, new IOException("HTTP status " + code));
                return;
            }
            long total = connection.getContentLengthLong();
            download.setTotal(total);
            List<DownloadBlock> blocks = Collections.singletonList(new DownloadBlock(0L, total - 1));
            tell(l -> l.onStarted(download, blocks, blocks.size()));
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long downloaded = 0L;
            long lastReport = 0L;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (closed) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    download.setDownloaded(downloaded);
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= config.progressIntervalMs) {
                        lastReport = now;
                        tellProgress(download);
                    }
                }
            }
            if (closed) {
                file.delete();
                return;
            }
            if (total < 0) {
                download.setTotal(downloaded);
            }
            tellProgress(download);
            tell(l -> l.onCompleted(download));
        } catch (IOException e) {
            log("Download failed: " + e);
            file.delete();
            fail(download, Error.IO, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void tellProgress(Download download) {
        long downloaded = download.getDownloaded();
        long total = download.getTotal();
        tell(l -> l.onProgress(download, downloaded, total));
    }

    private void fail(Download download, Error error, Throwable throwable) {
        if (!closed) {
            tell(l -> l.onError(download, error, throwable));
        }
    }

    /** Calls each listener on the main thread, unless the instance was closed by then. */
    private void tell(Event event) {
        mainHandler.post(() -> {
            if (!closed) {
                for (AbstractFetchListener listener : listeners) {
                    event.to(listener);
                }
            }
        });
    }

    private void log(String message) {
        if (config.logging) {
            Log.d(TAG, message);
        }
    }

    private interface Event {
        void to(AbstractFetchListener listener);
    }
}
