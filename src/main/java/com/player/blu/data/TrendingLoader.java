package com.player.blu.data;

import android.content.Context;

import com.player.blu.chart.ChartFetcher;
import com.player.blu.ui.ResultLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one chart of ChartFetcher for a country code ("" for global).
 */
public class TrendingLoader extends ResultLoader<List<Object>> {
    private final ChartFetcher.ChartType type;
    private final String countryCode;

    /** The fourth argument is not used; forceRefresh is unused as each loader fetches anew. */
    public TrendingLoader(Context context, ChartFetcher.ChartType type, String countryCode, Object unused,
                          boolean forceRefresh) {
        super(context);
        this.type = type;
        this.countryCode = countryCode;
    }

    @Override
    public List<Object> loadInBackground() {
        return new ArrayList<Object>(new ChartFetcher().fetchCharts(getContext(), type, countryCode));
    }
}
