/*
 * Holds typed references to the views of the fragment_content layout. Instances come only from the
 * two factories, because the constructor is private. inflate builds the layout detached, adds it
 * to parent on request and hands it to bind, which looks up each view by id under the root.
 * getRoot returns the outer frame.
 */
package com.belvelin.class11nepali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvelin.class11nepali.R;
import com.belvelin.class11nepali.ads.TemplateView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding for fragment_content.
 */
public final class FragmentContentBinding {
  private final FrameLayout rootView;

  public final LinearLayout bannerMain;

  public final FloatingActionButton fab;

  public final ProgressBar loadingCircle2;

  public final TextView nextText;

  public final View overlayView;

  public final Button readMoreButton1;

  public final Button readMoreButton2;

  public final TemplateView templateView;

  private FragmentContentBinding(FrameLayout rootView, LinearLayout bannerMain,
      FloatingActionButton fab, ProgressBar loadingCircle2, TextView nextText, View overlayView,
      Button readMoreButton1, Button readMoreButton2, TemplateView templateView) {
    this.rootView = rootView;
    this.bannerMain = bannerMain;
    this.fab = fab;
    this.loadingCircle2 = loadingCircle2;
    this.nextText = nextText;
    this.overlayView = overlayView;
    this.readMoreButton1 = readMoreButton1;
    this.readMoreButton2 = readMoreButton2;
    this.templateView = templateView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand makes the returned view the
    // layout's own root rather than parent, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_content, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentContentBinding bind(View rootView) {
    // The cast throws ClassCastException if the root is not a FrameLayout. An id that findViewById
    // does not find leaves that field null.
    return new FragmentContentBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.banner_main), rootView.findViewById(R.id.fab),
        rootView.findViewById(R.id.loadingCircle2), rootView.findViewById(R.id.nextText),
        rootView.findViewById(R.id.overlayView), rootView.findViewById(R.id.readMoreButton1),
        rootView.findViewById(R.id.readMoreButton2), rootView.findViewById(R.id.templateView));
  }
}
