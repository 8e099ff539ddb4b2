/*
 * Tests Mp4Tagger: its static link helpers, toComponent and writing tags into a real M4A file.
 * Tagging runs on a copy of a fixture file in a temporary folder, and the copy is read back with
 * mp4parser. The test checks the metadata boxes under moov/udta/meta/ilst, and checks that the
 * first track's sample bytes match the source byte for byte.
 */
package com.player.blu.tagging;

import static org.junit.Assert.*;

import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.boxes.apple.Utf8AppleDataBox;
import com.googlecode.mp4parser.util.Path;
import com.player.blu.chart.AppConfig;
import com.player.blu.model.Component;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class Mp4TaggerTest {
    /**
     * The directory comes from a system property read at class load; if the property is missing,
     * the File constructor throws and the class fails to load.
     */
    private static final File DATA = new File(System.getProperty("standin.data"));
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Job 14: the link helpers and toComponent. */
    @Test
    public void linkHelpers() {
        assertEquals("abc", Mp4Tagger.extractYoutubeId("https://www.youtube.com/watch?v=abc&t=5"));
        // An empty v value gives an empty id, while a host that is not YouTube gives null.
        assertEquals("", Mp4Tagger.extractYoutubeId("https://www.youtube.com/watch?v="));
        assertNull(Mp4Tagger.extractYoutubeId("https://example.com/?v=abc"));
        // The numeric track id is taken from a track link inside free text and put into the
        // discovery URL form.
        assertEquals("https://www.shazam.com/discovery/v1/en/US/web/-/track/123456",
                Mp4Tagger.getShazamUrl("Found: https://www.shazam.com/track/123456/night-ferry"));
        // This track link is not accepted by isShazamUrl.
        assertFalse(Mp4Tagger.isShazamUrl("https://www.shazam.com/track/012345"));
        assertTrue(Mp4Tagger.isYoutubeUrl("youtu.be/a"));
        // The music subdomain is not a plain YouTube URL, and a plain YouTube link is not a music
        // one.
        assertFalse(Mp4Tagger.isYoutubeUrl("https://music.youtube.com/watch?v=a"));
        assertTrue(Mp4Tagger.isMusicYoutubeUrl("https://music.youtube.com/watch?v=a"));
        assertFalse(Mp4Tagger.isMusicYoutubeUrl("https://youtube.com"));

        StreamInfoItem item = new StreamInfoItem("https://www.youtube.com/watch?v=StandIn0002", "Night Ferry", 187, "Echo Harbor");
        Component c = Mp4Tagger.toComponent(item);
        // 187 seconds become "3:07", and the thumbnail URL is built from the id taken from the
        // link.
        assertEquals("StandIn0002 Echo Harbor 3:07 https://i.ytimg.com/vi/StandIn0002/hqdefault.jpg",
                c.getId() + " " + c.getArtist() + " " + c.getDuration() + " " + c.getThumbnailUrl());
        // Longer than song_duration_threshold: none. Outside music_songs: no artist.
        assertNull(Mp4Tagger.toComponent(new StreamInfoItem("https://youtu.be/StandIn0004", "Live", 3720, "Nova Lane")));
        // searchContentFilter is static, so it is restored in finally even if the assertion fails.
        AppConfig.searchContentFilter = "videos";
        try {
            assertEquals("", Mp4Tagger.toComponent(item).getArtist());
        } finally {
            AppConfig.searchContentFilter = "music_songs";
        }
    }

    /** Tags land in a real M4A whose audio stays readable; without an artist the name is parsed. */
    @Test
    public void tagsWrittenIntoM4a() throws Exception {
        byte[] cover = Files.readAllBytes(new File(DATA, "thumb.jpg").toPath());
        // The artist is empty, so the name passed to tag is parsed: "Nova Lane - Paper Moons
        // (Official Video)" gives title "Paper Moons" and "Nova Lane" as both artist and album
        // artist, with the bracketed suffix dropped.
        Component parsed = new Component("StandIn0001", "x", "", "", "3:34", "u", "i", "t");
        parsed.setContent(cover);
        File a = tag(parsed, "Nova Lane - Paper Moons (Official Video)");
        try (IsoFile iso = new IsoFile(a.getPath())) {
            assertEquals("Paper Moons", value(iso, "©nam"));
            assertEquals("Nova Lane/Nova Lane", value(iso, "©ART") + "/" + value(iso, "aART"));
            // The album tag is "Muzzik_" plus four characters, all from the set of letters and
            // digits in the id.
            assertTrue(value(iso, "©alb").matches("Muzzik_[StandI01]{4}"));
            assertArrayEquals(cover, ((AppleCoverBox) Path.getPath(iso, "/moov/udta/meta/ilst/covr")).getCoverData());
        }
        // Equal sample bytes mean tagging rewrote only metadata and left the audio untouched.
        assertArrayEquals(samples(new File(DATA, "audio.m4a")), samples(a));

        // With its own title and artist, the component's values win over the name, and with no
        // content set no cover box is written.
        Component own = new Component("StandIn0002", "Night Ferry", "Echo Harbor", "", "3:07", "u", "i", "t");
        try (IsoFile iso = new IsoFile(tag(own, "Other - Name").getPath())) {
            assertEquals("Night Ferry Echo Harbor", value(iso, "©nam") + " " + value(iso, "©ART"));
            assertNull(Path.getPath(iso, "/moov/udta/meta/ilst/covr"));
        }
    }

    private File tag(Component component, String name) throws Exception {
        File in = tmp.newFile();
        Files.copy(new File(DATA, "audio.m4a").toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File out = new File(in.getPath() + ".m4a");
        Mp4Tagger.tag(in, out, component, name);
        // tag consumes its input: the source file no longer exists afterwards.
        assertFalse(in.exists());
        return out;
    }

    private static String value(IsoFile iso, String box) {
        // Path.getPath gives null for a missing box, so asking for an absent tag here fails with a
        // cast or null error rather than returning null.
        return ((Utf8AppleDataBox) Path.getPath(iso, "/moov/udta/meta/ilst/" + box)).getValue();
    }

    private static byte[] samples(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the first track's samples are compared.
        for (Sample sample : MovieCreator.build(file.getPath()).getTracks().get(0).getSamples()) {
            ByteBuffer buffer = sample.asByteBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
        }
        return out.toByteArray();
    }
}
