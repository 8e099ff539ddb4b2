package com.player.blu.ui.fragments.mainactivity.library.pager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.player.blu.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Binding for the view fields of AbsLibraryPagerRecyclerViewFragment, used for all its subclasses.
 */
public class AbsLibraryPagerRecyclerViewFragment_ViewBinding implements Unbinder {
  private AbsLibraryPagerRecyclerViewFragment target;

  @UiThread
  public AbsLibraryPagerRecyclerViewFragment_ViewBinding(AbsLibraryPagerRecyclerViewFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks a required id or the view has another type; empty may be absent.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.bannerAdView = Utils.findRequiredViewAsType(source, R.id.bannerAdView, "field 'bannerAdView'", AdView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.empty = Utils.findOptionalViewAsType(source, android.R.id.empty, "field 'empty'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", MaterialProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored target is cleared first, so a second unbind call throws.
    AbsLibraryPagerRecyclerViewFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.bannerAdView = null;
    target.container = null;
    target.empty = null;
    target.progressBar = null;
  }
}
