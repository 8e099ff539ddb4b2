/*
 * Reads the type, id and optional title from the launching intent, queries the matching songs on a
 * background thread and hands them to a MediaAdapter on the main thread. The progress bar shows
 * during the query, and the empty text appears when no song comes back. With no title extra, the
 * title is taken from the first song.
 */
package com.player.blu.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.player.blu.R;
import com.player.blu.adapter.MediaAdapter;
import com.player.blu.data.SongRepository;
import com.player.blu.model.Song;
import com.player.blu.ui.activities.base.AbsSlidingMusicPanelActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Lists the songs of one album, artist or genre. A click on a song plays it (MediaAdapter does
 * that), and the now-playing panel shows below.
 */
public class SongListActivity extends AbsSlidingMusicPanelActivity {

    /**
     * Intent keys; EXTRA_TYPE holds one of the TYPE_ values below and EXTRA_ID the id passed to
     * SongRepository.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TITLE = "extra_title";

    /**
     * Matched by equals in querySongs; any other or missing type yields an empty list and so the
     * empty view.
     */
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_ARTIST = "artist";
    public static final String TYPE_GENRE = "genre";

    private MediaAdapter adapter;
    private TextView emptyView;
    private MaterialProgressBar progressBar;

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_song_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        emptyView = findViewById(android.R.id.empty);
        progressBar = findViewById(R.id.progress_bar);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new MediaAdapter(this, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // A missing id reads as -1, which is still passed on to the repository query.
        loadSongs(getIntent().getStringExtra(EXTRA_TYPE), getIntent().getLongExtra(EXTRA_ID, -1));
    }

    /**
     * Queries MediaStore off the main thread and shows the result on it.
     */
    private void loadSongs(final String type, final long id) {
        progressBar.setVisibility(View.VISIBLE);
        // The worker thread gets the application context for the query; only the result handling
        // touches the activity.
        final Context context = getApplicationContext();
        new Thread(() -> {
            final List<Song> songs = querySongs(context, type, id);
            runOnUiThread(() -> showSongs(type, songs));
        }).start();
    }

    private static List<Song> querySongs(Context context, String type, long id) {
        if (TYPE_ALBUM.equals(type)) {
            return SongRepository.getAlbumSongs(context, id);
        } else if (TYPE_ARTIST.equals(type)) {
            return SongRepository.getArtistSongs(context, id);
        } else if (TYPE_GENRE.equals(type)) {
            return SongRepository.getGenreSongs(context, id);
        }
        // Reached for a null or unknown type, so the screen shows its empty text instead of
        // failing.
        return new ArrayList<>();
    }

    private void showSongs(String type, List<Song> songs) {
        // The query may finish after the screen was closed; its views are then not touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Albums and artists are opened by id only, so their name comes from the songs.
        if (getIntent().getStringExtra(EXTRA_TITLE) == null && !songs.isEmpty()) {
            // Artist lists take the artist name of the first song; album and genre lists both take
            // its album name.
            String name = TYPE_ARTIST.equals(type) ? songs.get(0).artistName : songs.get(0).albumName;
            if (!TextUtils.isEmpty(name)) {
                setTitle(name);
            }
        }
        // The adapter gets its own copy of the list.
        adapter.setItems(new ArrayList<>(songs));
        emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
