/*
 * Keeps four references into the dialog_slider_single layout. One of them is the child binding of
 * the included buttons layout, which the constructor registers as contained after storing it.
 * Callers get an instance by inflating R.layout.dialog_slider_single through one of four inflate
 * overloads, or by binding a view already inflated from it. Each overload without a component
 * argument supplies DataBindingUtil.getDefaultComponent(); the deprecated ones take the component
 * as a plain Object.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.ralnezo.calleridspeaker.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import com.google.android.material.slider.Slider;

/**
 * Binding for the single-slider dialog: a title, a value label, a slider and the two buttons.
 */
public abstract class DialogSliderSingleBinding extends ViewDataBinding {
  /**
   * Child binding for the included dialog_buttons layout, filled from the slot the subclass maps
   * for the include.
   */
  @NonNull
  public final DialogButtonsBinding includeButton;

  @NonNull
  public final Slider sliderBatteryLevel;

  @NonNull
  public final TextView tvBatteryPercent;

  @NonNull
  public final TextView tvDialogTitle;

  public DialogSliderSingleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DialogButtonsBinding includeButton,
      Slider sliderBatteryLevel,
      TextView tvBatteryPercent,
      TextView tvDialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeButton = includeButton;
    this.sliderBatteryLevel = sliderBatteryLevel;
    this.tvBatteryPercent = tvBatteryPercent;
    this.tvDialogTitle = tvDialogTitle;
    // Registered only after includeButton is assigned, so the parent links to the stored child
    // object.
    setContainedBinding(this.includeButton);
  }

  @NonNull
  public static DialogSliderSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component through the deprecated four-argument overload. attachToRoot true
    // adds the view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogSliderSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogSliderSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate paths end here or in the two-argument variant, both keyed on
    // R.layout.dialog_slider_single.
    return ViewDataBinding.<DialogSliderSingleBinding>inflateInternal(inflater, R.layout.dialog_slider_single, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogSliderSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent is null and attachToRoot is false, so the caller must add the returned root to a
    // container.
    return ViewDataBinding.<DialogSliderSingleBinding>inflateInternal(inflater, R.layout.dialog_slider_single, null, false, component);
  }

  public static DialogSliderSingleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSliderSingleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view's layout is dialog_slider_single.
    return (DialogSliderSingleBinding)bind(component, view, R.layout.dialog_slider_single);
  }
}
