/*
 * Tests FindActivity and UrlResolveTask against the local YouTubeServer. The screen test goes
 * through the full flow: a link is pasted and resolved to a title, which is searched. A row click
 * then opens either the API error dialog or the details dialog, whose download writes into a
 * temporary folder. The newpipeApiError flag is static and is reset in tearDown.
 */
package com.player.blu.ui.activities;

import static com.player.blu.chart.ChartFetcherTest.pump;
import static com.player.blu.chart.ChartFetcherTest.row;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.player.blu.R;
import com.player.blu.chart.AppConfig;
import com.player.blu.chart.download.UrlResolveTask;
import com.player.blu.listener.TaskListener;
import com.player.blu.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.YouTubeServer;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private YouTubeServer server;

    @Before
    public void setUp() throws Exception {
        server = YouTubeServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.newpipeApiError = false;
    }

    /** Job 9: a pasted link resolved to its title and searched; a click opens the API error or the dialog. */
    @Test
    public void findScreen() throws Exception {
        FindActivity a = Robolectric.buildActivity(FindActivity.class).setup().get();
        EditText query = a.findViewById(R.id.search_query);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // A pasted link is resolved first, its title replaces the query text, and that title is
        // then searched, giving one row.
        query.setText("https://www.youtube.com/watch?v=StandIn0002");
        a.findViewById(R.id.search_button).performClick();
        pump(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Echo Harbor & Mira Sol - Night Ferry", query.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
        View row = row(rv, 0);
        // The row title puts the uploader in front of the video title.
        assertEquals("Echo Harbor - Echo Harbor & Mira Sol - Night Ferry",
                ((TextView) row.findViewById(R.id.title)).getText().toString());

        AppConfig.newpipeApiError = true;
        row.performClick();
        // Idling lets the fragment transaction commit before the dialog is looked up by tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("API_ERROR_DIALOG"));
        AppConfig.newpipeApiError = false;
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView views = dialog.findViewById(R.id.viewCount);
        // Waiting until the view count is filled makes sure the details have loaded before the
        // download button is pressed.
        pump(() -> views.length() > 0);
        // Pointing the start folder at the temporary root keeps the saved file inside the test's
        // folder.
        AppPreferences.getInstance(a).setStartFolder(tmp.getRoot().getPath());
        dialog.findViewById(R.id.action_download).performClick();
        // The expected file name shows the title's spaces, "&" and "-" turned into single
        // underscores, with "_muzzik.m4a" appended.
        pump(() -> a.getString(R.string.file_saved, "Echo_Harbor_Mira_Sol_Night_Ferry_muzzik.m4a")
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    /** A resolved title is a success; a link whose page does not load is an error. */
    @Test
    public void resolveTaskTellsTitleFromError() throws Exception {
        List<String> calls = new ArrayList<>();
        // The listener records each result, or "error" on failure, so the order of the two calls
        // can be checked; onStart is ignored.
        TaskListener listener = new TaskListener() {
            public void onSuccess(String result) {
                calls.add(result);
            }

            public void onError(String message) {
                calls.add("error");
            }

            public void onStart() {
            }
        };
        new UrlResolveTask(listener).execute("https://www.youtube.com/watch?v=StandIn0002");
        // Each task is awaited before the next starts, so the two results arrive in call order.
        pump(() -> calls.size() == 1);
        new UrlResolveTask(listener).execute("https://www.youtube.com/watch?v=NoSuchVideo");
        pump(() -> calls.size() == 2);
        assertEquals(Arrays.asList("Echo Harbor & Mira Sol - Night Ferry", "error"), calls);
    }
}
