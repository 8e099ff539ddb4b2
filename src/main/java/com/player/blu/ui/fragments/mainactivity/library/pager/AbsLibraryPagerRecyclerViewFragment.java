/*
 * Base fragment for one library page that shows a RecyclerView, an optional empty-state text, a
 * progress bar and a banner ad. In onViewCreated it asks the subclass for a layout manager and an
 * adapter, attaches both to the RecyclerView, then requests a banner for the page's index. A
 * static map of last request times limits how often banners are requested for each index, across
 * all instances. Between onViewCreated and onDestroyView it listens to the parent library
 * fragment's AppBarLayout to adjust the container's bottom padding. The empty view follows the
 * adapter's item count through a data observer.
 */
package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.player.blu.R;
import com.player.blu.chart.AppConfig;
import com.player.blu.util.ViewUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class AbsLibraryPagerRecyclerViewFragment<A extends RecyclerView.Adapter, LM extends RecyclerView.LayoutManager>
        extends BaseLibraryPagerFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Static, so request times outlive this page's view being destroyed and rebuilt and are shared
     * by every page instance. The keys are the page indexes chosen in onViewCreated.
     */
    private static SparseArray<Long> lastAdShownTimes = new SparseArray<>();

    private A adapter;
    private LM layoutManager;
    private Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.bannerAdView)
    AdView bannerAdView;
    @BindView(R.id.container)
    View container;

    /**
     * Nullable because the layout from getLayoutResId may have no empty view; its one use checks
     * for null.
     */
    @BindView(android.R.id.empty)
    @Nullable
    TextView empty;

    @BindView(R.id.progress_bar)
    MaterialProgressBar progressBar;

    private void updateEmptyView() {
        if (empty != null) {
            empty.setText(getEmptyMessageRes());
            // The view is shown when there is no adapter yet or the adapter holds zero items, and
            // hidden otherwise. The text is set again each time, so an override of
            // getEmptyMessageRes that depends on state, such as an error flag, is picked up.
            empty.setVisibility(adapter == null || adapter.getItemCount() == 0
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    private void initAdapter() {
        adapter = createAdapter();
        // Only onChanged is overridden, so the empty view refreshes on whole-set change
        // notifications but not on item-range inserts or removals.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }
        });
    }

    private void initLayoutManager() {
        layoutManager = createLayoutManager();
    }

    /**
     * Displays banner ad
     */
    private void showBanner() {
        // Measuring with 0 specs (MeasureSpec.UNSPECIFIED) gives the banner's natural height
        // before layout. For example, a 50 px banner yields a 52 px top margin, which pushes the
        // list below it.
        bannerAdView.measure(0, 0);
        int height = bannerAdView.getMeasuredHeight() + 2;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        marginParams.setMargins(0, height, 0, 0);
        recyclerView.setLayoutParams(marginParams);
        bannerAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides but does not remove the banner ad
     */
    private void hideBanner() {
        // This can run from the ad listener after the views are unbound, so bannerAdView may be
        // null. The margin goes back to 0 so no gap is left where the banner was.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            marginParams.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(marginParams);
        }
    }

    private void scheduleBannerShow() {
        if (bannerAdView != null) {
            // Deferred until just before the banner view next draws, so showBanner measures it and
            // moves the list then, not inside the load callback.
            ViewUtils.onNextPreDraw(bannerAdView, this::showBanner);
        }
    }

    private void setupRecyclerView() {
        // Fast-scroll colors are set only when the layout supplies the FastScrollRecyclerView
        // subclass, using the theme's accent color.
        if (recyclerView instanceof FastScrollRecyclerView) {
            ViewUtils.setFastScrollColors(getActivity(), (FastScrollRecyclerView) recyclerView, com.kabouzeid.appthemehelper.ThemeStore.accentColor(getActivity()));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    protected A getAdapter() {
        return adapter;
    }

    protected LM getLayoutManager() {
        return layoutManager;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.fragment_main_activity_recycler_view;
    }

    @NonNull
    protected abstract A createAdapter();

    protected abstract LM createLayoutManager();

    /**
     * createAdapter runs while the old adapter is still in the field, so subclasses can carry its
     * data set into the new one. The empty view is refreshed for the new adapter before it is
     * attached.
     */
    protected void refreshAdapter() {
        initAdapter();
        updateEmptyView();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Used when the item layout switches between list and grid, so a freshly built layout manager
     * with the current column count replaces the old one.
     */
    protected void resetLayoutManager() {
        initLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
    }

    protected void setProgressVisible(boolean visible) {
        if (progressBar != null)
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @StringRes
    protected int getEmptyMessageRes() {
        return R.string.empty;
    }

    /**
     * A banner is requested at most once per bannerAdIntervalMs for each page index, and only while
     * AppConfig.areAdsEnabled(). An unseen index defaults to -1, so its first request always passes.
     */
    public void loadBannerAd(int index) {
        if (AppConfig.areAdsEnabled()) {
            long adLastShownTime = lastAdShownTimes.get(index, -1L);
            // A null bannerAdView (views unbound) skips the request without recording a time.
            if (bannerAdView != null && System.currentTimeMillis() - adLastShownTime > AppConfig.bannerAdIntervalMs) {
                bannerAdView.loadAd(new AdRequest.Builder().build());
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Hide the banner when it could not be loaded
                        hideBanner();
                    }

                    @Override
                    public void onAdClicked() {
                        // Not implemented
                    }

                    @Override
                    public void onAdLoaded() {
                        scheduleBannerShow();
                    }
                });
                // The time is stored when the request is issued, not when an ad arrives. A failed
                // load therefore still blocks further requests for this index until the interval
                // passes.
                lastAdShownTimes.put(index, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 with the app bar expanded and falls to minus the scrolling range
        // when fully collapsed, so the bottom padding shrinks from the full range to 0. For
        // example, a range of 168 with an offset of -56 gives a padding of 112.
        container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), getLibraryFragment().getTotalAppBarScrollingRange() + verticalOffset);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // The @BindView fields are usable only after this bind; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, so the parent no longer calls back into a
        // destroyed view.
        getLibraryFragment().removeOnOffsetChangedListener(this);
        // Unbinding clears the bound view fields, which is why hideBanner, scheduleBannerShow and
        // setProgressVisible check for null.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLibraryFragment().addOnOffsetChangedListener(this);

        // The layout manager and adapter must both exist before setupRecyclerView attaches them.
        initLayoutManager();
        initAdapter();
        setupRecyclerView();

        // The playlists page never requests a banner. Every other page gets a fixed index so
        // throttling is tracked per page, and any subclass not listed falls back to 0.
        if(!(this instanceof PlaylistsPagerFragment)) {
            int index = 0;
            if (this instanceof AlbumsPagerFragment) {
                index = 1;
            } else if (this instanceof ArtistsPagerFragment) {
                index = 2;
            } else if (this instanceof GenresPagerFragment) {
                index = 3;
            } else if (this instanceof FoldersPagerFragment) {
                index = 4;
            } else if (this instanceof TrendingPagerFragment) {
                index = 5;
            }

            loadBannerAd(index);
        }
    }

}
