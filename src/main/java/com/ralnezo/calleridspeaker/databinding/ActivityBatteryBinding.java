/*
 * Typed holder for the views of R.layout.activity_battery. Each public field is a view from the
 * inflated layout, and included is the nested binding of the ad layout. All inflate and bind
 * overloads go through ViewDataBinding with that layout id. The short overloads supply
 * DataBindingUtil's default component. ActivityBatteryBindingImpl in this package finds the views
 * and passes them to the constructor.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.google.android.material.button.MaterialButton;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.calleridspeaker.R;

/**
 * Binding for the battery announcer layout: the master and option switches, their rows and
 * subtitles, the alarm-type row with its play button and the included ad view binding.
 */
public abstract class ActivityBatteryBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnPlay;

  /**
   * This is a binding object, not a View. Its root view sits inside llBatteryActivity.
   */
  @NonNull
  public final LayoutAdViewBinding included;

  @NonNull
  public final LinearLayout llAlarmType;

  /**
   * The view that holds the include tag for the ad layout.
   */
  @NonNull
  public final LinearLayout llBatteryActivity;

  @NonNull
  public final RelativeLayout rlAlarmType;

  /**
   * Filled from the view with id rl_announce_how_many_times_battery, whose name does not match the
   * field.
   */
  @NonNull
  public final RelativeLayout rlAnnounceHowManyTimes;

  @NonNull
  public final RelativeLayout rlBatteryChargerPlug;

  @NonNull
  public final RelativeLayout rlBatteryLevelAlert;

  @NonNull
  public final RelativeLayout rlBatteryLowLevelAlert;

  @NonNull
  public final RelativeLayout rlFullChargeAlarm;

  @NonNull
  public final SwitchCompat swBatteryAndChargeAlert;

  @NonNull
  public final SwitchCompat swBatteryLevel;

  @NonNull
  public final SwitchCompat swBatteryLowAlert;

  /**
   * Filled from the view with id sw_battery_charger_plug, not from an id named after the field.
   */
  @NonNull
  public final SwitchCompat swChargerAlert;

  @NonNull
  public final SwitchCompat swFullCharge;

  @NonNull
  public final TextView tvAlarmType;

  @NonNull
  public final TextView tvAnnounceHowMany;

  /**
   * The field name keeps the id's spelling, tvBatterLevelSubtitle.
   */
  @NonNull
  public final TextView tvBatterLevelSubtitle;

  @NonNull
  public final TextView tvBatteryLowSubtitle;

  @NonNull
  public final TextView tvFullChargeSubtitle;

  /**
   * Parameters are in alphabetical order of field name, not in the slot order of the bindings
   * array. For example, included comes second but is read from bindings[2], while
   * llBatteryActivity comes fourth and is read from bindings[1]. Swapping two arguments of the
   * same type still compiles but binds the wrong view. _localFieldCount is the number of observed
   * child objects; ActivityBatteryBindingImpl passes 1.
   */
  public ActivityBatteryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnPlay,
      LayoutAdViewBinding included,
      LinearLayout llAlarmType,
      LinearLayout llBatteryActivity,
      RelativeLayout rlAlarmType,
      RelativeLayout rlAnnounceHowManyTimes,
      RelativeLayout rlBatteryChargerPlug,
      RelativeLayout rlBatteryLevelAlert,
      RelativeLayout rlBatteryLowLevelAlert,
      RelativeLayout rlFullChargeAlarm,
      SwitchCompat swBatteryAndChargeAlert,
      SwitchCompat swBatteryLevel,
      SwitchCompat swBatteryLowAlert,
      SwitchCompat swChargerAlert,
      SwitchCompat swFullCharge,
      TextView tvAlarmType,
      TextView tvAnnounceHowMany,
      TextView tvBatterLevelSubtitle,
      TextView tvBatteryLowSubtitle,
      TextView tvFullChargeSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPlay = btnPlay;
    this.included = included;
    this.llAlarmType = llAlarmType;
    this.llBatteryActivity = llBatteryActivity;
    this.rlAlarmType = rlAlarmType;
    this.rlAnnounceHowManyTimes = rlAnnounceHowManyTimes;
    this.rlBatteryChargerPlug = rlBatteryChargerPlug;
    this.rlBatteryLevelAlert = rlBatteryLevelAlert;
    this.rlBatteryLowLevelAlert = rlBatteryLowLevelAlert;
    this.rlFullChargeAlarm = rlFullChargeAlarm;
    this.swBatteryAndChargeAlert = swBatteryAndChargeAlert;
    this.swBatteryLevel = swBatteryLevel;
    this.swBatteryLowAlert = swBatteryLowAlert;
    this.swChargerAlert = swChargerAlert;
    this.swFullCharge = swFullCharge;
    this.tvAlarmType = tvAlarmType;
    this.tvAnnounceHowMany = tvAnnounceHowMany;
    this.tvBatterLevelSubtitle = tvBatterLevelSubtitle;
    this.tvBatteryLowSubtitle = tvBatteryLowSubtitle;
    this.tvFullChargeSubtitle = tvFullChargeSubtitle;
  }

  /**
   * root and attachToRoot behave as in LayoutInflater.inflate. With attachToRoot true, the new
   * tree is added to root.
   */
  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed on as given and may be null. The result of inflateInternal is cast
    // to this type.
    return (ActivityBatteryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_battery, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout's root is not attached and its layout_ attributes are
   * not resolved against a parent.
   */
  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityBatteryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_battery, null, false, component);
  }

  /**
   * Attaches a binding to a view that is already inflated from this layout, using the default
   * component.
   */
  public static ActivityBatteryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBatteryBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind for this layout id is cast to this type.
    return (ActivityBatteryBinding)ViewDataBinding.bind(component, view, R.layout.activity_battery);
  }
}
