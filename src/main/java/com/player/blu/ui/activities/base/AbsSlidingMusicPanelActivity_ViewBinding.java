/*
 * Binds the activity's sliding panel view. The constructor finds R.id.sliding_layout inside the
 * given view and stores it in the activity's slidingUpPanelLayout field. unbind() clears that
 * field and drops the activity reference.
 */
package com.player.blu.ui.activities.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.player.blu.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class AbsSlidingMusicPanelActivity_ViewBinding implements Unbinder {
  private AbsSlidingMusicPanelActivity activity;

  @UiThread
  public AbsSlidingMusicPanelActivity_ViewBinding(AbsSlidingMusicPanelActivity activity, View view) {
    this.activity = activity;

    // findRequiredViewAsType throws when the id is missing or has the wrong type, and the quoted
    // field name goes into that error message.
    activity.slidingUpPanelLayout = Utils.findRequiredViewAsType(view, R.id.sliding_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsSlidingMusicPanelActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // With the reference cleared, a second unbind() reaches the check above and throws.
    this.activity = null;

    activity.slidingUpPanelLayout = null;
  }
}
