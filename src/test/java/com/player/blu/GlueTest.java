/*
 * Checks two pieces of library wiring under Robolectric. The first is the Last.fm API interface,
 * built through Retrofit with the Gson converter and called against a local JDK HttpServer. The
 * second is the data binding mapper, reached through DataBindingUtil. The server records each
 * request's URI and Cache-Control header, and the test checks the query strings Retrofit built
 * after the server stops.
 */
package com.player.blu;

import static org.junit.Assert.*;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.player.blu.lastfm.api.LastFmApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.*;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class GlueTest {

    @Test
    public void lastFmLookupsGoThroughRetrofitAndGson() throws Exception {
        List<String> asked = new ArrayList<>();
        // Port 0 lets the OS choose a free port, and the real port is read back below to build the
        // base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Cache-Control"));
            // The first request gets an empty bio object and later ones an empty image object, so
            // each getter below is non-null only if Gson mapped the matching field; this relies on
            // the artist lookup being sent before the album lookup.
            byte[] body = (asked.size() == 1 ? "{\"bio\":{}}" : "{\"image\":{}}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            LastFmApi api = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/2.0/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(LastFmApi.class);
            assertNotNull(api.getArtistInfo("Cher", null, "no-cache").execute().body().getBio());
            assertNotNull(api.getAlbumInfo("Believe", "Cher", "de").execute().body().getImage());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
        // The fixed parameters come before the call's own ones, and the "no-cache" header value is
        // appended after the space.
        assertEquals("/2.0/?format=json&autocorrect=1&api_key=YOUR_LASTFM_API_KEY&method=artist.getinfo"
                + "&artist=Cher no-cache", asked.get(0));
        // The album call passed no Cache-Control header, so getFirst gave null and the recorded
        // line ends in "null".
        assertTrue(asked.get(1), asked.get(1).endsWith("album.getinfo&album=Believe&artist=Cher&lang=de null"));
    }

    @Test
    public void dataBinderMapperAnswersThroughTheRuntime() {
        // BR id 0 is expected to map to "_all", which shows the mapper answers at runtime.
        assertEquals("_all", DataBindingUtil.convertBrIdToString(0));
        // Inflating sub_header with no parent is expected to give no binding object.
        assertNull(DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.sub_header, null, false));
    }
}
