/*
 * Holds the views of the repeat-days dialog layout and gives the ways to get an instance for it.
 * Every inflate overload ends in inflateInternal with R.layout.dialog_repeat_days. The bind
 * overloads work on a view that is already inflated. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), which is null unless a default component has been set.
 * The three view fields are assigned once in the constructor, so code holding the binding reads
 * them directly.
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

import android.widget.LinearLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the weekday picker; the checkboxes are added to llCheckboxContainer in code.
 */
public abstract class DialogRepeatDaysBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final LinearLayout llCheckboxContainer;

  /**
   * Subclasses pass the views they looked up by id. _localFieldCount is the number of observed
   * local fields, and the base class keeps it.
   */
  public DialogRepeatDaysBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancel,
      MaterialButton btnSave,
      LinearLayout llCheckboxContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.llCheckboxContainer = llCheckboxContainer;
  }

  @NonNull
  public static DialogRepeatDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument overload with the default component, so both paths
    // inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogRepeatDaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRepeatDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout params for the returned view.
    return ViewDataBinding.<DialogRepeatDaysBinding>inflateInternal(inflater, R.layout.dialog_repeat_days, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogRepeatDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false: the view comes back detached, and LayoutInflater applies no parent
    // layout params to its root.
    return ViewDataBinding.<DialogRepeatDaysBinding>inflateInternal(inflater, R.layout.dialog_repeat_days, null, false, component);
  }

  public static DialogRepeatDaysBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRepeatDaysBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a dialog_repeat_days layout. The base bind
    // picks the binding class from the layout id.
    return (DialogRepeatDaysBinding)bind(component, view, R.layout.dialog_repeat_days);
  }
}
