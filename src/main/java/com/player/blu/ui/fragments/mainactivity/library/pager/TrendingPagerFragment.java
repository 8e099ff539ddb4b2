/*
 * Trending page. TrendingLoader fetches a trending chart for the device's country under id 13 in
 * the parent's LoaderManager, and the mixed entries appear in a vertical list where tapping an
 * entry opens its component's URL. When ads are enabled and the result has no native ad yet, it
 * requests a batch of native ads and, once the batch stops loading, splices them into that same
 * result list. The loader starts in onCreateView and restarts whenever the main activity notifies
 * this observer, which is registered from onCreateView to onDestroyView.
 */
package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.player.blu.R;
import com.player.blu.adapter.MixedEntryAdapter;
import com.player.blu.chart.AppConfig;
import com.player.blu.chart.ChartFetcher;
import com.player.blu.data.TrendingLoader;
import com.player.blu.listener.ItemCallback;
import com.player.blu.model.Component;
import com.player.blu.util.AppUtils;
import com.player.blu.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class TrendingPagerFragment extends AbsLibraryPagerRecyclerViewFragment<MixedEntryAdapter, LinearLayoutManager> implements LoaderManager.LoaderCallbacks<List<Object>>, Observer {

    /**
     * Every native ad delivered to this fragment instance is kept here, across loads, and
     * insertion draws from it at random.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private AdLoader nativeAdLoader;

    /**
     * A linear scan, used so a result that already carries ads does not trigger another ad
     * request.
     */
    private boolean containsNativeAd(List<Object> object) {
        for (Object obj : object) {
            if (obj instanceof UnifiedNativeAd) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inserts a random loaded native ad after every fifth entry.
     * @param object
     */
    private void insertNativeAds(List<Object> object) {
        if (nativeAds.size() <= 0) {
            return;
        }

        // Lists with fewer than 2 entries get no ads; lists of 2 to 5 entries also get none,
        // because the loop starts at 5.
        if (object.size() < 2) {
            return;
        }

        // Worked example for 12 entries: an ad goes in at 5 (size 13), the next i is 11 and
        // another goes in (size 14), then i is 17 and the loop ends, leaving ads at positions 5
        // and 11.
        int offset = 5;

        // the extra step skips over the ad just inserted
        for (int i = offset; i < object.size(); i += offset, i++) {
            // Each slot draws independently with a new Random, so the same ad object can appear at
            // several positions.
            object.add(i, nativeAds.get(new Random().nextInt(nativeAds.size())));
        }
        // The list changed in place is the one passed to setItems in onLoadFinished, and the
        // adapter is notified afterwards.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int getEmptyMessageRes() {
        // When AppConfig reports a Google API error, the empty view shows the API error text
        // instead of the no-songs text.
        return !AppConfig.hasGoogleApiError() ? R.string.no_songs : R.string.external_api_error;
    }

    private void onNativeAdLoaded(List object, UnifiedNativeAd nativeAd) {
        nativeAds.add(nativeAd);

        // Each ad that arrives is stored, but insertion waits until the loader has finished the
        // whole batch, so ads are spliced in once rather than once per ad.
        if (!nativeAdLoader.isLoading()) {
            insertNativeAds(object);
        }
    }

    private void loadNativeAds(final List<Object> object) {
        // Falls back to the main activity as context when getActivity returns null.
        nativeAdLoader = new AdLoader.Builder(
                getActivity() != null ? getActivity() : getLibraryFragment().getMainActivity(),
                getString(R.string.google_ads_native_unit))
                .forUnifiedNativeAd(
                        nativeAd -> onNativeAdLoaded(object, nativeAd)
                )
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("Muzzik", "The previous native ad failed to load. Attempting to load another.");
                        // A failure can also end a batch, so any ads that did arrive are inserted
                        // once loading stops.
                        if (!nativeAdLoader.isLoading()) {
                            insertNativeAds(object);
                        }
                    }
                })
                .build();
        // Requests up to 5 native ads in one batch; a callback fires for each ad or failure.
        nativeAdLoader.loadAds(
                new AdRequest.Builder().build(),
                5
        );
    }

    @NonNull
    @Override
    protected MixedEntryAdapter createAdapter() {

        List<Object> dataSet = getAdapter() == null ? new ArrayList<>() : getAdapter().getItems();
        // A null component from the callback is ignored; otherwise its URL opens from the main
        // activity.
        return new MixedEntryAdapter(getLibraryFragment().getMainActivity(), dataSet, new ItemCallback() {

            @Override
            public void onItemReady(Component component) {
                if (component != null) {
                    IntentUtil.openUrl(getLibraryFragment().getMainActivity(), component.getUrl());
                }
            }

        });
    }

    @NonNull
    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Object>> loader, List<Object> data) {
        // The progress bar shown by onCreateLoader is hidden as soon as any result arrives, even
        // an empty one.
        setProgressVisible(false);
        // The ad request keeps a reference to data, so ads that load later are inserted into this
        // same list after setItems below.
        if (AppConfig.areAdsEnabled() && !containsNativeAd(data)) {
            loadNativeAds(data);
        }
        getAdapter().setItems(data);
    }

    @NonNull
    @Override
    public Loader<List<Object>> onCreateLoader(int id, @Nullable Bundle args) {
        // Each restart from update calls this method again, so the progress bar reappears for
        // every refetch.
        setProgressVisible(true);
        return new TrendingLoader(getActivity(), ChartFetcher.ChartType.TRENDING, AppUtils.getCountryCode(getContext()), null, false);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Object>> loader) {
        // Clears the items so the adapter drops the reset loader's result.
        getAdapter().setItems(new ArrayList<>());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroyView.
        getLibraryFragment().getMainActivity().addObserver(this);
        // The views are bound first, so the progress bar shown in onCreateLoader exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Unlike the album and artist pages, the loader starts here, right after the views are
        // bound, instead of in onActivityCreated.
        getLoaderManager().initLoader(13, null, this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getLibraryFragment().getMainActivity().removeObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Any notification from the main activity re-fetches the chart, whatever o holds. The
        // restart runs onCreateLoader, and so shows the progress bar again.
        getLoaderManager().restartLoader(13, null, this);
    }

    @Override
    public void reloadData() {
        // no need here
    }
}
