/*
 * Shows a mixed list of plain objects in a RecyclerView and picks a row kind from the runtime
 * class of each entry: album, artist, song, component or native ad, with anything else shown as a
 * header through toString. getItemViewType turns each entry into a code from 0 to 5.
 * onCreateViewHolder uses that code to choose one of three layouts, and the holder constructor
 * sets up the menu, elevation and transition names once for each view. onBindViewHolder then fills
 * the fields on every bind. A click opens an album or artist screen, queues a single song, or
 * opens a download dialog for a component; that one dialog reference is shared by all holders and
 * dropped when the adapter detaches.
 */
package com.player.blu.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.kabouzeid.appthemehelper.util.ATHUtil;
import com.player.blu.R;
import com.player.blu.adapter.base.MediaEntryViewHolder;
import com.player.blu.dialogs.ApiErrorDialog;
import com.player.blu.glide.AlbumGlideLoader;
import com.player.blu.glide.ArtistGlideRequest;
import com.player.blu.helper.PlaybackQueue;
import com.player.blu.chart.AppConfig;
import com.player.blu.menu.SongMenu;
import com.player.blu.listener.FileCallback;
import com.player.blu.model.Album;
import com.player.blu.model.Artist;
import com.player.blu.model.Component;
import com.player.blu.model.Song;
import com.player.blu.util.AppPreferences;
import com.player.blu.util.IntentUtil;
import com.player.blu.util.MediaTextFormatter;
import com.player.blu.util.StorageUtils;
import com.player.blu.util.ViewUtils;
import com.player.blu.views.ComponentControlView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaItemViewHolder> {

    /**
     * The backing list, read by position in every bind, type lookup and click. setItems replaces
     * it and appendItems adds to it in place, so it must be non-null before the RecyclerView asks
     * for getItemCount.
     */
    protected List<Object> items;

    protected final AppCompatActivity activity;

    /**
     * The component download dialog. A new one replaces it on each component click, and it is
     * cleared on detach.
     */
    private ComponentControlView downloadDialog;

    /**
     * Gets onCancel after each click that finishes and onFileReady when a download completes.
     * While it is null, neither call is made.
     */
    private FileCallback actionListener;

    public MediaAdapter(@NonNull final AppCompatActivity activity, @NonNull List<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Adds to the existing list object, so a list passed in earlier by a caller grows as well. If
     * no list is held, the given list is adopted as it is. Both paths refresh the whole list
     * rather than a range.
     */
    public void appendItems(@NonNull final List<Object> items) {
        if (this.items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            setItems(items);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final MediaItemViewHolder holder, int position) {
        // Branches on the code from getItemViewType, so each cast below matches the instanceof
        // test that produced the code.
        switch (getItemViewType(position)) {
            case 0:
                // Code 0 covers every object that no other branch matched, and its toString
                // becomes the header text.
                holder.title.setText(items.get(position).toString());
                break;

            case 1:
                final Album album = (Album) items.get(position);
                holder.title.setText(album.getTitle());
                holder.text.setText(MediaTextFormatter.getAlbumInfoString(activity, album));
                // The album art is loaded from the album's first song.
                AlbumGlideLoader.AlbumGlideRequest.from(
                        Glide.with(activity),
                        album.getFirstSong()).withActivity(activity).build().into(holder.image);
                break;
            case 2:
                final Artist artist = (Artist) items.get(position);
                holder.title.setText(artist.getName());
                holder.text.setText(MediaTextFormatter.getArtistInfoString(activity, artist));
                ArtistGlideRequest.Builder.from(Glide.with(activity), artist)
                        .build()
                        .into(holder.image);
                break;
            case 3:
                final Song song = (Song) items.get(position);
                holder.title.setText(song.title);
                holder.text.setText(MediaTextFormatter.getSongInfoString(song));
            break;

            case 4:
                final Component component = (Component) items.get(position);
                String title = "";
                // The title is built as "artist - title" when an artist is set, so artist "A" and
                // title "B" give "A - B"; otherwise the title is used alone.
                if (!TextUtils.isEmpty(component.getArtist())) {
                    title = component.getArtist() + " - " + component.getTitle();
                } else {
                    title = component.getTitle();
                }
                // The emptiness check runs before the two regex removals, so a title that the
                // removals empty out is shown blank rather than as "N/A".
                if (!TextUtils.isEmpty(title)) {
                    title = title.replaceAll(AppConfig.bracketPattern, "");
                    title = title.replaceAll(AppConfig.illegalFilenameChars, "");
                    holder.title.setText(title);
                } else {
                    holder.title.setText("N/A");
                }
                holder.text.setText(component.getDescription());

                // The holder constructor hides this separator for every row that is not a header,
                // and component rows show it again at bind time.
                View separator = holder.shortSeparator;
                if (separator != null) separator.setVisibility(View.VISIBLE);
                String url = component.getImageUrl();
                Glide.with(activity).load(url).into(holder.image);
                break;

            case 5:
                // Ad rows put the native ad into holder.adView instead of the title, text and
                // image fields.
                ViewUtils.populateNativeAdView((UnifiedNativeAd) items.get(position), holder.adView, true);
                break;

        }

    }

    @Override
    @NonNull
    public MediaItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Three layouts are used: headers, ads, and a shared item layout for codes 1 to 4.
        if (viewType == 0) {
            return new MediaItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.sub_header, parent, false), viewType);
        } else if (viewType == 5) {
            return new MediaItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.ad_unified, parent, false), viewType);
        } else {
            return new MediaItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_list, parent, false), viewType);
        }
    }

    public void setActionListener(FileCallback callback) {
        actionListener = callback;
    }

    public void setItems(@NonNull final List<Object> item) {
        items = item;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0 header, 1 album, 2 artist, 3 song, 4 component, 5 native ad
    @Override
    public int getItemViewType(int position) {
        // The first matching class wins, and any entry that matches none of them falls through to
        // 0.
        if (items.get(position) instanceof Album) {
            return 1;
        } else {
            if (items.get(position) instanceof Artist) {
                return 2;
            } else if (items.get(position) instanceof Song) {
                return 3;
            } else if (items.get(position) instanceof Component) {
                return 4;
            } else if (items.get(position) instanceof UnifiedNativeAd) {
                return 5;
            }
        }

        return 0;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dismisses and releases the shared dialog and ignores any failure. The finally block
        // always clears the reference, so a later click starts with a new dialog.
        if (downloadDialog != null) {
            try {
                downloadDialog.getDialog().dismiss();
                downloadDialog.release();
            } catch (Exception ignored) {

            } finally {
                downloadDialog = null;
            }
        }

    }

    /**
     * An inner class, so it reads the adapter's items, activity, dialog and listener directly. The
     * constructor runs once per created view, so the setup by type here is not repeated on each
     * rebind.
     */
    public class MediaItemViewHolder extends MediaEntryViewHolder {

        public MediaItemViewHolder(@NonNull View itemView, int viewType) {
            super(itemView, viewType == 5);

            // The long-click listener is cleared for every row except ad rows.
            if (viewType != 5) {
                itemView.setOnLongClickListener(null);
            }
            if (viewType != 0) {
                itemView.setBackgroundColor(ATHUtil
                        .resolveColor(activity, R.attr.cardBackgroundColor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    itemView.setElevation(activity.getResources().getDimensionPixelSize(R.dimen.card_elevation));
                View separator = this.shortSeparator;
                if (separator != null) separator.setVisibility(View.GONE);
            }
            // Only song rows show the overflow menu. Its listener looks up the song by adapter
            // position when clicked, so it follows the row after rebinds or moves.
            if (menu != null) {
                if (viewType == 3) {
                    menu.setVisibility(View.VISIBLE);
                    menu.setOnClickListener(new SongMenu.SongOptionsListener(activity) {
                        @Override
                        public Song getSong() {
                            return (Song) items.get(MediaItemViewHolder.this.getAdapterPosition());
                        }
                    });
                } else {
                    menu.setVisibility(View.GONE);
                }
            }

            // Album, artist and component images get shared-element transition names. For header,
            // song and ad rows, the image container is hidden when the layout has one.
            switch (viewType) {
                case 1:
                    setImageTransitionName(activity.getString(R.string.transition_album_art));
                    break;
                case 2:
                    setImageTransitionName(activity.getString(R.string.transition_artist_image));
                    break;
                case 4:
                    setImageTransitionName(activity.getString(R.string.transition_component_image));
                    break;
                default:
                    View imageContainer = itemView.findViewById(R.id.image_container);
                    if (imageContainer != null)
                        imageContainer.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // The outer catch swallows any failure. That includes a click while getAdapterPosition
            // returns NO_POSITION (-1), where items.get throws.
            try {
                final Object obj = items.get(getAdapterPosition());

                switch (getItemViewType()) {
                    case 1:
                        IntentUtil.goToAlbum(activity, ((Album) obj).getId(),
                                Pair.create(image, activity.getResources().getString(R.string.transition_album_art)));
                        break;
                    case 2:
                        IntentUtil.goToArtist(activity, ((Artist) obj).getId(),
                                Pair.create(image, activity.getResources().getString(R.string.transition_artist_image)));
                        break;
                    case 3:
                        // Starts a queue that holds only the clicked song, beginning at index 0.
                        List<Song> songs = new ArrayList<>();
                        songs.add((Song)obj);
                        PlaybackQueue.openQueue(songs, 0, true);
                        break;
                    case 4:
                        try {
                            Component component = ((Component) obj);
                            // When the API error flag is set, the error dialog is shown and no
                            // download dialog is created.
                            if (!AppConfig.hasNewpipeApiError()) {
                                // The previous dialog is dismissed and dropped before a new one is
                                // built, so only one reference is held.
                                if (downloadDialog != null) {
                                    downloadDialog.getDialog().dismiss();
                                    downloadDialog = null;
                                }
                                downloadDialog = new ComponentControlView(activity);
                                // A storage chooser is attached only when no default storage is
                                // set; otherwise it is set to null.
                                if (AppPreferences.getInstance(activity).isDefaultStorageSet())
                                    downloadDialog.setStorageChooser(null);

                                else
                                    downloadDialog.setStorageChooser(StorageUtils.createStorageChooser(activity));

                                downloadDialog.setComponent(component);
                                // Wraps this holder as the dialog's download listener, and
                                // onFileDownloaded is the holder's public entry for a finished
                                // file.
                                downloadDialog.setFileDownloadListener(new FileCallbackWrapper(this));
                                downloadDialog.createDialog().show();
                            } else {
                                // When newpipe_api_error is set, the API error dialog is shown
                                // instead of the download dialog.
                                ApiErrorDialog.newInstance().show(activity.getSupportFragmentManager(), "API_ERROR_DIALOG");
                            }
                        } catch (Exception e) {
                            // A failure here only leaves the switch, so the onCancel call below
                            // still runs.
                            break;
                        }
                        break;
                }
                // Runs after every branch that finishes, including header and ad rows, which do
                // nothing on click.
                if (actionListener != null) actionListener.onCancel();
            }catch (Exception ignored) {

            }
        }

        /**
         * Releases the dialog before dismissing it and ignores errors, including a null dialog.
         * The listener is therefore still told about the file.
         */
        private void dismissAndNotify(File file) {
            try {
                downloadDialog.release();
                downloadDialog.getDialog().dismiss();
            } catch (Exception ignored) {

            }
            if (actionListener != null) {
                actionListener.onFileReady(file);
            }
        }

        /**
         * Hands a downloaded file to dismissAndNotify, which closes the dialog and passes the file
         * to the listener.
         */
        public void onFileDownloaded(File f) {
            dismissAndNotify(f);
        }

    }

}
