/*
 * Declares the two buttons of the dialog-buttons layout and the static ways to obtain a binding
 * for it. The inflate methods create R.layout.dialog_buttons, and the bind methods wrap a view
 * already inflated from it. The plain overloads add DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones, which call ViewDataBinding.inflateInternal or bind. The
 * constructor stores the buttons a subclass supplies.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

public abstract class DialogButtonsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * btnCancel must be passed before btnSave; both have the same type, so a swap would not be
   * caught at compile time.
   */
  public DialogButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancel, MaterialButton btnSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
  }

  /**
   * The root supplies layout params, and the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent is given, so the caller must attach the returned root itself.
   */
  @NonNull
  public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogButtonsBinding>inflateInternal(inflater, R.layout.dialog_buttons, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogButtonsBinding>inflateInternal(inflater, R.layout.dialog_buttons, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from R.layout.dialog_buttons.
   */
  public static DialogButtonsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogButtonsBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind is untyped, so the result is narrowed to this layout's binding.
    return (DialogButtonsBinding)bind(component, view, R.layout.dialog_buttons);
  }
}
