/*
 * Declares typed, final view fields for the do-not-disturb screen and the static ways to obtain
 * them. The inflate overloads end in ViewDataBinding.inflateInternal with R.layout.activity_dnd,
 * and the bind overloads end in ViewDataBinding.bind. Both hand back a binding whose constructor
 * assigns all thirteen fields. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.calleridspeaker.R;

/**
 * Binding for the do-not-disturb layout: the master switch and subtitle, the time, day and
 * allow-list rows with their labels, the flash switch and the included ad view binding.
 */
public abstract class ActivityDndBinding extends ViewDataBinding {
  @NonNull
  public final LayoutAdViewBinding included;

  @NonNull
  public final LinearLayout llDNDActivityContainer;

  @NonNull
  public final RelativeLayout rlDndAllow;

  @NonNull
  public final RelativeLayout rlEndTime;

  @NonNull
  public final RelativeLayout rlRepeatDay;

  @NonNull
  public final RelativeLayout rlStartTime;

  /**
   * The subclass fills this from the view with id sw_photoFlashAllow, so the layout id and this
   * field name differ.
   */
  @NonNull
  public final SwitchCompat swDNDFlashAllow;

  /**
   * Filled from the view with id sw_do_not_disturb.
   */
  @NonNull
  public final SwitchCompat swDoNotDisturb;

  @NonNull
  public final TextView tvDNDSubtitle;

  @NonNull
  public final TextView tvDndAllow;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvRepeatDays;

  @NonNull
  public final TextView tvStartTime;

  /**
   * The view arguments must arrive in exactly this order, because the subclass passes them by
   * position; reordering parameters here means reordering its casts too.
   */
  public ActivityDndBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutAdViewBinding included,
      LinearLayout llDNDActivityContainer,
      RelativeLayout rlDndAllow,
      RelativeLayout rlEndTime,
      RelativeLayout rlRepeatDay,
      RelativeLayout rlStartTime,
      SwitchCompat swDNDFlashAllow,
      SwitchCompat swDoNotDisturb,
      TextView tvDNDSubtitle,
      TextView tvDndAllow,
      TextView tvEndTime,
      TextView tvRepeatDays,
      TextView tvStartTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.included = included;
    this.llDNDActivityContainer = llDNDActivityContainer;
    this.rlDndAllow = rlDndAllow;
    this.rlEndTime = rlEndTime;
    this.rlRepeatDay = rlRepeatDay;
    this.rlStartTime = rlStartTime;
    this.swDNDFlashAllow = swDNDFlashAllow;
    this.swDoNotDisturb = swDoNotDisturb;
    this.tvDNDSubtitle = tvDNDSubtitle;
    this.tvDndAllow = tvDndAllow;
    this.tvEndTime = tvEndTime;
    this.tvRepeatDays = tvRepeatDays;
    this.tvStartTime = tvStartTime;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the caller must add the
   * returned root view itself.
   */
  @NonNull
  public static ActivityDndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityDndBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_dnd, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return (ActivityDndBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_dnd, null, false, component);
  }

  public static ActivityDndBinding bind(@NonNull View view) {
    // The view must be the root of a hierarchy inflated from activity_dnd.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDndBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDndBinding)ViewDataBinding.bind(component, view, R.layout.activity_dnd);
  }
}
