/*
 * Shows one Component in a MaterialDialog and lets the user play it through an ExoPlayer instance
 * or download it to disk. createDialog wraps the view in a dialog whose show listener starts an
 * RxJava stream-info lookup, and setComponent wires the buttons for the component. Play goes
 * through a StreamPlayer whose PlaybackFallbackListener hands each resolved URL to UrlCheckTask
 * before the player is prepared; download goes through AudioDownloader with its own retry loop.
 * Those helpers read and write this view's package-level fields directly. release() frees the
 * player, receiver, Fetch instance and subscription when a dialog button is pressed, the dialog is
 * dismissed or the view detaches.
 */
package com.player.blu.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.player.blu.App;
import com.player.blu.R;
import com.player.blu.helper.PlaybackQueue;
import com.player.blu.chart.AppConfig;
import com.player.blu.chart.ExtractorRepository;
import com.player.blu.chart.download.AudioDownloader;
import com.player.blu.chart.download.StreamPlayer;
import com.player.blu.listener.DownloadListener;
import com.player.blu.listener.FileCallback;
import com.player.blu.util.AppPreferences;
import com.player.blu.util.AppUtils;
import com.player.blu.model.Component;
import com.player.blu.ui.fragments.mainactivity.folders.FoldersFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.stream.StreamInfo;

/**
 * Responsible for displaying detailed information about the input component
 */

public class ComponentControlView extends RelativeLayout {

    /**
     * Set through setComponent; read by the stream lookup, by each AudioDownloader and by
     * PlaybackFallbackListener when it builds a fresh StreamPlayer.
     */
    Component component;

    private TextView viewCountView;

    private TextView upVoteCountView;

    private TextView downVoteCountView;

    private TextView durationView;

    /**
     * Optional. When it is null, or on API levels above Q where updateComponentUi clears it, the
     * download button saves straight to the AppPreferences path. It must be set before
     * setComponent, because only updateComponentUi wires it to the button.
     */
    private com.codekidlabs.storagechooser.StorageChooser storageChooser;

    /**
     * Built by createDialog. The download callbacks toggle its positive button, and a later
     * createDialog call dismisses it before building a new one.
     */
    private MaterialDialog dialog;

    /**
     * Receives the finished file from onComplete. When it is null, a finished download only
     * re-enables the buttons.
     */
    private FileCallback downloadListener;

    /**
     * Replaced on every start and every retry; releaseDownloader cancels it but keeps the
     * reference.
     */
    private AudioDownloader downloader;

    /**
     * Closed by releaseDownloader; only release() also sets it back to null.
     */
    @Nullable
    private com.tonyodev.fetch2.Fetch activeFetch;

    /**
     * Counts download failures for the current startDownload call. It is reset there, so each
     * user-started download gets its own retry budget of AppConfig.maxDownloadRetries.
     */
    private int retryCount = 0;

    /**
     * Counts stream-resolution failures for one press of play: onPlayPauseClicked resets it, and
     * PlaybackFallbackListener increments it and compares it with AppConfig.maxStreamRetries.
     */
    int fallbackCount = 0;

    /**
     * Bound to player in initViews and kept hidden until UrlCheckTask has prepared a URL that
     * answered HTTP 200.
     */
    PlayerControlView playerControlView;

    /**
     * Created in initViews and set to null by release(); onPlayPauseClicked returns early once
     * that has happened.
     */
    SimpleExoPlayer player;

    /**
     * Together with extractorsFactory and handler, used by UrlCheckTask to build the
     * ExtractorMediaSource for a checked URL.
     */
    DataSource.Factory httpDataSourceFactory;

    ExtractorsFactory extractorsFactory;

    Handler handler;

    /**
     * The StreamPlayer currently resolving a playable URL; PlaybackFallbackListener replaces it on
     * each retry.
     */
    StreamPlayer streamResolver;

    private TextView titleView;

    /**
     * Package-private so PlaybackFallbackListener and UrlCheckTask can write status text and
     * toggle play.
     */
    TextView statusView;

    AppCompatButton playPauseButton;

    private AppCompatButton downloadButton;

    private MaterialProgressBar progressBar;

    private MaterialProgressBar streamInfoLoader;

    private RelativeLayout likeContainer;

    private RelativeLayout statusContainer;

    private IconImageView cancelView;

    /**
     * Guards both registerReceiver and unregisterReceiver, so each happens at most once per
     * registration.
     */
    private boolean receiverRegistered;

    private PlayStateReceiver receiver;

    /**
     * Disposed in release() so a lookup still running when the dialog closes no longer reaches
     * showStreamInfo.
     */
    private Disposable streamInfoDisposable;

    public ComponentControlView(Context context) {
        this(context, null);
    }

    public ComponentControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. initViews inflates the layout, creates the player and registers
     * the receiver, so each instance owns a live player from construction on.
     */
    public ComponentControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Releases the resolver but keeps the reference, so a later call releases the same
     * StreamPlayer again.
     */
    final void cancelResolver() {
        if (streamResolver != null) {
            streamResolver.release();
        }
    }

    /**
     * Starts from a fixed state: the retry budget is reset, playback is paused, both buttons are
     * disabled, and any earlier download and stream resolution are stopped. The status row is
     * shown, but the cancel control stays hidden until Fetch reports in through onResult. Any
     * exception during setup is turned into the generic stream-info error text.
     */
    private void startDownload(String downloadDir) {
        try {
            retryCount = 0;
            if (player != null && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
            if (playerControlView != null) {
                playerControlView.setVisibility(View.GONE);
            }
            downloadButton.setEnabled(false);
            playPauseButton.setEnabled(false);
            // The previous downloader is cancelled before the field is overwritten below.
            releaseDownloader();
            cancelResolver();
            statusContainer.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            downloader = new AudioDownloader(getContext(), downloadDir, component);
            downloader.setListener(new DownloadListener() {
                @Override
                public void onComplete(Component component, File file) {
                    cancelView.setVisibility(View.GONE);
                    downloadButton.setEnabled(true);
                    playPauseButton.setEnabled(true);
                    if (dialog != null) {
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    }
                    if (downloadListener != null) {
                        downloadListener.onFileReady(file);
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Each failure re-creates the downloader with this same listener. Once
                    // failures exceed AppConfig.maxDownloadRetries the error is shown instead. For
                    // example, with a value of 3 the fourth failure stops retrying.
                    retryCount += 1;
                    cancelView.setVisibility(GONE);
                    if (retryCount > AppConfig.maxDownloadRetries) {
                        setDownloadError(error);
                    } else {
                        releaseDownloader();
                        downloader = new AudioDownloader(getContext(), downloadDir, component);
                        downloader.setListener(this);
                        downloader.startDownload();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onStatus(String status) {

                }

                @Override
                public void onProgress(long loaded, long size) {
                    AppUtils.setProgressFraction(progressBar, loaded, size);
                }

                @Override
                public void onResult(com.tonyodev.fetch2.Fetch fetch) {
                    // store the Fetch instance for closing afterwards
                    activeFetch = fetch;
                    progressBar.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPause() {
                    cancelView.setVisibility(GONE);
                    if (dialog != null) {
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    }
                }

                @Override
                public void onMessage(String message) {
                    statusView.setText(message);
                }
            });
            downloader.startDownload();
        } catch (Exception e) {
            // The inner try swallows any exception thrown while showing the error, so no Exception
            // from either step leaves startDownload.
            try {
                setDownloadError(getContext().getString(R.string.stream_info_load_error));
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Finds every child of the inflated layout, then builds one SimpleExoPlayer from default
     * renderers, an adaptive track selector and a default load control, and binds it to the
     * control view.
     */
    private void initViews() {
        inflate(getContext(), R.layout.dialog_component_details, this);
        titleView = findViewById(R.id.title);
        durationView = findViewById(R.id.duration);
        statusView = findViewById(R.id.status);
        viewCountView = findViewById(R.id.viewCount);
        upVoteCountView = findViewById(R.id.upVoteCount);
        downVoteCountView = findViewById(R.id.downVoteCount);
        playPauseButton = findViewById(R.id.action_play_pause);
        downloadButton = findViewById(R.id.action_download);
        progressBar = findViewById(R.id.progress_bar);
        playerControlView = findViewById(R.id.player_control_view);
        streamInfoLoader = findViewById(R.id.stream_info_loader);
        likeContainer = findViewById(R.id.likeContainer);
        statusContainer = findViewById(R.id.statusContainer);
        cancelView = findViewById(R.id.cancelDownload);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getContext());
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(getContext(), renderersFactory, trackSelector, loadControl);

        // The second argument is the user agent sent with HTTP requests made through this factory.
        httpDataSourceFactory = new DefaultDataSourceFactory(getContext(), "DemoAppExoplayer");
        extractorsFactory = new DefaultExtractorsFactory();
        // new Handler() binds to the Looper of the constructing thread, so the view has to be
        // built on a thread that has one, normally the main thread.
        handler = new Handler();
        playerControlView.setPlayer(player);
        // Seven actions are registered, but PlayStateReceiver acts only on playstatechanged;
        // release() unregisters it.
        if (!receiverRegistered) {
            // intent filter
            receiver = new PlayStateReceiver(player);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.player.blu.playstatechanged");
            filter.addAction("com.player.blu.shufflemodechanged");
            filter.addAction("com.player.blu.repeatmodechanged");
            filter.addAction("com.player.blu.metachanged");
            filter.addAction("com.player.blu.queuechanged");
            filter.addAction("com.player.blu.mediastorechanged");
            filter.addAction("com.player.blu.playerstatechanged");
            getContext().registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Every dialog button and every dismissal both call release(), so it can run twice in a row.
     * Each step there checks a flag or null first, except dispose, which an Rx Disposable accepts
     * repeatedly.
     */
    private void onDialogButton(@NonNull MaterialDialog materialDialog,
                                @NonNull DialogAction button) {
        release();
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        release();
    }

    /**
     * Handles stream info results.
     *
     * @param streamInfo The stream info result.
     * @throws Exception If an error occurred.
     */
    private void showStreamInfo(StreamInfo streamInfo) throws Exception {
        streamInfoLoader.setVisibility(GONE);
        final NumberFormat formatter = NumberFormat.getInstance(App.getLocale());
        // For online components, the stream's own id, thumbnail, cleaned title and duration
        // replace what the component carried. Offline components keep the title set in
        // updateComponentUi.
        if (component.isOnline()) {
            component.setId(streamInfo.getId());
            // The thumbnail address is built from the stream id alone.
            component.setThumbnailUrl("https://i.ytimg.com/vi/" + streamInfo.getId() + "/hqdefault.jpg");
            if (!TextUtils.isEmpty(streamInfo.getName())) {
                // Removes every match of AppConfig.bracketPattern, then every match of
                // AppConfig.illegalFilenameChars; an empty name leaves the previous title in
                // place.
                titleView.setText(streamInfo
                        .getName()
                        .replaceAll(AppConfig.bracketPattern, "")
                        .replaceAll(AppConfig.illegalFilenameChars, ""));
            }
            durationView.setText(AppUtils.formatDuration(streamInfo.getDuration()));
        }
        // Fills a duration that is empty or the literal N/A from the stream. For online components
        // this repeats the text already set just above.
        if (TextUtils.isEmpty(component.getDuration()) || component.getDuration().equals("N/A")) {
            component.setDuration(AppUtils.formatDuration(streamInfo.getDuration()));
            durationView.setText(component.getDuration());
        }
        // Counts use the app locale's grouping; for example, 1234567 shows as 1,234,567 in an
        // English locale.
        viewCountView.setText(formatter.format(streamInfo.getViewCount()));
        upVoteCountView.setText(formatter.format(streamInfo.getLikeCount()));
        downVoteCountView.setText(formatter.format(streamInfo.getDislikeCount()));
        component.setStreamInfo(streamInfo);
        // The play and download buttons and the like row become visible only after a successful
        // lookup.
        playPauseButton.setVisibility(VISIBLE);
        downloadButton.setVisibility(VISIBLE);
        likeContainer.setVisibility(VISIBLE);
    }

    /**
     * Handles stream info parsing errors.
     *
     * @param throwable The caught exception.
     * @throws Exception If an error occurred.
     */
    private void onStreamInfoError(Throwable throwable) throws Exception {
        // Both action buttons stay disabled, so nothing can be played or downloaded for this
        // component until it is set again.
        streamInfoLoader.setVisibility(GONE);
        playPauseButton.setEnabled(false);
        downloadButton.setEnabled(false);
        Toast.makeText(getContext(), R.string.stream_info_load_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs as the dialog's show listener and does nothing when no component is set. It fetches the
     * YouTube StreamInfo for component.getUrl() on the io scheduler and delivers the result or the
     * error on the main thread, where views may be touched. The catch blocks cover only failures
     * while building the chain; failures during the lookup arrive at onStreamInfoError instead.
     */
    private void loadStreamInfo(DialogInterface dialog) {
        if (component != null) {
            streamInfoLoader.setVisibility(VISIBLE);
            try {
                streamInfoDisposable = ExtractorRepository
                        .getStreamInfo(ServiceList.YouTube.getServiceId(),
                                component.getUrl(),
                                true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(streamInfo -> {
                            showStreamInfo(streamInfo);
                        }, throwable -> {
                            onStreamInfoError(throwable);
                        });
            } catch (OutOfMemoryError e) {
                streamInfoLoader.setVisibility(GONE);
                playPauseButton.setEnabled(false);
                downloadButton.setEnabled(false);
                Toast.makeText(getContext(),
                        R.string.stream_info_out_of_memory_error,
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                streamInfoLoader.setVisibility(GONE);
                playPauseButton.setEnabled(false);
                downloadButton.setEnabled(false);
                Toast.makeText(getContext(),
                        R.string.stream_info_load_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pauses playback and stops stream resolution, then asks the storage chooser for a folder; its
     * select listener, set in updateComponentUi, calls startDownload. If show() throws, the
     * download goes to FoldersFragment's default directory instead.
     */
    private void onDownloadButtonClicked(View view) {
        // Pause playback
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
        cancelResolver();
        try {
            storageChooser.show();
        } catch (Exception ignored) {
            startDownload(FoldersFragment.getDefaultDirectory().getPath());
        }
    }

    /**
     * Used when no storage chooser is wired: downloads into the path stored in AppPreferences.
     */
    private void downloadFromDefaultFolder(View view) {
        startDownload(AppPreferences
                .getInstance(getContext())
                .getDownloadPath());
    }

    /**
     * If player.getPlayWhenReady() is true, setPlayWhenReady(false) is called and the controls are
     * re-enabled at once. In STATE_READY, setPlayWhenReady(true) is called and the control view is
     * re-enabled. Otherwise a new
     * StreamPlayer resolves the stream and PlaybackFallbackListener takes over.
     */
    private void onPlayPauseClicked(View view) {
        // After release() there is no player to play with.
        if (player == null) {
            return;
        }
        // Each press gives stream resolution a fresh retry budget.
        fallbackCount = 0;
        // A ready player can be toggled at once, so the button is disabled only while a stream
        // still has to be resolved.
        if (player.getPlaybackState() != Player.STATE_READY) {
            playPauseButton.setEnabled(false);
        }
        if (playerControlView != null) {
            playerControlView.setEnabled(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(GONE);
        }
        // Playing cancels any running download; its progress and status rows were hidden just
        // above.
        releaseDownloader();
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            playPauseButton.setEnabled(true);
            if (playerControlView != null) {
                playerControlView.setEnabled(true);
            }
        } else if (player.getPlaybackState() == Player.STATE_READY) {
            player.setPlayWhenReady(true);
            if (playerControlView != null) {
                playerControlView.setEnabled(true);
            }
        } else {
            player.setPlayWhenReady(false);
            streamResolver = new StreamPlayer(getContext(), component);
            streamResolver.setListener(new PlaybackFallbackListener(this));
            streamResolver.play();
        }
    }

    /**
     * Stops the download and returns the view to idle, with the progress reset to 0 and both
     * buttons usable again.
     */
    private void onCancelClicked(View view) {
        releaseDownloader();
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        downloadButton.setEnabled(true);
        playPauseButton.setEnabled(true);
        statusContainer.setVisibility(View.GONE);
    }

    /**
     * Applies a newly set component and does nothing for null. For offline items, artist "A" and
     * title "B" give the title "A - B"; an empty artist gives just "B"; an empty result shows N/A.
     * Afterwards it adds a player listener that mirrors the play state, chooses the download path,
     * and enables both buttons.
     */
    private void updateComponentUi() {
        if (component != null) {
            if (!component.isOnline()) {
                String name;
                if (!TextUtils.isEmpty(component.getArtist())) {
                    name = component.getArtist() + " - " + component.getTitle();
                } else {
                    name = component.getTitle();
                }
                if (!TextUtils.isEmpty(name)) {
                    titleView.setText(name
                            .replaceAll(AppConfig.bracketPattern, "")
                            .replaceAll(AppConfig.illegalFilenameChars, ""));
                } else {
                    titleView.setText("N/A");
                }
                durationView.setText(component.getDuration());
            }
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Only playWhenReady drives the labels, so the button reads Pause even while
                    // the player is still buffering.
                    if (playWhenReady) {
                        playPauseButton.setText(R.string.action_pause);
                        statusView.setText(R.string.playing);
                        if (PlaybackQueue.isPlaying()) {
                            // The receiver registered in initViews also listens for this action
                            // but ignores it.
                            PlaybackQueue.notifyChange("com.player.blu.playerstatechanged");
                        }
                    } else {
                        playPauseButton.setText(R.string.action_play);
                        statusView.setText(R.string.stopped);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Play is re-enabled so the user can try again; the controls are hidden until
                    // a new URL has been checked.
                    playPauseButton.setEnabled(true);
                    if (playerControlView != null) {
                        playerControlView.setVisibility(GONE);
                    }
                    statusView.setText(R.string.error_while_playing);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }
            });
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                // the storage chooser is not used above API 29
                storageChooser = null;
            }
            // The chooser's select callback passes the picked folder path straight to
            // startDownload.
            if (storageChooser != null) {
                downloadButton
                        .setOnClickListener(this::onDownloadButtonClicked);
                storageChooser.setOnSelectListener(this::startDownload);
            } else {
                // no storage chooser set:
                // invoke downloads directly to the default app downloads folder.
                downloadButton
                        .setOnClickListener(this::downloadFromDefaultFolder);
            }
            playPauseButton
                    .setOnClickListener(this::onPlayPauseClicked);
            playPauseButton.setEnabled(true);
            downloadButton.setEnabled(true);
            // The transport controls stay hidden until UrlCheckTask has prepared a working URL.
            if (playerControlView != null) {
                playerControlView.setVisibility(GONE);
            }
            cancelView.setOnClickListener(this::onCancelClicked);
        }
    }

    /**
     * Ends a failed download: both buttons and the dialog's Close button are enabled again, and
     * the error text replaces the status.
     */
    private void setDownloadError(String error) {
        downloadButton.setEnabled(true);
        playPauseButton.setEnabled(true);
        if (dialog != null) {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
        }
        statusView.setText(error);
    }

    /**
     * Closes the Fetch instance from onResult and cancels the downloader but keeps both references.
     * Only release() nulls the Fetch instance.
     */
    private void releaseDownloader() {
        if (activeFetch != null) {
            activeFetch.close();
        }
        if (downloader != null) {
            downloader.cancelDownload();
        }
    }

    /**
     * The receiver goes first, then the player, which is paused, released and set to null so later
     * clicks return early. The Fetch instance is then closed and cleared, and the stream-info
     * lookup is disposed. The downloader and streamResolver are left as they are.
     */
    public void release() {
        if (receiverRegistered) {
            getContext().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
            player = null;
        }
        if (playerControlView != null) {
            playerControlView.setEnabled(false);
            playerControlView.setVisibility(GONE);
        }
        if (activeFetch != null) {
            activeFetch.close();
            activeFetch = null;
        }
        if (streamInfoDisposable != null) {
            streamInfoDisposable.dispose();
        }
    }

    @NonNull
    public MaterialDialog createDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(getContext())
                .customView(this, true)
                .title(R.string.select_option_title)
                .cancelable(false)
                .positiveText(R.string.close)
                .onAny(this::onDialogButton)
                .build();

        dialog.setOnDismissListener(this::onDialogDismissed);
        dialog.setOnShowListener(this::loadStreamInfo);
        return dialog;
    }

    @Nullable
    public MaterialDialog getDialog() {
        return dialog;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing here frees the player and receiver even when neither dialog callback has run.
        super.onDetachedFromWindow();
        release();
    }

    public void setComponent(Component component) {
        // Expects setStorageChooser to have been called already if a chooser is to be used.
        this.component = component;
        updateComponentUi();
    }

    public void setFileDownloadListener(FileCallback fileDownloadListener) {
        this.downloadListener = fileDownloadListener;
    }

    public void setStorageChooser(com.codekidlabs.storagechooser.StorageChooser storageChooser) {
        this.storageChooser = storageChooser;
    }


    /**
     * Holds the player weakly so the registered receiver doesn't keep it alive. Of the actions in
     * the filter, only playstatechanged is handled: it calls setPlayWhenReady(false) when
     * getPlayWhenReady() is true.
     */
    private static final class PlayStateReceiver extends BroadcastReceiver {

        private final WeakReference<SimpleExoPlayer> playerRef;

        public PlayStateReceiver(final SimpleExoPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void onReceive(final Context context,
                              @NonNull final Intent intent) {
            final String action = intent.getAction();
            final SimpleExoPlayer player = playerRef.get();
            if (player != null) {
                switch (action) {
                    case "com.player.blu.playstatechanged":
                        if (player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                        }
                }
            }
        }
    }
}
