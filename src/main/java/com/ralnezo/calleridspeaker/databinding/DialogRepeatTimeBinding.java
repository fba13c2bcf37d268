/*
 * Holds the views of the repeat-time dialog layout: two drop-down text views, their input layouts,
 * and the binding of an included dialog_buttons layout. The constructor stores the five references
 * once. It then registers the included binding as contained by this one, so the child is tied to
 * this parent. Instances come from the inflate overloads, which run inflateInternal on
 * R.layout.dialog_repeat_time, or from the bind overloads for a view already inflated. Overloads
 * without a component use DataBindingUtil.getDefaultComponent().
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

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for the repeat count and delay drop-downs.
 */
public abstract class DialogRepeatTimeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialAutoCompleteTextView atvDelayBetween;

  @NonNull
  public final MaterialAutoCompleteTextView atvRepeatTime;

  /**
   * Binding of the included dialog_buttons layout. It is set at construction and registered below
   * as a contained binding.
   */
  @NonNull
  public final DialogButtonsBinding included;

  @NonNull
  public final TextInputLayout tilDelayBetween;

  @NonNull
  public final TextInputLayout tilRepeatTime;

  /**
   * The subclass supplies the included binding already built, so this constructor never inflates
   * the child itself.
   */
  public DialogRepeatTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialAutoCompleteTextView atvDelayBetween,
      MaterialAutoCompleteTextView atvRepeatTime,
      DialogButtonsBinding included,
      TextInputLayout tilDelayBetween,
      TextInputLayout tilRepeatTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.atvDelayBetween = atvDelayBetween;
    this.atvRepeatTime = atvRepeatTime;
    this.included = included;
    this.tilDelayBetween = tilDelayBetween;
    this.tilRepeatTime = tilRepeatTime;
    // Runs after the field is assigned, so the binding registered is the same object stored in
    // included.
    setContainedBinding(this.included);
  }

  @NonNull
  public static DialogRepeatTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Goes through the deprecated overload with the default component. Passing the parent and
    // attachToRoot decides whether the view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogRepeatTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, by way of the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRepeatTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRepeatTimeBinding>inflateInternal(inflater, R.layout.dialog_repeat_time, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogRepeatTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached and gets no layout params
    // from a parent.
    return ViewDataBinding.<DialogRepeatTimeBinding>inflateInternal(inflater, R.layout.dialog_repeat_time, null, false, component);
  }

  public static DialogRepeatTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRepeatTimeBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from dialog_repeat_time. The cast fails for a view whose
    // layout maps to another binding class.
    return (DialogRepeatTimeBinding)bind(component, view, R.layout.dialog_repeat_time);
  }
}
