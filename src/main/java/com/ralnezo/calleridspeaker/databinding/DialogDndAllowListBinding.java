/*
 * Provides typed handles for the dialog_dnd_allow_list layout's save and cancel buttons and its
 * four CheckBox views. Each static inflate or bind overload reaches the data-binding library with
 * R.layout.dialog_dnd_allow_list. The resulting subclass passes the six views into the
 * constructor, after which the fields are fixed.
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

import android.widget.CheckBox;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the Do-not-disturb allow list: one checkbox per announcer.
 */
public abstract class DialogDndAllowListBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final CheckBox cbBatteryAnnouncer;

  @NonNull
  public final CheckBox cbCallAnnouncer;

  @NonNull
  public final CheckBox cbSmsAnnouncer;

  @NonNull
  public final CheckBox cbWhatsappAnnouncer;

  /**
   * Four CheckBox parameters in a row share a type, so swapping two would compile yet bind the
   * wrong box. The order must match the subclass's slot casts.
   */
  public DialogDndAllowListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancel,
      MaterialButton btnSave,
      CheckBox cbBatteryAnnouncer,
      CheckBox cbCallAnnouncer,
      CheckBox cbSmsAnnouncer,
      CheckBox cbWhatsappAnnouncer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.cbBatteryAnnouncer = cbBatteryAnnouncer;
    this.cbCallAnnouncer = cbCallAnnouncer;
    this.cbSmsAnnouncer = cbSmsAnnouncer;
    this.cbWhatsappAnnouncer = cbWhatsappAnnouncer;
  }

  @NonNull
  public static DialogDndAllowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the default component path; attachToRoot decides whether root gains the inflated view
    // as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogDndAllowListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogDndAllowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDndAllowListBinding>inflateInternal(inflater, R.layout.dialog_dnd_allow_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogDndAllowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the returned view unattached.
    return ViewDataBinding.<DialogDndAllowListBinding>inflateInternal(inflater, R.layout.dialog_dnd_allow_list, null, false, component);
  }

  public static DialogDndAllowListBinding bind(@NonNull View view) {
    // Fills in the default component before delegating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDndAllowListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the general result of the base bind. view should be the root of this layout.
    return (DialogDndAllowListBinding)bind(component, view, R.layout.dialog_dnd_allow_list);
  }
}
