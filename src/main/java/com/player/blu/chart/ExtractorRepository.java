package com.player.blu.chart;

import android.text.TextUtils;

import io.reactivex.Single;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the NewPipe extractor's loads as Singles; they work when subscribed, on the subscriber's
 * scheduler.
 */
public class ExtractorRepository {

    /** Loaded stream info by service id and URL. */
    private static final Map<String, StreamInfo> streamInfoCache = new ConcurrentHashMap<>();

    /**
     * Answers from the cache unless forceLoad is set or nothing is cached; a fresh load replaces
     * the cached info.
     */
    public static Single<StreamInfo> getStreamInfo(int serviceId, String url, boolean forceLoad) {
        return Single.fromCallable(() -> {
            NewPipe.getService(serviceId);
            String key = serviceId + ":" + url;
            StreamInfo cached = streamInfoCache.get(key);
            if (forceLoad || cached == null) {
                cached = StreamInfo.getInfo(url);
                streamInfoCache.put(key, cached);
            }
            return cached;
        });
    }

    /**
     * An empty contentFilter searches without a filter.
     */
    public static Single<SearchInfo> search(int serviceId, String query, String contentFilter) {
        return Single.fromCallable(() -> {
            List<String> filters = TextUtils.isEmpty(contentFilter)
                    ? Collections.<String>emptyList()
                    : Collections.singletonList(contentFilter);
            return SearchInfo.getInfo(NewPipe.getService(serviceId), query, filters);
        });
    }
}
