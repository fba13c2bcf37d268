/*
 * Holds the single card view of the layout_ad_view layout and gives the ways to get an instance.
 * All inflate overloads reach inflateInternal with R.layout.layout_ad_view, and the bind overloads
 * wrap a view already inflated from it. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). cvAdContainer is set once by the protected constructor.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralnezo.calleridspeaker.R;

/**
 * Binding for the included ad layout: its root is the card the banners are loaded into.
 */
public abstract class LayoutAdViewBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cvAdContainer;

  /**
   * Protected, so only a subclass that has already found the card can construct it.
   */
  protected LayoutAdViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cvAdContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvAdContainer = cvAdContainer;
  }

  @NonNull
  public static LayoutAdViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAdViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the view to root; false uses root only for layout params.
    return ViewDataBinding.<LayoutAdViewBinding>inflateInternal(inflater, R.layout.layout_ad_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAdViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAdViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached: the caller must add the returned root to a container.
    return ViewDataBinding.<LayoutAdViewBinding>inflateInternal(inflater, R.layout.layout_ad_view, null, false, component);
  }

  public static LayoutAdViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutAdViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_ad_view.
    return (LayoutAdViewBinding)bind(component, view, R.layout.layout_ad_view);
  }
}
