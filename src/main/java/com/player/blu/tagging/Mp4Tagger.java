/*
 * Rewrites an MP4 with iTunes-style tags and offers URL helpers for YouTube and Shazam links. tag
 * takes the artist and title from the Component when it has an artist, or else parses them from a
 * display name, and passes them to writeMp4. writeMp4 rebuilds the container from the source, has
 * addMetadata insert a udta/meta/ilst tree into moov, writes the target and deletes the source.
 * addMetadata must add every item before calling shiftChunkOffsets, because the shift equals the
 * finished udta size. toComponent turns a NewPipe search item into a Component using the YouTube
 * id extractor.
 */
package com.player.blu.tagging;

import android.os.Build;
import android.text.TextUtils;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtist2Box;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.util.Path;
import com.player.blu.chart.AppConfig;
import com.player.blu.util.AppUtils;
import com.player.blu.model.Component;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class Mp4Tagger {

    /**
     * Each match is two whitespace-separated tokens or, when only one is left, a single token; for
     * "Foo Bar Baz" the first find gives "Foo Bar" and the second "Baz".
     */
    private static final Pattern WORDS_PATTERN = Pattern.compile("([^\\s]+\\s+[^\\s]+|[^\\s]+)");
    /**
     * Group 1 is the text before the first hyphen and group 5 the title, which stops lazily before
     * trailing punctuation, a quote, an opening bracket, "lyric", "official" or the end; "Artist
     * Name - Song Title (Official Video)" gives "Artist Name" and "Song Title".
     */
    private static final Pattern TITLE_PATTERN = Pattern.compile("(.+?)(\\s*?)-(\\s*?)(\"|)(\\S(.+?))\\s*?([&*+,-/:;<=>@_|]+?\\s*?|)(\\z|\"|\\(|\\[|lyric|official)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Group 6 captures a track number of at least six digits with a non-zero first digit; find is
     * used, so the link may sit anywhere in the text.
     */
    private static final Pattern SHAZAM_URL_PATTERN = Pattern.compile("(http(s)?://)?((w){3}.)?shazam(\\.com)/track/([1-9][0-9]{5,})");

    /**
     * The component must be non-null. name must be non-null when the component has no artist.
     * The component's own title and artist win over parsing.
     */
    public static void tag(File source, File target, Component component, String name) {

        String artist;

        // title starts as the raw name, so any parse path that never assigns it keeps the whole
        // name.
        String title = name;
        // A component that already has an artist is used as is, even when its title is null, in
        // which case writeMp4 writes the file untagged.
        if (!TextUtils.isEmpty(component.getArtist())) {
            title = component.getTitle();
            artist = component.getArtist();
        } else {
            // With no artist on the component, name must be non-null; the hyphen split is tried
            // first.
            Matcher titleMatcher = TITLE_PATTERN.matcher(name);
            if (titleMatcher.find()) {
                artist = titleMatcher.group(1);
                title = titleMatcher.group(5);
            } else {
                // With no hyphen split, the first word pair becomes the artist: for "Foo Bar Baz"
                // the artist is "Foo Bar" and the 11-character name stays the title, while names
                // over 40 characters are cut to the first two matches joined by a space.
                Matcher wordsMatcher = WORDS_PATTERN.matcher(name);
                if (wordsMatcher.find()) {
                    artist = wordsMatcher.group(1);
                    if (wordsMatcher.find()) {
                        title = name.length() > 40 ? artist + " " + wordsMatcher.group(1) : name;
                    } else {
                        title = name;
                    }
                } else {
                    // An empty or all-whitespace name yields no artist; the title stays the name,
                    // so no artist items are written.
                    artist = null;
                }
            }
        }
        writeMp4(source, target, component, title, artist);
    }

    private static void writeMp4(File source, File target, Component component, String title, String artist) {
        try {
            // The source is parsed into tracks and rebuilt into a fresh box tree, which
            // addMetadata edits in memory before anything is written.
            Movie movie = MovieCreator.build(source.getPath());
            Container container = new DefaultMp4Builder().build(movie);
            // A null title skips tagging, but the file is still rewritten to target.
            if (title != null) {
                addMetadata(container, component, artist, title);
            }
            // The target is written before the source is deleted, so the two must be different
            // files; an IOException before this point jumps to the catch and skips the delete.
            try (FileOutputStream fileOutputStream = new FileOutputStream(target)) {
                container.writeContainer(fileOutputStream.getChannel());
            }
            if (source.exists()) {
                source.delete();
            }
        } catch (IOException ignored) {
        }
    }

    // Moves every chunk offset by the given amount, replacing each stco box with a new one.
    private static void shiftChunkOffsets(Container container, long offset) {
        // Selects the stco box of each track; tracks whose offsets sit in co64 boxes do not match
        // this path.
        List<Box> chunkOffsetBoxes = Path.getPaths(container, "/moov[0]/trak/mdia[0]/minf[0]/stbl[0]/stco[0]");
        for (Box box : chunkOffsetBoxes) {
            // The parent's child list is copied, the old box is removed and its replacement is
            // appended at the end, then the list is set back on the parent.
            LinkedList<Box> linkedList = new LinkedList<>(box.getParent().getBoxes());
            linkedList.remove(box);
            long[] chunkOffsets = ((ChunkOffsetBox) box).getChunkOffsets();
            // Offsets are absolute file positions, so when moov precedes the media data, growing
            // moov by n bytes moves each chunk n bytes later: 1000 with a shift of 250 becomes
            // 1250.
            for (int i = 0; i < chunkOffsets.length; i++) {
                chunkOffsets[i] = chunkOffsets[i] + offset;
            }
            StaticChunkOffsetBox staticChunkOffsetBox = new StaticChunkOffsetBox();
            staticChunkOffsetBox.setChunkOffsets(chunkOffsets);
            linkedList.add(staticChunkOffsetBox);
            box.getParent().setBoxes(linkedList);
        }
    }

    /**
     * Returns null unless obj is a StreamInfoItem with a parsable video id and a duration no
     * greater than AppConfig.maxSongDurationSeconds.
     */
    public static Component toComponent(Object obj) {
        // Any other type, a URL without an id or an over-long item returns null.
        if (obj instanceof StreamInfoItem) {
            StreamInfoItem streamInfoItem = (StreamInfoItem) obj;
            String youtubeId = extractYoutubeId(streamInfoItem.getUrl());
            if (youtubeId != null) {
                String thumbnailUrl = "https://i.ytimg.com/vi/" + youtubeId + "/2.jpg";
                String hqThumbnailUrl = "https://i.ytimg.com/vi/" + youtubeId + "/hqdefault.jpg";
                // Duration is compared before formatting: with a limit of 600, an item of 240
                // passes and one of 601 is dropped.
                if (streamInfoItem.getDuration() <= AppConfig.maxSongDurationSeconds) {
                    String duration = AppUtils.formatDuration(streamInfoItem.getDuration());
                    // Under the music_songs filter the uploader name becomes the artist; otherwise
                    // the artist is empty, so tag falls back to parsing a name.
                    return "music_songs".equals(AppConfig.searchContentFilter)
                            ? new Component(youtubeId, streamInfoItem.getName(), streamInfoItem.getUploaderName(), "", duration, streamInfoItem.getUrl(), thumbnailUrl, hqThumbnailUrl)
                            : new Component(youtubeId, streamInfoItem.getName(), "", "", duration, streamInfoItem.getUrl(), thumbnailUrl, hqThumbnailUrl);
                }
            }
        }
        return null;
    }

    /**
     * Picks four characters at random, repeats allowed, so "abc123" may give "3a1a"; a null or
     * empty source gives an empty string.
     */
    private static String randomChars(String source) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(source)) {
            Random random = new Random();
            for (int i = 0; i < 4; i++) {
                stringBuilder.append(source.charAt(random.nextInt(source.length())));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null for empty input or no match; otherwise it builds a discovery API address ending
     * in the matched track number.
     */
    public static String getShazamUrl(String url) {
        String shazamUrl = null;
        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = SHAZAM_URL_PATTERN.matcher(url);
            if (matcher.find()) {
                shazamUrl = "https://www.shazam.com/discovery/v1/en/US/web/-/track/" + matcher.group(6);
            }
        }
        return shazamUrl;
    }

    public static String extractYoutubeId(String url) {
        String videoId = null;
        if (!TextUtils.isEmpty(url)) {
            // The lookbehind accepts plain and percent-encoded path markers, and the id runs to
            // the first #, &, ? or newline: "watch?v=abc123&t=5" yields "abc123". A marker with
            // nothing after it yields an empty string, not null.
            Pattern p = Pattern.compile("(?<=watch\\?v=|/videos/|embed/|youtu.be/|/v/|/e/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#&?\\n]*");
            Matcher matcher = p.matcher(url);
            if (matcher.find()) {
                videoId = matcher.group();
            }
        }
        return videoId;
    }

    public static boolean isShazamUrl(String url) {
        return getShazamUrl(url) != null;
    }

    public static boolean isMusicYoutubeUrl(String url) {
        boolean matches = false;
        if (!TextUtils.isEmpty(url)) {
            matches = url.matches("^(http(s)?://)?(music.)?youtu(be|.be)?(\\.com)?/.+");
        }
        return matches;
    }

    public static boolean isYoutubeUrl(String url) {
        boolean matches = false;
        if (!TextUtils.isEmpty(url)) {
            matches = url.matches("^(http(s)?://)?((w){3}.)?youtu(be|.be)?(\\.com)?/.+");
        }
        return matches;
    }

    private static void addMetadata(Container container, Component component, String artist, String title) {
        BasicContainer movieBox = null;
        // Only the first top-level box whose type contains moov is used; without one, nothing is
        // added and no offsets shift.
        Iterator<Box> it = container.getBoxes().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Box box = it.next();
            if (box.getType().contains("moov")) {
                movieBox = (MovieBox) box;
                break;
            }
        }
        if (movieBox != null) {
            // Builds udta > meta > hdlr + ilst under moov, and the mdir handler type marks the
            // meta box as iTunes-style metadata.
            UserDataBox userDataBox = new UserDataBox();
            movieBox.addBox(userDataBox);
            MetaBox metaBox = new MetaBox();
            userDataBox.addBox(metaBox);
            HandlerBox handlerBox = new HandlerBox();
            handlerBox.setName(null);
            handlerBox.setHandlerType("mdir");
            metaBox.addBox(handlerBox);
            AppleItemListBox appleItemListBox = new AppleItemListBox();
            metaBox.addBox(appleItemListBox);
            AppleNameBox appleNameBox = new AppleNameBox();
            appleNameBox.setValue(title);
            appleItemListBox.addBox(appleNameBox);
            AppleAlbumBox appleAlbumBox = new AppleAlbumBox();
            // Above Android Q the album name gets an underscore and four random characters from
            // the component id, so an empty id leaves only the prefix and underscore.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                appleAlbumBox.setValue("Muzzik_" + randomChars(component.getId()));
            } else {
                appleAlbumBox.setValue("Muzzik");
            }
            appleItemListBox.addBox(appleAlbumBox);
            // The artist goes into both the ©ART and aART items; without one, only the name, album
            // and any cover are written.
            if (artist != null) {
                AppleArtistBox appleArtistBox = new AppleArtistBox();
                appleArtistBox.setValue(artist);
                appleItemListBox.addBox(appleArtistBox);
                AppleArtist2Box appleArtist2Box = new AppleArtist2Box();
                appleArtist2Box.setValue(artist);
                appleItemListBox.addBox(appleArtist2Box);
            }
            if (component != null && component.getCoverArt() != null) {
                AppleCoverBox appleCoverBox = new AppleCoverBox();
                appleCoverBox.setJpg(component.getCoverArt());
                appleItemListBox.addBox(appleCoverBox);
            }
            // This call must come after every item is added, because the shift is the finished
            // udta size, the number of bytes moov grew by.
            shiftChunkOffsets(container, userDataBox.getSize());
        }
    }
}
