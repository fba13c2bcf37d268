/*
 * Gives typed access to the activity_notification layout: a CheckBox, a ProgressBar, a
 * RecyclerView and the nested layout_ad_view binding, all final and set once by the constructor.
 * The inflate and bind overloads without a component add DataBindingUtil.getDefaultComponent() and
 * delegate. Every path ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_notification, and the result is cast to this type.
 * ActivityNotificationBindingImpl supplies the concrete construction and rebinding.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.ralnezo.calleridspeaker.R;

public abstract class ActivityNotificationBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbSelectAllApps;

  /**
   * This field is a binding, not a View. The subclass forwards invalidation and the lifecycle
   * owner to it, so it must never be null.
   */
  @NonNull
  public final LayoutAdViewBinding included;

  @NonNull
  public final ProgressBar progressLoadApp;

  @NonNull
  public final RecyclerView rvNotificationApps;

  /**
   * The argument order must match the slots that ActivityNotificationBindingImpl passes: 2, 1, 3,
   * 4.
   */
  public ActivityNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbSelectAllApps, LayoutAdViewBinding included, ProgressBar progressLoadApp,
      RecyclerView rvNotificationApps) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbSelectAllApps = cbSelectAllApps;
    this.included = included;
    this.progressLoadApp = progressLoadApp;
    this.rvNotificationApps = rvNotificationApps;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If inflateInternal returns anything other than an ActivityNotificationBinding, the cast
    // throws ClassCastException.
    return (ActivityNotificationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_notification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns an unattached tree with no parent layout parameters.
    return (ActivityNotificationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_notification, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_notification instead of inflating new ones.
   */
  public static ActivityNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNotificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityNotificationBinding)ViewDataBinding.bind(component, view, R.layout.activity_notification);
  }
}
