/*
 * Typed access to the views of R.layout.activity_call_announcer. These are the master announce
 * switch, the container llCallActivity, and the rows with their switches and value texts for
 * initial delay, repeat count, ring volume, unknown numbers, call waiting, name-only, and the text
 * before and after. The fields are filled once by the constructor. Every inflate and bind overload
 * ends in ViewDataBinding with this layout id, and the short ones supply DataBindingUtil's default
 * component.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Holds the id'd views of activity_call_announcer, plus the nested binding of the included ad layout.
 */
public abstract class ActivityCallAnnouncerBinding extends ViewDataBinding {

    /**
     * This is a binding object rather than a View. The include sits on the layout's root view.
     */
    @NonNull
    public final LayoutAdViewBinding included;

    /**
     * The container below the master switch, taken from the view with id llCallActivity.
     */
    @NonNull
    public final LinearLayout llCallActivity;

    /**
     * Filled from the view with id rl_announce_how_many_times_call, whose name differs from the
     * field.
     */
    @NonNull
    public final RelativeLayout rlAnnounceRepeatTimeCall;

    @NonNull
    public final RelativeLayout rlCallAnnounceNameOnly;

    /**
     * Filled from the view with id rl_call_announce_unknown_number.
     */
    @NonNull
    public final RelativeLayout rlCallAnnounceUnknown;

    @NonNull
    public final RelativeLayout rlCallWaiting;

    @NonNull
    public final RelativeLayout rlCustomizeUnknownNumber;

    @NonNull
    public final RelativeLayout rlInitialDelayCall;

    @NonNull
    public final RelativeLayout rlReduceRingVolume;

    @NonNull
    public final RelativeLayout rlTextAfter;

    @NonNull
    public final RelativeLayout rlTextBefore;

    @NonNull
    public final SwitchMaterial swAnnounceNameOnly;

    /**
     * Filled from the view with id sw_call_announce_unknown_number.
     */
    @NonNull
    public final SwitchMaterial swAnnounceUnknownNumber;

    @NonNull
    public final SwitchMaterial swCallAnnounce;

    @NonNull
    public final SwitchMaterial swCallWaiting;

    @NonNull
    public final SwitchMaterial swReduceRingVolume;

    /**
     * Holds the repeat-count value shown in the row rlAnnounceRepeatTimeCall.
     */
    @NonNull
    public final TextView tvAnnounceRepeatTimeCall;

    @NonNull
    public final TextView tvCustomizeUnknownNumber;

    @NonNull
    public final TextView tvInitialDelay;

    @NonNull
    public final TextView tvTextAfter;

    @NonNull
    public final TextView tvTextBefore;

    /**
     * Parameters are in alphabetical order of field name, not in slot order. For example,
     * ActivityCallAnnouncerBindingImpl passes bindings[6] as rlAnnounceRepeatTimeCall and
     * bindings[2] as swCallAnnounce. Swapping two arguments of the same type still compiles but
     * binds the wrong view. _localFieldCount goes unchanged to ViewDataBinding.
     */
    public ActivityCallAnnouncerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LayoutAdViewBinding included, LinearLayout llCallActivity, RelativeLayout rlAnnounceRepeatTimeCall, RelativeLayout rlCallAnnounceNameOnly, RelativeLayout rlCallAnnounceUnknown, RelativeLayout rlCallWaiting, RelativeLayout rlCustomizeUnknownNumber, RelativeLayout rlInitialDelayCall, RelativeLayout rlReduceRingVolume, RelativeLayout rlTextAfter, RelativeLayout rlTextBefore, SwitchMaterial swAnnounceNameOnly, SwitchMaterial swAnnounceUnknownNumber, SwitchMaterial swCallAnnounce, SwitchMaterial swCallWaiting, SwitchMaterial swReduceRingVolume, TextView tvAnnounceRepeatTimeCall, TextView tvCustomizeUnknownNumber, TextView tvInitialDelay, TextView tvTextAfter, TextView tvTextBefore) {
        super(_bindingComponent, _root, _localFieldCount);
        this.included = included;
        this.llCallActivity = llCallActivity;
        this.rlAnnounceRepeatTimeCall = rlAnnounceRepeatTimeCall;
        this.rlCallAnnounceNameOnly = rlCallAnnounceNameOnly;
        this.rlCallAnnounceUnknown = rlCallAnnounceUnknown;
        this.rlCallWaiting = rlCallWaiting;
        this.rlCustomizeUnknownNumber = rlCustomizeUnknownNumber;
        this.rlInitialDelayCall = rlInitialDelayCall;
        this.rlReduceRingVolume = rlReduceRingVolume;
        this.rlTextAfter = rlTextAfter;
        this.rlTextBefore = rlTextBefore;
        this.swAnnounceNameOnly = swAnnounceNameOnly;
        this.swAnnounceUnknownNumber = swAnnounceUnknownNumber;
        this.swCallAnnounce = swCallAnnounce;
        this.swCallWaiting = swCallWaiting;
        this.swReduceRingVolume = swReduceRingVolume;
        this.tvAnnounceRepeatTimeCall = tvAnnounceRepeatTimeCall;
        this.tvCustomizeUnknownNumber = tvCustomizeUnknownNumber;
        this.tvInitialDelay = tvInitialDelay;
        this.tvTextAfter = tvTextAfter;
        this.tvTextBefore = tvTextBefore;
    }

    /**
     * root and attachToRoot behave as in LayoutInflater.inflate, and the default component is
     * used.
     */
    @NonNull
    public static ActivityCallAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent. The result is not attached anywhere until the caller adds its root
     * view.
     */
    @NonNull
    public static ActivityCallAnnouncerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCallAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The explicit type argument makes inflateInternal return this type directly, so no cast
        // is written here, unlike in the bind overload below.
        return ViewDataBinding.<ActivityCallAnnouncerBinding>inflateInternal(inflater, R.layout.activity_call_announcer, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityCallAnnouncerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null root and false, so the tree stays detached.
        return ViewDataBinding.<ActivityCallAnnouncerBinding>inflateInternal(inflater, R.layout.activity_call_announcer, null, false, component);
    }

    /**
     * Attaches a binding to a view that is already inflated from this layout, using the default
     * component.
     */
    public static ActivityCallAnnouncerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCallAnnouncerBinding bind(@NonNull View view, @Nullable Object component) {
        // Calls the static ViewDataBinding.bind it inherits and casts the result to this type.
        return (ActivityCallAnnouncerBinding)bind(component, view, R.layout.activity_call_announcer);
    }
}
