/*
 * Declares typed, final fields for the SMS announcer screen's checkbox, switches, rows and text
 * views, and the static ways to obtain them. The inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.activity_sms_announcer, and the bind overloads end
 * in ViewDataBinding.bind. Either way, the returned binding's constructor assigns every field.
 * Overloads without a component use DataBindingUtil.getDefaultComponent().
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
 * Holds the id'd views of activity_sms_announcer, plus the nested binding of the included ad layout.
 */
public abstract class ActivitySmsAnnouncerBinding extends ViewDataBinding {

    @NonNull
    public final CheckBox cbReadSMSContent;

    /**
     * This is a nested binding object, not a view; the subclass forwards invalidation and the
     * lifecycle owner to it.
     */
    @NonNull
    public final LayoutAdViewBinding included;

    @NonNull
    public final LinearLayout llSMSContainer;

    @NonNull
    public final RelativeLayout rlAnnounceHowManyTimes;

    @NonNull
    public final RelativeLayout rlCustomizeUnknownNumber;

    @NonNull
    public final RelativeLayout rlInitialDelaySms;

    @NonNull
    public final RelativeLayout rlReadSmsContent;

    @NonNull
    public final RelativeLayout rlSmsAnnounceNameOnly;

    @NonNull
    public final RelativeLayout rlSmsAnnounceUnknown;

    @NonNull
    public final RelativeLayout rlTextAfter;

    @NonNull
    public final RelativeLayout rlTextBefore;

    @NonNull
    public final SwitchMaterial swAnnounceNameOnly;

    @NonNull
    public final SwitchMaterial swAnnounceUnknownNumber;

    /**
     * Filled from slot 2 of the subclass's array, ahead of llSMSContainer in slot 3.
     */
    @NonNull
    public final SwitchMaterial swSMSAnnounce;

    @NonNull
    public final TextView tvAnnounceHowMany;

    @NonNull
    public final TextView tvCustomizeUnknownNumber;

    @NonNull
    public final TextView tvInitialDelay;

    @NonNull
    public final TextView tvTextAfter;

    @NonNull
    public final TextView tvTextBefore;

    /**
     * Parameters are in field-name order, not layout order. The subclass passes its array slots by
     * position, so cbReadSMSContent receives slot 9 and included slot 1. Any reordering here must
     * be mirrored in the subclass casts.
     */
    public ActivitySmsAnnouncerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox cbReadSMSContent, LayoutAdViewBinding included, LinearLayout llSMSContainer, RelativeLayout rlAnnounceHowManyTimes, RelativeLayout rlCustomizeUnknownNumber, RelativeLayout rlInitialDelaySms, RelativeLayout rlReadSmsContent, RelativeLayout rlSmsAnnounceNameOnly, RelativeLayout rlSmsAnnounceUnknown, RelativeLayout rlTextAfter, RelativeLayout rlTextBefore, SwitchMaterial swAnnounceNameOnly, SwitchMaterial swAnnounceUnknownNumber, SwitchMaterial swSMSAnnounce, TextView tvAnnounceHowMany, TextView tvCustomizeUnknownNumber, TextView tvInitialDelay, TextView tvTextAfter, TextView tvTextBefore) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbReadSMSContent = cbReadSMSContent;
        this.included = included;
        this.llSMSContainer = llSMSContainer;
        this.rlAnnounceHowManyTimes = rlAnnounceHowManyTimes;
        this.rlCustomizeUnknownNumber = rlCustomizeUnknownNumber;
        this.rlInitialDelaySms = rlInitialDelaySms;
        this.rlReadSmsContent = rlReadSmsContent;
        this.rlSmsAnnounceNameOnly = rlSmsAnnounceNameOnly;
        this.rlSmsAnnounceUnknown = rlSmsAnnounceUnknown;
        this.rlTextAfter = rlTextAfter;
        this.rlTextBefore = rlTextBefore;
        this.swAnnounceNameOnly = swAnnounceNameOnly;
        this.swAnnounceUnknownNumber = swAnnounceUnknownNumber;
        this.swSMSAnnounce = swSMSAnnounce;
        this.tvAnnounceHowMany = tvAnnounceHowMany;
        this.tvCustomizeUnknownNumber = tvCustomizeUnknownNumber;
        this.tvInitialDelay = tvInitialDelay;
        this.tvTextAfter = tvTextAfter;
        this.tvTextBefore = tvTextBefore;
    }

    @NonNull
    public static ActivitySmsAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only lends layout parameters, and the caller adds the
        // returned root view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySmsAnnouncerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container layout parameters are applied to the root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySmsAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // component may be null; the explicit type argument replaces the cast that the bind
        // overload uses.
        return ViewDataBinding.<ActivitySmsAnnouncerBinding>inflateInternal(inflater, R.layout.activity_sms_announcer, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivitySmsAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivitySmsAnnouncerBinding>inflateInternal(inflater, R.layout.activity_sms_announcer, null, false, component);
    }

    public static ActivitySmsAnnouncerBinding bind(@NonNull View view) {
        // The view must be the root of a hierarchy inflated from activity_sms_announcer.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySmsAnnouncerBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySmsAnnouncerBinding)bind(component, view, R.layout.activity_sms_announcer);
    }
}
