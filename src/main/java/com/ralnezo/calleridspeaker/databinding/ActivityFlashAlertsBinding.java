/*
 * Gives screen code typed, final references to the views of the activity_flash_alerts layout: the
 * feature switches, the pattern, count and mode rows with their labels, the scroll container and
 * the binding of an included ad layout. The constructor sets every field once, and
 * ActivityFlashAlertsBindingImpl calls it with views it looked up in the inflated tree. The static
 * inflate methods build a new tree from R.layout.activity_flash_alerts, while the bind methods
 * wrap a tree that already exists. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() and end in the deprecated variants.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ralnezo.calleridspeaker.R;

public abstract class ActivityFlashAlertsBinding extends ViewDataBinding {

    public final ImageView iconFlashMode;

    public final ImageView iconFlashPattern;

    public final ImageView iconSmsBlinkTimes;

    /**
     * A nested binding rather than a view: reach the ad layout's own views through its fields. The
     * subclass observes it as its single local field.
     */
    @NonNull
    public final LayoutAdViewBinding included;

    public final LinearLayout llBatteryPercentage;

    public final LinearLayout llNotificationApps;

    public final RelativeLayout rlAllowFlashInMode;

    public final RelativeLayout rlFlashPattern;

    public final RelativeLayout rlNumberOfFlash;

    public final ScrollView scrollViewFlashActivity;

    public final SwitchCompat swFlashAlert;

    public final SwitchCompat swFlashCall;

    public final SwitchCompat swFlashNotification;

    public final SwitchCompat swFlashSMS;

    public final SwitchCompat swPowerButton;

    public final SwitchCompat swScreenON;

    public final SwitchCompat swShakePhone;

    public final TextView tvAllowFlashInMode;

    public final TextView tvBatteryPercent;

    public final TextView tvFlashMode;

    public final TextView tvFlashPattern;

    public final TextView tvFlashPatternTitle;

    public final AppCompatTextView tvNotificationApps;

    public final TextView tvNumberOfFlash;

    public final TextView tvNumberOfFlashTitle;

    /**
     * _localFieldCount sizes the parent's table of observed fields, and the subclass passes 1, for
     * included. The argument order must match the subclass's casts exactly: several parameters
     * share a type, so a swap would still compile but would wire the wrong view.
     */
    public ActivityFlashAlertsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView iconFlashMode, ImageView iconFlashPattern, ImageView iconSmsBlinkTimes,
        LayoutAdViewBinding included, LinearLayout llBatteryPercentage,
        LinearLayout llNotificationApps, RelativeLayout rlAllowFlashInMode,
        RelativeLayout rlFlashPattern, RelativeLayout rlNumberOfFlash,
        ScrollView scrollViewFlashActivity, SwitchCompat swFlashAlert, SwitchCompat swFlashCall,
        SwitchCompat swFlashNotification, SwitchCompat swFlashSMS, SwitchCompat swPowerButton,
        SwitchCompat swScreenON, SwitchCompat swShakePhone, TextView tvAllowFlashInMode,
        TextView tvBatteryPercent, TextView tvFlashMode, TextView tvFlashPattern,
        TextView tvFlashPatternTitle, AppCompatTextView tvNotificationApps,
        TextView tvNumberOfFlash, TextView tvNumberOfFlashTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconFlashMode = iconFlashMode;
        this.iconFlashPattern = iconFlashPattern;
        this.iconSmsBlinkTimes = iconSmsBlinkTimes;
        this.included = included;
        this.llBatteryPercentage = llBatteryPercentage;
        this.llNotificationApps = llNotificationApps;
        this.rlAllowFlashInMode = rlAllowFlashInMode;
        this.rlFlashPattern = rlFlashPattern;
        this.rlNumberOfFlash = rlNumberOfFlash;
        this.scrollViewFlashActivity = scrollViewFlashActivity;
        this.swFlashAlert = swFlashAlert;
        this.swFlashCall = swFlashCall;
        this.swFlashNotification = swFlashNotification;
        this.swFlashSMS = swFlashSMS;
        this.swPowerButton = swPowerButton;
        this.swScreenON = swScreenON;
        this.swShakePhone = swShakePhone;
        this.tvAllowFlashInMode = tvAllowFlashInMode;
        this.tvBatteryPercent = tvBatteryPercent;
        this.tvFlashMode = tvFlashMode;
        this.tvFlashPattern = tvFlashPattern;
        this.tvFlashPatternTitle = tvFlashPatternTitle;
        this.tvNotificationApps = tvNotificationApps;
        this.tvNumberOfFlash = tvNumberOfFlash;
        this.tvNumberOfFlashTitle = tvNumberOfFlashTitle;
    }

    /**
     * root supplies layout parameters for the new tree, and it becomes the tree's parent only when
     * attachToRoot is true.
     */
    public static ActivityFlashAlertsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attachment, the usual choice before handing getRoot() to
     * setContentView.
     */
    public static ActivityFlashAlertsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityFlashAlertsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Looks up the binding class for the layout id through the binding component's mapper and
        // returns the result typed as this class.
        return ViewDataBinding.<ActivityFlashAlertsBinding>inflateInternal(inflater, R.layout.activity_flash_alerts, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityFlashAlertsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same as the four-argument form with a null root and attachToRoot false.
        return ViewDataBinding.<ActivityFlashAlertsBinding>inflateInternal(inflater, R.layout.activity_flash_alerts, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from activity_flash_alerts, for example by
     * setContentView, instead of creating a new tree.
     */
    public static ActivityFlashAlertsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityFlashAlertsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view coming from activity_flash_alerts, the layout id passed
        // alongside it.
        return (ActivityFlashAlertsBinding)bind(component, view, R.layout.activity_flash_alerts);
    }
}
