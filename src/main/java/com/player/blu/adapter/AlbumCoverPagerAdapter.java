/*
 * Pages one album-cover fragment per song and relays each cover's palette color to a listener once
 * the art has loaded. A listener is delivered in two stages. The adapter holds it until the
 * fragment for the requested slot exists and then hands it over from instantiateItem. The fragment
 * holds it until Glide reports the color in onCoverLoaded, or fires it at once if the color is
 * already known. Each stage keeps only one waiting listener, so a newer request replaces an older
 * one that has not fired.
 */
package com.player.blu.adapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.player.blu.R;
import com.player.blu.glide.AlbumColorTarget;
import com.player.blu.glide.AlbumGlideLoader;
import com.player.blu.model.Song;
import com.player.blu.ui.FragmentPagerStateAdapter;
import com.player.blu.util.AppPreferences;

import java.util.List;

public class AlbumCoverPagerAdapter extends FragmentPagerStateAdapter {

    private List<Song> songs;
    private AlbumCoverFragment.AlbumArtLoadListener pendingCallback;
    /**
     * -1 means no request is waiting in the adapter.
     */
    private int pendingPosition = -1;

    public AlbumCoverPagerAdapter(FragmentManager fm, List<Song> songs) {
        super(fm);
        this.songs = songs;
    }

    public void whenFragmentReady(AlbumCoverFragment.AlbumArtLoadListener callback, int slotIndex) {
        // When getFragment gives null, no fragment exists for that slot yet, so the request is
        // parked until instantiateItem sees that position.
        AlbumCoverFragment fragment = (AlbumCoverFragment) getFragment(slotIndex);
        if (fragment != null) {
            // Clears the parked request before handing it over, so the replay from instantiateItem
            // does not deliver it a second time.
            pendingCallback = null;
            pendingPosition = -1;
            fragment.setCallback(callback, slotIndex);
        } else {
            pendingCallback = callback;
            pendingPosition = slotIndex;
        }
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return AlbumCoverFragment.newInstance(songs.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // Replays a parked request after super.instantiateItem has run for its position, so
        // getFragment can now find the fragment.
        if (pendingCallback != null && pendingPosition == position)
            whenFragmentReady(pendingCallback, pendingPosition);
        return object;
    }

    public static class AlbumCoverFragment extends Fragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        private Unbinder unbinder;

        @BindView(R.id.player_image)
        ImageView albumCover;

        private Song song;
        private int paletteColor;
        /**
         * Becomes true with the first color and is never reset, so later setCallback calls answer
         * from paletteColor at once.
         */
        private boolean artLoaded;
        private AlbumArtLoadListener pendingCallback;
        private int pendingPosition;

        /**
         * Loads the song's cover through AlbumGlideLoader into an AlbumColorTarget, whose
         * onColorReady passes the extracted color to onCoverLoaded.
         */
        private void loadCover() {
            AlbumGlideLoader.AlbumGlideRequest.load(Glide.with(getActivity()), song)
                    .withContext(getActivity())
                    .withFallback(getActivity())
                    .build()
                    .into(new AlbumColorTarget(albumCover) {
                        @Override
                        public void onColorReady(int color) {
                            onCoverLoaded(color);
                        }
                    });
        }

        public static AlbumCoverFragment newInstance(Song song) {

            AlbumCoverFragment fragment = new AlbumCoverFragment();
            Bundle args = new Bundle();
            // The "song" key must match the one read back in onCreate.
            args.putParcelable("song", song);
            fragment.setArguments(args);
            return fragment;
        }

        private void onCoverLoaded(int color) {
            paletteColor = color;
            artLoaded = true;
            // The listener fires once with the slot it was registered for and is then dropped.
            if (pendingCallback != null) {
                pendingCallback.onArtReady(paletteColor, pendingPosition);
                pendingCallback = null;
            }
        }

        public void setCoverScaleType(boolean forceSquare) {
            // true fits the whole image inside the view; false fills the view and crops the edges.
            if (forceSquare)
                albumCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            else
                albumCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        /**
         * Example: if the cover for slot 2 has already loaded with color c, onArtReady(c, 2) runs
         * now; otherwise it runs later from onCoverLoaded.
         */
        public void setCallback(AlbumArtLoadListener callback, int slotIndex) {
            if (artLoaded) {
                callback.onArtReady(paletteColor, slotIndex);
            } else {
                pendingCallback = callback;
                pendingPosition = slotIndex;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            song = getArguments().getParcelable("song");
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View layout = inflater.inflate(R.layout.fragment_album_cover, container, false);
            unbinder = ButterKnife.bind(this, layout);
            return layout;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Undoes the registration made in onViewCreated and drops any waiting listener, so it
            // cannot be called after the view bindings are cleared.
            AppPreferences.from(getActivity()).unregisterListener(this);
            unbinder.unbind();
            pendingCallback = null;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case "force_square_album_art":
                    break;
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Every view starts with the cropping scale type.
            setCoverScaleType(false);
            AppPreferences.from(getActivity()).registerListener(this);
            loadCover();
        }

        public interface AlbumArtLoadListener {
            void onArtReady(int paletteColor, int slotIndex);
        }
    }
}
