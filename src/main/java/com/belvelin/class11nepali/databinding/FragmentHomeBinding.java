/*
 * Gives typed access to fragment_home's overlay and list views. inflate creates the layout
 * unattached, adds it to parent only when asked and passes it to bind, which looks up both ids
 * under the given root.
 */
package com.belvelin.class11nepali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belvelin.class11nepali.R;

/**
 * View binding for fragment_home.
 */
public final class FragmentHomeBinding {
  private final FrameLayout rootView;

  public final View overlayView;

  public final RecyclerView recyclerView;

  private FragmentHomeBinding(FrameLayout rootView, View overlayView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.overlayView = overlayView;
    this.recyclerView = recyclerView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentHomeBinding bind(View rootView) {
    // This also works on a view inflated elsewhere, provided its root is a FrameLayout; otherwise
    // the cast throws.
    return new FragmentHomeBinding((FrameLayout) rootView, rootView.findViewById(R.id.overlayView),
        rootView.findViewById(R.id.recyclerView));
  }
}
