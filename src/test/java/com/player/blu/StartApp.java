/*
 * Starts MainActivity under Robolectric with native graphics and a fixed 411x891dp xxhdpi
 * configuration, so the rendered screen has a stable size. It polls the main looper until the list
 * has items, waits a fixed extra time, then draws the decor view into a bitmap saved as PNG. The
 * YouTubeServer runs for the whole test and is stopped even when rendering fails.
 */
package com.player.blu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.player.blu.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import standin.YouTubeServer;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): runs the app with the stand-in server,
 * lets the trending page load and writes the main screen to target/screenshot-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        YouTubeServer server = YouTubeServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // This loop runs at most 250 rounds of 20 ms (about 5 s), ending early once the
            // adapter exists and has items; if the list never fills, it falls through and the
            // picture shows an empty list.
            for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // These 50 rounds (about 1 s) have no exit condition and only give image loads time to
            // land on the main thread.
            for (int i = 0; i < 50; i++) { // thumbnails
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            // Width and height come from the already laid-out decor view, and ARGB_8888 keeps the
            // alpha channel.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot-main.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
