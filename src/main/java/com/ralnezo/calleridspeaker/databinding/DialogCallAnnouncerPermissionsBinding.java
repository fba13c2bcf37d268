/*
 * Declares the view fields of the call-announcer permissions dialog and the static ways to obtain
 * a binding for it. The inflate methods create R.layout.dialog_call_announcer_permissions, and the
 * bind methods wrap a view already inflated from it. The public overloads supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated forms, which call
 * ViewDataBinding.inflateInternal and the inherited bind. The constructor assigns each of the
 * twenty-six views a subclass passes, after the superclass has recorded the root and local field
 * count.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

public abstract class DialogCallAnnouncerPermissionsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final MaterialButton btnCallScreeningPermission;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final MaterialButton btnGivePermission;

  /**
   * The subclass fills this field from the slot it maps to R.id.btnLaterCallPermission, so the
   * field name and the view id differ.
   */
  @NonNull
  public final MaterialButton btnLater;

  @NonNull
  public final ConstraintLayout clCallScreening;

  @NonNull
  public final ConstraintLayout clPermission;

  @NonNull
  public final CheckedTextView ctvCallLog;

  @NonNull
  public final CheckedTextView ctvCallScreening;

  @NonNull
  public final CheckedTextView ctvContacts;

  @NonNull
  public final CheckedTextView ctvPhone;

  /**
   * A ConstraintLayout Group applies changes such as visibility to every view it references, so
   * the views it references can be shown or hidden together through this one field.
   */
  @NonNull
  public final Group groupCallLogPermission;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageViewCallLog;

  @NonNull
  public final ImageView ivCallScreeningIcon;

  /**
   * This field holds the layout's root view; the subclass fills it from slot 0.
   */
  @NonNull
  public final NestedScrollView scrollViewCallPermission;

  @NonNull
  public final AppCompatTextView textView10;

  @NonNull
  public final AppCompatTextView textView6;

  @NonNull
  public final AppCompatTextView tvCallLog;

  @NonNull
  public final AppCompatTextView tvCallLogSubtitle;

  @NonNull
  public final AppCompatTextView tvCallScreening;

  @NonNull
  public final AppCompatTextView tvContacts;

  @NonNull
  public final AppCompatTextView tvPermissionReqMsg;

  @NonNull
  public final AppCompatTextView tvPhone;

  /**
   * The parameters are ordered alphabetically by field name. A subclass must keep that order,
   * since many neighbours share a type (for example, the four CheckedTextViews) and a swap would
   * compile without error.
   */
  public DialogCallAnnouncerPermissionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView appCompatTextView2,
      MaterialButton btnCallScreeningPermission, MaterialButton btnClose,
      MaterialButton btnGivePermission, MaterialButton btnLater,
      ConstraintLayout clCallScreening, ConstraintLayout clPermission,
      CheckedTextView ctvCallLog, CheckedTextView ctvCallScreening, CheckedTextView ctvContacts,
      CheckedTextView ctvPhone, Group groupCallLogPermission, ImageView imageView3,
      ImageView imageView5, ImageView imageView6, ImageView imageViewCallLog,
      ImageView ivCallScreeningIcon, NestedScrollView scrollViewCallPermission,
      AppCompatTextView textView10, AppCompatTextView textView6, AppCompatTextView tvCallLog,
      AppCompatTextView tvCallLogSubtitle, AppCompatTextView tvCallScreening,
      AppCompatTextView tvContacts, AppCompatTextView tvPermissionReqMsg,
      AppCompatTextView tvPhone) {
    // The superclass is set up with the root and the local field count before any field is
    // assigned, as Java requires.
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatTextView2 = appCompatTextView2;
    this.btnCallScreeningPermission = btnCallScreeningPermission;
    this.btnClose = btnClose;
    this.btnGivePermission = btnGivePermission;
    this.btnLater = btnLater;
    this.clCallScreening = clCallScreening;
    this.clPermission = clPermission;
    this.ctvCallLog = ctvCallLog;
    this.ctvCallScreening = ctvCallScreening;
    this.ctvContacts = ctvContacts;
    this.ctvPhone = ctvPhone;
    this.groupCallLogPermission = groupCallLogPermission;
    this.imageView3 = imageView3;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageViewCallLog = imageViewCallLog;
    this.ivCallScreeningIcon = ivCallScreeningIcon;
    this.scrollViewCallPermission = scrollViewCallPermission;
    this.textView10 = textView10;
    this.textView6 = textView6;
    this.tvCallLog = tvCallLog;
    this.tvCallLogSubtitle = tvCallLogSubtitle;
    this.tvCallScreening = tvCallScreening;
    this.tvContacts = tvContacts;
    this.tvPermissionReqMsg = tvPermissionReqMsg;
    this.tvPhone = tvPhone;
  }

  /**
   * Passing a non-null root gives the inflated view its layout params; attachToRoot decides
   * whether it is also added to that root.
   */
  @NonNull
  public static DialogCallAnnouncerPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This call is the same as inflating with no parent and attachToRoot false, so the caller must
   * place the view.
   */
  @NonNull
  public static DialogCallAnnouncerPermissionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCallAnnouncerPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate and bind paths must use the same id, R.layout.dialog_call_announcer_permissions, so a view bound later matches
    // one inflated here.
    return ViewDataBinding.<DialogCallAnnouncerPermissionsBinding>inflateInternal(inflater, R.layout.dialog_call_announcer_permissions, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogCallAnnouncerPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag match the one-argument inflate, and the component is
    // passed through unchanged.
    return ViewDataBinding.<DialogCallAnnouncerPermissionsBinding>inflateInternal(inflater, R.layout.dialog_call_announcer_permissions, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from this dialog's layout.
   */
  public static DialogCallAnnouncerPermissionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCallAnnouncerPermissionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result of the inherited bind is untyped, so it is cast to this layout's binding.
    return (DialogCallAnnouncerPermissionsBinding)bind(component, view, R.layout.dialog_call_announcer_permissions);
  }
}
