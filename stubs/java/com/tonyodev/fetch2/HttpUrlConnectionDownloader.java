// Stand-in for the Fetch download library (HTTP downloader): opens the URL with HttpURLConnection.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectionDownloader implements Downloader {

    private static final int MAX_REDIRECTS = 5;

    final Downloader.FileDownloaderType type;

    public HttpUrlConnectionDownloader(Downloader.FileDownloaderType type) {
        this.type = type;
    }

    /**
     * Opens a GET connection to url, following redirects (also between http and https), and
     * returns it once it answered with a non-redirect status.
     */
    HttpURLConnection connect(String url) throws IOException {
        URL current = new URL(url);
        for (int i = 0; ; i++) {
            HttpURLConnection connection = (HttpURLConnection) current.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code < 300 || code >= 400 || location == null || i >= MAX_REDIRECTS) {
                return connection;
            }
            connection.disconnect();
            current = new URL(current, location);
        }
    }
}
