/*
 * Declares typed, final fields for the WhatsApp announcer screen's checkbox, four switches, rows
 * and text views, plus the included ad binding. It also provides the static ways to obtain them.
 * The inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.activity_whatsapp_announcer, and the bind overloads end in ViewDataBinding.bind; the
 * returned binding's constructor assigns every field. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.calleridspeaker.R;

/**
 * Holds the id'd views of activity_whatsapp_announcer, plus the nested binding of the included ad layout.
 */
public abstract class ActivityWhatsappAnnouncerBinding extends ViewDataBinding {

    @NonNull
    public final CheckBox cbReadWhatsAppContent;

    /**
     * This is a nested binding object rather than a view; the subclass forwards invalidation and
     * the lifecycle owner to it.
     */
    @NonNull
    public final LayoutAdViewBinding included;

    @NonNull
    public final LinearLayout llWhatsAppActivity;

    @NonNull
    public final RelativeLayout rlAnnounceCall;

    @NonNull
    public final RelativeLayout rlAnnounceHowManyTimesCall;

    @NonNull
    public final RelativeLayout rlAnnounceHowManyTimesMessage;

    @NonNull
    public final RelativeLayout rlAnnounceMessage;

    @NonNull
    public final RelativeLayout rlInitialDelayWhatsappCall;

    @NonNull
    public final RelativeLayout rlReadWhatsappContent;

    @NonNull
    public final RelativeLayout rlWhatsAppCustomizeUnknownNumber;

    @NonNull
    public final RelativeLayout rlWhatsappAnnounceUnknown;

    /**
     * It shares its name with a field of the SMS announcer binding, but it is filled from slot 17
     * of this layout's own array.
     */
    @NonNull
    public final SwitchMaterial swAnnounceUnknownNumber;

    /**
     * Filled from slot 2, the first view with an id in the subclass table.
     */
    @NonNull
    public final SwitchMaterial swWhatsAppAnnouncer;

    @NonNull
    public final SwitchMaterial swWhatsAppCallAnnounce;

    @NonNull
    public final SwitchMaterial swWhatsAppMessageAnnounce;

    @NonNull
    public final TextView tvAnnounceHowMany;

    @NonNull
    public final TextView tvAnnounceHowManyCall;

    @NonNull
    public final TextView tvCustomizeUnknownNumber;

    @NonNull
    public final TextView tvInitialDelayCall;

    /**
     * Parameters are in field-name order, and the subclass passes its array slots by position, so
     * cbReadWhatsAppContent gets slot 15 and swWhatsAppAnnouncer slot 2. Any change in this order
     * must be mirrored in the subclass casts.
     */
    public ActivityWhatsappAnnouncerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox cbReadWhatsAppContent, LayoutAdViewBinding included, LinearLayout llWhatsAppActivity, RelativeLayout rlAnnounceCall, RelativeLayout rlAnnounceHowManyTimesCall, RelativeLayout rlAnnounceHowManyTimesMessage, RelativeLayout rlAnnounceMessage, RelativeLayout rlInitialDelayWhatsappCall, RelativeLayout rlReadWhatsappContent, RelativeLayout rlWhatsAppCustomizeUnknownNumber, RelativeLayout rlWhatsappAnnounceUnknown, SwitchMaterial swAnnounceUnknownNumber, SwitchMaterial swWhatsAppAnnouncer, SwitchMaterial swWhatsAppCallAnnounce, SwitchMaterial swWhatsAppMessageAnnounce, TextView tvAnnounceHowMany, TextView tvAnnounceHowManyCall, TextView tvCustomizeUnknownNumber, TextView tvInitialDelayCall) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbReadWhatsAppContent = cbReadWhatsAppContent;
        this.included = included;
        this.llWhatsAppActivity = llWhatsAppActivity;
        this.rlAnnounceCall = rlAnnounceCall;
        this.rlAnnounceHowManyTimesCall = rlAnnounceHowManyTimesCall;
        this.rlAnnounceHowManyTimesMessage = rlAnnounceHowManyTimesMessage;
        this.rlAnnounceMessage = rlAnnounceMessage;
        this.rlInitialDelayWhatsappCall = rlInitialDelayWhatsappCall;
        this.rlReadWhatsappContent = rlReadWhatsappContent;
        this.rlWhatsAppCustomizeUnknownNumber = rlWhatsAppCustomizeUnknownNumber;
        this.rlWhatsappAnnounceUnknown = rlWhatsappAnnounceUnknown;
        this.swAnnounceUnknownNumber = swAnnounceUnknownNumber;
        this.swWhatsAppAnnouncer = swWhatsAppAnnouncer;
        this.swWhatsAppCallAnnounce = swWhatsAppCallAnnounce;
        this.swWhatsAppMessageAnnounce = swWhatsAppMessageAnnounce;
        this.tvAnnounceHowMany = tvAnnounceHowMany;
        this.tvAnnounceHowManyCall = tvAnnounceHowManyCall;
        this.tvCustomizeUnknownNumber = tvCustomizeUnknownNumber;
        this.tvInitialDelayCall = tvInitialDelayCall;
    }

    @NonNull
    public static ActivityWhatsappAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only lends layout parameters, and the caller adds the
        // returned root view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWhatsappAnnouncerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container layout parameters reach the root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityWhatsappAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // component may be null; the explicit type argument takes the place of a cast.
        return ViewDataBinding.<ActivityWhatsappAnnouncerBinding>inflateInternal(inflater, R.layout.activity_whatsapp_announcer, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityWhatsappAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityWhatsappAnnouncerBinding>inflateInternal(inflater, R.layout.activity_whatsapp_announcer, null, false, component);
    }

    public static ActivityWhatsappAnnouncerBinding bind(@NonNull View view) {
        // The view must be the root of a hierarchy inflated from activity_whatsapp_announcer.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWhatsappAnnouncerBinding bind(@NonNull View view, @Nullable Object component) {
        // Unlike inflate, this path casts the result of ViewDataBinding.bind.
        return (ActivityWhatsappAnnouncerBinding)bind(component, view, R.layout.activity_whatsapp_announcer);
    }
}
