/*
 * Declares the view fields of the app-announcer permissions dialog and the static ways to obtain a
 * binding for it. The inflate methods create the layout R.layout.dialog_app_announcer_permissions,
 * and the bind methods wrap a view already inflated from it. The non-deprecated overloads pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which do the work through
 * ViewDataBinding.inflateInternal and bind. The constructor only stores the views a subclass
 * passes in, after the superclass has recorded the root view and the local field count.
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
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

public abstract class DialogAppAnnouncerPermissionsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final MaterialButton btnGivePermission;

  @NonNull
  public final MaterialButton btnNotificationAccess;

  @NonNull
  public final ConstraintLayout clNotification;

  @NonNull
  public final ConstraintLayout clPermission;

  @NonNull
  public final CheckedTextView ctvContact;

  @NonNull
  public final CheckedTextView ctvNotification;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView ivCallScreeningIcon;

  /**
   * The subclass fills this field from slot 0 of its bindings array, which is the layout's root
   * view. It is also the view whose tag the subclass clears.
   */
  @NonNull
  public final NestedScrollView scrollViewCallPermission;

  @NonNull
  public final AppCompatTextView textView5;

  @NonNull
  public final AppCompatTextView textView6;

  @NonNull
  public final AppCompatTextView tvPermissionReqMsg;

  /**
   * The parameters follow the field names in alphabetical order, not their position in the layout.
   * A subclass must pass each view in exactly this order, because same-typed neighbours such as
   * textView5 and textView6 would swap silently.
   */
  public DialogAppAnnouncerPermissionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView appCompatTextView,
      AppCompatTextView appCompatTextView2, MaterialButton btnClose, MaterialButton btnGivePermission,
      MaterialButton btnNotificationAccess, ConstraintLayout clNotification,
      ConstraintLayout clPermission, CheckedTextView ctvContact, CheckedTextView ctvNotification,
      ImageView imageView3, ImageView imageView6, ImageView ivCallScreeningIcon,
      NestedScrollView scrollViewCallPermission, AppCompatTextView textView5,
      AppCompatTextView textView6, AppCompatTextView tvPermissionReqMsg) {
    // Java requires this call first. The superclass records the root view and the local field
    // count before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatTextView = appCompatTextView;
    this.appCompatTextView2 = appCompatTextView2;
    this.btnClose = btnClose;
    this.btnGivePermission = btnGivePermission;
    this.btnNotificationAccess = btnNotificationAccess;
    this.clNotification = clNotification;
    this.clPermission = clPermission;
    this.ctvContact = ctvContact;
    this.ctvNotification = ctvNotification;
    this.imageView3 = imageView3;
    this.imageView6 = imageView6;
    this.ivCallScreeningIcon = ivCallScreeningIcon;
    this.scrollViewCallPermission = scrollViewCallPermission;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.tvPermissionReqMsg = tvPermissionReqMsg;
  }

  /**
   * With a non-null root, the layout's root view gets layout params from that parent. It is also
   * added to the parent only when attachToRoot is true.
   */
  @NonNull
  public static DialogAppAnnouncerPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root to a
   * container itself.
   */
  @NonNull
  public static DialogAppAnnouncerPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAppAnnouncerPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding created for this layout id, typed to the abstract class; the concrete
    // object is the generated implementation.
    return ViewDataBinding.<DialogAppAnnouncerPermissionsBinding>inflateInternal(inflater, R.layout.dialog_app_announcer_permissions, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogAppAnnouncerPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This call is the same as the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<DialogAppAnnouncerPermissionsBinding>inflateInternal(inflater, R.layout.dialog_app_announcer_permissions, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from R.layout.dialog_app_announcer_permissions.
   */
  public static DialogAppAnnouncerPermissionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAppAnnouncerPermissionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind returns a general ViewDataBinding, so the result is cast to this layout's
    // type.
    return (DialogAppAnnouncerPermissionsBinding)bind(component, view, R.layout.dialog_app_announcer_permissions);
  }
}
