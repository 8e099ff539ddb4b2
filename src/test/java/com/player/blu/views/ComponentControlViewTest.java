/*
 * Tests ComponentControlView under Robolectric against a YouTubeServer started before each test
 * and stopped after it. Each test calls open to build the view over a fresh FindActivity, hand it
 * a Component for a video id, show its dialog and wait for the stream info. It then clicks the
 * play/pause or download action and polls the status text with pump until the expected string
 * appears. ShadowMediaPlayer answers every data source with fixed media info, so the preview can
 * prepare without real audio. The last test swaps the audio streams for a local server that
 * answers 404 to every path and records each path it was asked for.
 */
package com.player.blu.views;

import static com.player.blu.chart.ChartFetcherTest.pump;
import static org.junit.Assert.*;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.util.Path;
import com.player.blu.R;
import com.player.blu.listener.FileCallback;
import com.player.blu.model.Component;
import com.player.blu.ui.activities.FindActivity;
import com.player.blu.util.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.stream.AudioStream;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.YouTubeServer;

@RunWith(RobolectricTestRunner.class)
public class ComponentControlViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private YouTubeServer server;
    private ComponentControlView view;
    private Component component;

    @Before
    public void setUp() throws Exception {
        server = YouTubeServer.start();
        // Every data source reports a 1000 ms duration and a preparation delay of 0, so a prepare
        // that reaches the shadow player completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the visible text of a TextView in the current view; the view must exist, so call it
     * only after open.
     */
    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return view.getContext().getString(id);
    }

    private void click(int id) {
        view.findViewById(id).performClick();
    }

    /**
     * Each call makes a new activity and view and replaces the fields, so only the latest dialog
     * is checked; the image name picks the thumbnail URL, so "missing.jpg" gives a cover that
     * cannot be fetched.
     */
    private void open(String id, String image) throws Exception {
        view = new ComponentControlView(Robolectric.buildActivity(FindActivity.class).setup().get());
        component = new Component(id, "", "", "", "N/A", "https://www.youtube.com/watch?v=" + id,
                "https://i.ytimg.com/vi/" + id + "/" + image, "");
        view.setComponent(component);
        view.createDialog().show();
        // The down-vote count is empty until stream info has been shown, so a non-empty count is
        // taken as the sign that the dialog is filled.
        pump(() -> text(R.id.downVoteCount).length() > 0);
    }

    /** Job 10: stream info, preview play and pause, download (128 kbps answers 404) and the tagged file. */
    @Test
    public void componentDialog() throws Exception {
        open("StandIn0001", "2.jpg");
        assertEquals(Arrays.asList("Nova Lane - Paper Moons", "3:34", "1,520,340", "48,210", "611"), Arrays.asList(
                text(R.id.title), text(R.id.duration), text(R.id.viewCount), text(R.id.upVoteCount), text(R.id.downVoteCount)));

        click(R.id.action_play_pause);
        pump(() -> text(R.id.status).equals(str(R.string.playing)));
        assertTrue(view.findViewById(R.id.player_control_view).isShown());
        click(R.id.action_play_pause);
        assertEquals(str(R.string.stopped), text(R.id.status));

        // The callback runs outside this method, so the file is passed out through a list rather
        // than a local variable.
        List<File> files = new ArrayList<>();
        view.setFileDownloadListener(new FileCallback() {
            public void onCancel() {
            }

            public void onFileReady(File file) {
                files.add(file);
            }
        });
        AppPreferences.getInstance(view.getContext()).setStartFolder(tmp.getRoot().getPath() + "/");
        click(R.id.action_download);
        pump(() -> !files.isEmpty());
        // The expected name comes from the title "Nova Lane - Paper Moons": spaces and the dash
        // become single underscores, followed by "_muzzik.m4a".
        assertEquals(new File(tmp.getRoot(), "Nova_Lane_Paper_Moons_muzzik.m4a"), files.get(0));
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.progress_bar)).getProgress());
        // Reads the written MP4 and checks that the covr atom under moov/udta/meta/ilst holds
        // exactly the bytes of thumb.jpg from the folder named by the standin.data system
        // property.
        try (IsoFile iso = new IsoFile(files.get(0).getPath())) {
            assertArrayEquals(Files.readAllBytes(new File(System.getProperty("standin.data"), "thumb.jpg").toPath()),
                    ((AppleCoverBox) Path.getPath(iso, "/moov/udta/meta/ilst/covr")).getCoverData());
        }

        // A new dialog over the same view: closing the old one released its player.
        view.createDialog().show();
        click(R.id.action_play_pause);
        // Only an immediate "playing" status is ruled out, because no pump runs after the click.
        assertNotEquals(str(R.string.playing), text(R.id.status));
    }

    /** A cover that can't be fetched fails the download instead of reporting a file never written. */
    @Test
    public void downloadWithoutCoverFails() throws Exception {
        open("StandIn0001", "missing.jpg");
        AppPreferences.getInstance(view.getContext()).setStartFolder(tmp.getRoot().getPath() + "/");
        click(R.id.action_download);
        pump(() -> text(R.id.status).equals(str(R.string.try_again)));
        // The temporary root must hold no file at all, partial or finished, once the status asks
        // to try again.
        assertEquals(0, tmp.getRoot().list().length);
    }

    /**
     * Streams that all fail: the preview tries the best of any format, the download only M4A, best
     * first, then the next; each gives up after 3 retries (AppConfig's limits) and shows the error.
     */
    @Test
    public void retriesStopAtTheLimits() throws Exception {
        List<String> hits = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back to build the stream URLs.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        failing.start();
        try {
            open("StandIn0002", "2.jpg");
            String base = "http://127.0.0.1:" + failing.getAddress().getPort();
            List<AudioStream> streams = component.getStreamInfo().getAudioStreams();
            // The component's own stream list is emptied and refilled, so the view only sees these
            // three failing URLs: M4A at 48, WEBMA at 160 and M4A at 128.
            streams.clear();
            streams.add(new AudioStream(base + "/m48", MediaFormat.M4A, 48));
            streams.add(new AudioStream(base + "/webm", MediaFormat.WEBMA, 160));
            streams.add(new AudioStream(base + "/m128", MediaFormat.M4A, 128));

            click(R.id.action_play_pause);
            pump(() -> text(R.id.status).equals(str(R.string.error_while_playing)));
            // The preview picks the highest bitrate of any format, /webm at 160, and asks for it
            // once plus three retries, which makes four hits.
            assertEquals(Collections.nCopies(4, "/webm"), hits);

            hits.clear();
            click(R.id.action_download);
            pump(() -> text(R.id.status).equals(str(R.string.try_again)));
            // The download skips WEBMA and tries M4A from the highest bitrate down, /m128 then
            // /m48, in each of four rounds (one try plus three retries), which makes eight hits.
            assertEquals(Arrays.asList("/m128", "/m48", "/m128", "/m48", "/m128", "/m48", "/m128", "/m48"), hits);
            // After the failure the positive button is enabled again, so the download can be
            // started once more.
            assertTrue(view.getDialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges, even when an
            // assertion has failed.
            failing.stop(0);
        }
    }
}
