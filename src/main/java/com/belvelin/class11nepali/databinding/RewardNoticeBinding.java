/*
 * Gives typed access to reward_notice's close button, progress bar and show-ad button, all under a
 * LinearLayout root. Instances come only from inflate, which inflates detached and attaches on
 * request, or from bind on an existing root.
 */
package com.belvelin.class11nepali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvelin.class11nepali.R;

/**
 * View binding for reward_notice.
 */
public final class RewardNoticeBinding {
  private final LinearLayout rootView;

  public final Button close;

  public final ProgressBar loadingAd;

  public final Button showAd;

  private RewardNoticeBinding(LinearLayout rootView, Button close, ProgressBar loadingAd,
      Button showAd) {
    this.rootView = rootView;
    this.close = close;
    this.loadingAd = loadingAd;
    this.showAd = showAd;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static RewardNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that the layout's own root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.reward_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RewardNoticeBinding bind(View rootView) {
    // A root that is not a LinearLayout makes this cast throw.
    return new RewardNoticeBinding((LinearLayout) rootView, rootView.findViewById(R.id.close),
        rootView.findViewById(R.id.loadingAd), rootView.findViewById(R.id.showAd));
  }
}
