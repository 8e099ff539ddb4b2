// Stand-in for the Fetch download library (downloader implementation): real HTTP(S) downloads on
// background threads, listener calls on the main thread.
package b.l.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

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

class HttpFetch implements d_2 {

    private static final String TAG = "HttpFetch";

    private final e_2 config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<k> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor;
    private volatile boolean closed;

    HttpFetch(e_2 config) {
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
    public d_2 a(k listener) {
        if (!closed) {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public synchronized d_2 b(q request, Callback<q> onEnqueued, Callback<c_2> onError) {
        if (closed) {
            mainHandler.post(() -> {
                if (onError != null) {
                    onError.call(c_2.CLOSED);
                }
            });
            return this;
        }
        a_2 download = new a_2(request);
        mainHandler.post(() -> {
            if (!closed && onEnqueued != null) {
                onEnqueued.call(request);
            }
        });
        tell(l -> l.w(download, false));
        executor.execute(() -> run(download));
        return this;
    }

    /** Downloads into the request's file; a closed instance stops and deletes the partial file. */
    private void run(a_2 download) {
        File file = new File(download.getFile());
        HttpURLConnection connection = null;
        try {
            connection = config.downloader.connect(download.getUrl());
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                log("HTTP " + code + " for " + download.getUrl());
                fail(download, c_2.HTTP_STATUS, new IOException("HTTP status " + code));
                return;
            }
            long total = connection.getContentLengthLong();
            download.setTotal(total);
            List<b.l.b.c_2> blocks = Collections.singletonList(new b.l.b.c_2(0L, total - 1));
            tell(l -> l.a(download, blocks, blocks.size()));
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
            tell(l -> l.v(download));
        } catch (IOException e) {
            log("Download failed: " + e);
            file.delete();
            fail(download, c_2.IO, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void tellProgress(a_2 download) {
        long downloaded = download.C();
        long total = download.v();
        tell(l -> l.c(download, downloaded, total));
    }

    private void fail(a_2 download, c_2 error, Throwable throwable) {
        if (!closed) {
            tell(l -> l.b(download, error, throwable));
        }
    }

    /** Calls each listener on the main thread, unless the instance was closed by then. */
    private void tell(Event event) {
        mainHandler.post(() -> {
            if (!closed) {
                for (k listener : listeners) {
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
        void to(k listener);
    }
}
