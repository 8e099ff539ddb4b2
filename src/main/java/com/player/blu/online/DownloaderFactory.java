package com.player.blu.online;

import com.player.blu.chart.AppConfig;
import com.player.blu.util.StorageUtils;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The app's NewPipe Downloader: one shared instance that loads pages over HttpURLConnection with
 * the configured user agent.
 */
public class DownloaderFactory extends Downloader {

    private static DownloaderFactory instance;

    private volatile String userAgent = AppConfig.userAgent;

    private DownloaderFactory() {
    }

    /**
     * Returns the shared instance, creating it on the first call. The argument is not used.
     */
    public static synchronized DownloaderFactory create(Object unused) {
        if (instance == null) {
            instance = new DownloaderFactory();
        }
        return instance;
    }

    public static DownloaderFactory get() {
        return create(null);
    }

    /**
     * Sets the User-Agent sent with every later request.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Error replies are returned with their code and body, not thrown.
     */
    @Override
    public Response execute(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setRequestMethod(request.httpMethod());
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("User-Agent", userAgent);
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.dataToSend() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.dataToSend());
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : new String(StorageUtils.readStream(in), "UTF-8");
            return new Response(code, connection.getResponseMessage(), body, connection.getURL().toString());
        } finally {
            connection.disconnect();
        }
    }
}
