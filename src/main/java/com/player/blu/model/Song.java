/*
 * An immutable song record that can travel in a Parcel. writeToParcel writes the eleven fields in
 * constructor order, and the Parcel constructor reads them back in that same order through the
 * main constructor. A field added on one side must therefore be added at the same position on the
 * other. EMPTY_SONG stands in where there is no song, with ids of -1 and empty strings.
 */
package com.player.blu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file of the device's media store. Durations are in milliseconds.
 */
public class Song implements Parcelable {
    /**
     * Its albumId of -1 makes album art requests load the default cover. Its id of -1 sends
     * PlaybackQueue down the file path branch instead of the MediaStore uri.
     */
    public static final Song EMPTY_SONG = new Song(-1, "", -1, -1, -1, "", -1, -1, "", -1, "");

    public final long id;
    public final String title;
    public final int trackNumber;
    public final int year;
    public final long duration;
    public final String data;
    public final long dateModified;
    public final long albumId;
    public final String albumName;
    public final long artistId;
    public final String artistName;

    public Song(long id, String title, int trackNumber, int year, long duration, String data,
                long dateModified, long albumId, String albumName, long artistId, String artistName) {
        this.id = id;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
    }

    protected Song(Parcel in) {
        // The reads must match writeToParcel's types and order exactly: long, String, int, int,
        // long, String, long, long, String, long, String.
        this(in.readLong(), in.readString(), in.readInt(), in.readInt(), in.readLong(), in.readString(),
                in.readLong(), in.readLong(), in.readString(), in.readLong(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeLong(duration);
        dest.writeString(data);
        dest.writeLong(dateModified);
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeLong(artistId);
        dest.writeString(artistName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR; newArray lets the framework
     * build typed arrays of songs.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
