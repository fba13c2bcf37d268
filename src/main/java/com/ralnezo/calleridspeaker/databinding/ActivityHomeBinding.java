/*
 * Gives typed access to the activity_home view tree through public final fields. The constructor
 * sets each field once. One field, included, is the binding of a nested layout_ad_view layout
 * rather than a View. The static inflate overloads build a new tree from R.layout.activity_home,
 * and the bind overloads wrap a tree that is already inflated. The overloads without a component
 * argument add DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that
 * take one. The class is abstract: ActivityHomeBindingImpl looks up every view, passes it to the
 * constructor here and handles rebinding.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralnezo.calleridspeaker.R;

public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnLater;

  @NonNull
  public final MaterialButton btnSetDefaultHome;

  @NonNull
  public final ConstraintLayout clAnnounceSettings;

  @NonNull
  public final ConstraintLayout clBatteryAnnouncer;

  @NonNull
  public final ConstraintLayout clCallAnnouncer;

  @NonNull
  public final ConstraintLayout clCallBlocker;

  @NonNull
  public final ConstraintLayout clCallScreeningCard;

  @NonNull
  public final ConstraintLayout clCallerId;

  @NonNull
  public final ConstraintLayout clCustomizeContacts;

  @NonNull
  public final ConstraintLayout clDoNotDisturb;

  @NonNull
  public final ConstraintLayout clFlashlightAlerts;

  @NonNull
  public final ConstraintLayout clNightLamp;

  @NonNull
  public final ConstraintLayout clSmsAnnouncer;

  @NonNull
  public final ConstraintLayout clWhatsAppAnnouncer;

  @NonNull
  public final ImageView icBattery;

  @NonNull
  public final ImageView icCallHome;

  @NonNull
  public final ImageView icCallerId;

  @NonNull
  public final ImageView icFlashAlerts;

  @NonNull
  public final ImageView icNightLamp;

  @NonNull
  public final ImageView icSmsHome;

  @NonNull
  public final ImageView icVoice;

  @NonNull
  public final ImageView iconDnd;

  @NonNull
  public final ImageView iconManageContact;

  /**
   * This field holds a binding, not a View. ActivityHomeBindingImpl registers it as a contained
   * binding and forwards invalidation and lifecycle owner calls to it, so it must stay non-null.
   */
  @NonNull
  public final LayoutAdViewBinding included;

  @NonNull
  public final ImageView ivCallBlocker;

  @NonNull
  public final ImageView ivWhatsApp;

  @NonNull
  public final SwitchMaterial swBatteryAnnouncer;

  @NonNull
  public final SwitchMaterial swCallAnnouncer;

  @NonNull
  public final SwitchMaterial swCallBlocker;

  @NonNull
  public final SwitchMaterial swCallerID;

  @NonNull
  public final SwitchMaterial swFlashAlerts;

  @NonNull
  public final SwitchMaterial swNightLamp;

  @NonNull
  public final SwitchMaterial swSMSAnnouncer;

  @NonNull
  public final SwitchMaterial swWhatsAppAnnouncer;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final MaterialToolbar topAppBar;

  @NonNull
  public final TextView tvAnnounceSettings;

  @NonNull
  public final TextView tvBatteryAndCharger;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvCallerId;

  /**
   * The declared type is AppCompatTextView rather than TextView. The subclass casts bindings[5] to
   * exactly this class, so changing the widget type in the layout means changing both places.
   */
  @NonNull
  public final AppCompatTextView tvDNDStatus;

  @NonNull
  public final TextView tvFlashAlerts;

  @NonNull
  public final TextView tvManageContact;

  @NonNull
  public final TextView tvNightLamp;

  @NonNull
  public final TextView tvNotifications;

  @NonNull
  public final TextView tvSms;

  /**
   * The parameters come in the exact order in which the subclass passes its bindings[] entries.
   * Many share a type (there are twelve ConstraintLayouts in a row), so swapping two arguments
   * still compiles but wires the wrong views. _localFieldCount tells ViewDataBinding how many
   * observed fields to track; the subclass passes 1, for included.
   */
  public ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnLater, MaterialButton btnSetDefaultHome,
      ConstraintLayout clAnnounceSettings, ConstraintLayout clBatteryAnnouncer,
      ConstraintLayout clCallAnnouncer, ConstraintLayout clCallBlocker,
      ConstraintLayout clCallScreeningCard, ConstraintLayout clCallerId,
      ConstraintLayout clCustomizeContacts, ConstraintLayout clDoNotDisturb,
      ConstraintLayout clFlashlightAlerts, ConstraintLayout clNightLamp,
      ConstraintLayout clSmsAnnouncer, ConstraintLayout clWhatsAppAnnouncer, ImageView icBattery,
      ImageView icCallHome, ImageView icCallerId, ImageView icFlashAlerts, ImageView icNightLamp,
      ImageView icSmsHome, ImageView icVoice, ImageView iconDnd, ImageView iconManageContact,
      LayoutAdViewBinding included, ImageView ivCallBlocker, ImageView ivWhatsApp,
      SwitchMaterial swBatteryAnnouncer, SwitchMaterial swCallAnnouncer,
      SwitchMaterial swCallBlocker, SwitchMaterial swCallerID, SwitchMaterial swFlashAlerts,
      SwitchMaterial swNightLamp, SwitchMaterial swSMSAnnouncer,
      SwitchMaterial swWhatsAppAnnouncer, TextView textView2, MaterialToolbar topAppBar,
      TextView tvAnnounceSettings, TextView tvBatteryAndCharger, TextView tvCall,
      TextView tvCallerId, AppCompatTextView tvDNDStatus, TextView tvFlashAlerts,
      TextView tvManageContact, TextView tvNightLamp, TextView tvNotifications, TextView tvSms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLater = btnLater;
    this.btnSetDefaultHome = btnSetDefaultHome;
    this.clAnnounceSettings = clAnnounceSettings;
    this.clBatteryAnnouncer = clBatteryAnnouncer;
    this.clCallAnnouncer = clCallAnnouncer;
    this.clCallBlocker = clCallBlocker;
    this.clCallScreeningCard = clCallScreeningCard;
    this.clCallerId = clCallerId;
    this.clCustomizeContacts = clCustomizeContacts;
    this.clDoNotDisturb = clDoNotDisturb;
    this.clFlashlightAlerts = clFlashlightAlerts;
    this.clNightLamp = clNightLamp;
    this.clSmsAnnouncer = clSmsAnnouncer;
    this.clWhatsAppAnnouncer = clWhatsAppAnnouncer;
    this.icBattery = icBattery;
    this.icCallHome = icCallHome;
    this.icCallerId = icCallerId;
    this.icFlashAlerts = icFlashAlerts;
    this.icNightLamp = icNightLamp;
    this.icSmsHome = icSmsHome;
    this.icVoice = icVoice;
    this.iconDnd = iconDnd;
    this.iconManageContact = iconManageContact;
    this.included = included;
    this.ivCallBlocker = ivCallBlocker;
    this.ivWhatsApp = ivWhatsApp;
    this.swBatteryAnnouncer = swBatteryAnnouncer;
    this.swCallAnnouncer = swCallAnnouncer;
    this.swCallBlocker = swCallBlocker;
    this.swCallerID = swCallerID;
    this.swFlashAlerts = swFlashAlerts;
    this.swNightLamp = swNightLamp;
    this.swSMSAnnouncer = swSMSAnnouncer;
    this.swWhatsAppAnnouncer = swWhatsAppAnnouncer;
    this.textView2 = textView2;
    this.topAppBar = topAppBar;
    this.tvAnnounceSettings = tvAnnounceSettings;
    this.tvBatteryAndCharger = tvBatteryAndCharger;
    this.tvCall = tvCall;
    this.tvCallerId = tvCallerId;
    this.tvDNDStatus = tvDNDStatus;
    this.tvFlashAlerts = tvFlashAlerts;
    this.tvManageContact = tvManageContact;
    this.tvNightLamp = tvNightLamp;
    this.tvNotifications = tvNotifications;
    this.tvSms = tvSms;
  }

  /**
   * Inflates with the default component. Following LayoutInflater, attachToRoot true adds the new
   * tree to root. A non-null root with attachToRoot false only supplies layout parameters.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here. inflateInternal builds the tree for R.layout.activity_home
   * and returns its binding. If that result were another binding type, the cast would throw
   * ClassCastException.
   */
  @NonNull
  @Deprecated
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (ActivityHomeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_home, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and false to the overload below, so the returned tree has no parent and
   * gets no layout parameters from one.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityHomeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_home, null, false, component);
  }

  /**
   * Binds to a view that was already inflated from activity_home instead of creating new views.
   * The view passed should be that layout's root.
   */
  public static ActivityHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id R.layout.activity_home is passed along so the library knows which binding to
   * produce. The cast has the same ClassCastException rule as inflateInternal above.
   */
  @Deprecated
  public static ActivityHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityHomeBinding)ViewDataBinding.bind(component, view, R.layout.activity_home);
  }
}
