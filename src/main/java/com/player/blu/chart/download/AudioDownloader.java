/*
 * Downloads the highest-bitrate M4A audio of a Component with the Fetch library, adds cover art
 * and tags, and reports every stage to the listener inherited from ComponentPresenter.
 * startDownload filters and orders the streams and calls downloadStream with index 0.
 * downloadStream writes to a time-stamped file in the cache directory and, on a Fetch error, calls
 * downloadStream again with the next index until the list runs out. When a download completes, a
 * background task fetches the cover image into the component and has Mp4Tagger write the final
 * file into outputDir. downloader holds the Fetch instance of the current attempt.
 */
package com.player.blu.chart.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import com.player.blu.R;
import com.player.blu.chart.AppConfig;
import com.player.blu.tagging.Mp4Tagger;
import com.player.blu.model.Component;
import com.player.blu.ui.ComponentPresenter;
import com.player.blu.ui.fragments.mainactivity.folders.FoldersFragment;
import com.player.blu.util.AppUtils;
import com.player.blu.util.StorageUtils;

import java.io.File;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.StreamInfo;

/**
 * Downloads an audio stream and tags the file when complete.
 */
public class AudioDownloader extends ComponentPresenter {
    /**
     * Target folder without a trailing slash, so file paths are joined as outputDir + "/" + name.
     */
    private String outputDir;
    /**
     * Null until downloadStream first runs, so cancelDownload does nothing before that.
     */
    private Fetch downloader;
    /**
     * Turns Fetch progress into text: a progress of 42 becomes 0.42, formatted as "42%" in a US
     * locale.
     */
    private NumberFormat percentFormat;

    public AudioDownloader(Context context, String outputPath, Component component) {
        super(context, component);
        // An empty or null path falls back to FoldersFragment's default directory.
        if (TextUtils.isEmpty(outputPath)) {
            outputDir = FoldersFragment.getDefaultDirectory().getPath();
        } else {
            outputDir = outputPath;
        }
        // One trailing slash is removed, e.g. "/sdcard/Music/" becomes "/sdcard/Music".
        if (outputDir.endsWith("/")) {
            outputDir = outputDir.substring(0, outputDir.length() - 1);
        }
        // Percent fmt for progress
        percentFormat = NumberFormat.getPercentInstance(
                context.getResources().getConfiguration().locale
        );
    }

    /**
     * Also called at the start of every downloadStream attempt, so the previous attempt's instance
     * is closed before a new one is taken.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.close();
        }
    }

    /**
     * Needs stream info and a non-empty id not already in restrictedDownloads. Only M4A streams are
     * considered, tried from the highest average bitrate down.
     */
    public void startDownload() {
        // A missing component, stream info or id, or a restricted id, gives the same failure
        // message as having no M4A stream at all.
        if (component != null && component.getStreamInfo() != null
                && !TextUtils.isEmpty(component.getId())
                && !AppConfig.restrictedDownloads.containsKey(component.getId().toLowerCase())) {
            List<AudioStream> filtered = new ArrayList<>();
            for (AudioStream s : component.getStreamInfo().getAudioStreams()) {
                if (s.getFormat() == MediaFormat.M4A) {
                    filtered.add(s);
                }
            }
            // The comparator b - a puts higher bitrates first: bitrates 128 and 256 sort as [256,
            // 128], so 256 is tried first and each error moves down the list.
            if (!filtered.isEmpty()) {
                // sort by bitrate desc
                Collections.sort(filtered,
                        (a, b) -> b.getAverageBitrate() - a.getAverageBitrate());
                // pick first
                downloadStream(component.getStreamInfo(), filtered, 0);
            } else {
                if (listener != null) {
                    listener.onFailure(getStringRes(R.string.no_downloadable_media_found));
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(getStringRes(R.string.no_downloadable_media_found));
            }
        }
    }

    private void downloadStream(StreamInfo info, List<AudioStream> filtered, int pickIndex) {
        // Any exception while preparing or queueing is swallowed, so no failure reaches the
        // listener for that attempt.
        try {
            // pickIndex counts from 0 in the sorted list; onError only passes an index below
            // filtered.size().
            AudioStream selected = filtered.get(pickIndex);

            // cancel any running download
            cancelDownload();

            // prepare filenames
            String cleanedName = info.getName()
                    .replaceAll(AppConfig.bracketPattern, "")
                    .replaceAll(AppConfig.illegalFilenameChars, "");
            // Names longer than AppConfig.maxFilenameLength characters are cut to that length.
            String nameSlug = cleanedName.length() > AppConfig.maxFilenameLength
                    ? cleanedName.substring(0, AppConfig.maxFilenameLength)
                    : cleanedName;
            // Every run of characters other than ASCII letters becomes one underscore: a cleaned
            // name "Song 2" gives "Song_" and the file "Song__muzzik.m4a".
            String finalFilename = nameSlug.replaceAll("[^a-zA-Z]+", "_")
                    + "_muzzik.m4a";
            // The temporary name carries the current time in milliseconds and the stream's own
            // suffix, and onCompleted rebuilds the same cache path from it.
            String tmp = "muzzik_in_" + System.currentTimeMillis()
                    + "." + selected.getFormat().getSuffix();

            // Each attempt takes the default Fetch instance afresh after cancelDownload closed the
            // previous one.
            downloader = Fetch.Impl.getDefaultInstance();

            if (listener != null) {
                // The listener receives the instance before the request is queued.
                listener.onResult(downloader);
            }

            // attach listener via AbstractFetchListener
            AbstractFetchListener listenerAdapter = new AbstractFetchListener() {
                @Override
                public void onAdded(Download task) {
                    if (listener != null) {
                        listener.onMessage(getStringRes(R.string.connecting));
                    }
                }

                @Override
                public void onWaitingNetwork(Download task) {
                    if (listener != null) {
                        listener.onMessage(getStringRes(R.string.connect_end));
                    }
                }

                @Override
                public void onStarted(Download task, List<? extends DownloadBlock> blocks, int totalBlocks) {
                    if (listener != null) {
                        listener.onMessage(getStringRes(R.string.task_start));
                    }
                }

                @Override
                public void onProgress(Download task, long downloadedBytes, long totalBytes) {
                    if (listener != null) {
                        // getProgress is a percentage, hence the division by 100 for the percent
                        // formatter.
                        listener.onMessage(percentFormat.format(task.getProgress() / 100f));
                    }
                    if (listener != null) {
                        listener.onProgress(task.getDownloaded(), task.getTotal());
                    }
                }

                @Override
                public void onError(Download task, Error error, Throwable throwable) {
                    // try next bitrate
                    if (pickIndex < filtered.size() - 1) {
                        // Each error moves one step down the bitrate list with a new temporary
                        // file and request; only after the last stream fails is try_again
                        // reported.
                        downloadStream(info, filtered, pickIndex + 1);
                    } else if (listener != null) {
                        listener.onFailure(getStringRes(R.string.try_again));
                    }
                }

                @Override
                public void onCompleted(Download task) {
                    // finished writing temp file
                    if (listener != null) {
                        listener.onCancel();
                        listener.onMessage(getStringRes(R.string.processing));
                    }
                    // Same cache path the Request below was given, rebuilt from the captured tmp
                    // name.
                    File tmpFile = new File(
                            AppUtils.getCacheDirectory(contextRef.get())
                                    + "/" + tmp);
                    File finalFile = new File(outputDir + "/" + finalFilename);
                    // The cover download and tagging run in doInBackground, off the main thread;
                    // onPostExecute then runs on the main thread.
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            // An exception, such as a failed cover fetch, reports a failure
                            // instead of completion.
                            try {
                                // The cover bytes are stored into the component, which is then
                                // passed to Mp4Tagger together with nameSlug, the truncated name
                                // before non-letters were replaced by underscores.
                                URL imgUrl = new URL(component.getImageUrl());
                                component.setContent(
                                        StorageUtils.readStream(
                                                imgUrl.openConnection().getInputStream()
                                        )
                                );
                                Mp4Tagger.tag(
                                        tmpFile, finalFile,
                                        component, nameSlug
                                );
                            } catch (Exception e) {
                                return false;
                            }
                            return true;
                        }
                        @Override
                        protected void onPostExecute(Boolean tagged) {
                            super.onPostExecute(tagged);
                            // A false result reports try_again and skips the completed message.
                            if (!tagged) {
                                if (listener != null) {
                                    listener.onFailure(getStringRes(R.string.try_again));
                                }
                                return;
                            }
                            if (listener != null) {
                                listener.onMessage(getStringRes(R.string.completed));
                            }
                            // The Handler is created on the main thread here, so notifyComplete
                            // runs there 1250 ms after the completed message.
                            new Handler().postDelayed(() -> notifyComplete(finalFile), 1250);
                        }
                        private void notifyComplete(File file) {
                            if (listener != null) {
                                listener.onComplete(component, file);
                            }
                        }
                    }.execute();
                }

                // Cancel, remove and delete each end the attempt with their own failure message
                // and, unlike onError, try no other stream.
                @Override
                public void onCancelled(Download task) {
                    if (listener != null) {
                        listener.onFailure(getStringRes(R.string.task_cancelled));
                    }
                }

                @Override
                public void onRemoved(Download task) {
                    if (listener != null) {
                        listener.onFailure(getStringRes(R.string.task_removed));
                    }
                }

                @Override
                public void onDeleted(Download task) {
                    if (listener != null) {
                        listener.onFailure(getStringRes(R.string.task_deleted));
                    }
                }

                @Override
                public void onPaused(Download task) {
                    // not used
                }

                @Override
                public void onDownloadBlockUpdated(Download task, DownloadBlock block, int dBytes) {
                    // not used
                }

                // The listener gets onPause for every queued event, plus the connecting message
                // when Fetch reports it is waiting for a network.
                @Override
                public void onQueued(Download task, boolean waitingOnNetwork) {
                    if (listener != null) {
                        listener.onPause();
                        if (waitingOnNetwork) {
                            listener.onMessage(getStringRes(R.string.connecting));
                        }
                    }
                }
            };

            // The adapter is added before enqueue so it is in place when the request's events
            // begin.
            downloader.addListener(listenerAdapter);

            // rename the signature query parameter to sig
            String realUrl = selected.getUrl().replace("signature=", "sig=");
            // The file path matches the one onCompleted reads back: cache directory plus tmp.
            Request request = new Request(
                    realUrl,
                    AppUtils.getCacheDirectory(contextRef.get()) + "/" + tmp
            );
            // Both settings must be in place before the request is passed to downloader.enqueue.
            request.setPriority(Priority.HIGH);
            // NetworkType.ALL lets the download run on any connection type.
            request.setNetworkType(NetworkType.ALL);

            // enqueue
            downloader.enqueue(
                    request,
                    newReq -> onConnectStart(newReq),
                    error -> onDownloadFailure(error)
            );
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Called by Fetch once the request is accepted into its queue; it only posts a message.
     */
    private void onConnectStart(Request request) {
        if (listener != null) {
            listener.onMessage(getStringRes(R.string.connect_start));
        }
    }

    /**
     * Reached when Fetch rejects the enqueue; unlike onError it does not move on to the next
     * stream.
     */
    private void onDownloadFailure(Error error) {
        if (listener != null) {
            listener.onFailure(getStringRes(R.string.bug_report_failed_unknown));
        }
    }
}
