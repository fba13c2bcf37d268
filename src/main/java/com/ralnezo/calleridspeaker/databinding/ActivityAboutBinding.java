/*
 * Holds typed references to the views of the activity_about layout and offers factories that
 * inflate or bind that layout. Each inflate overload funnels into ViewDataBinding.inflateInternal
 * with R.layout.activity_about. When no component is given, DataBindingUtil.getDefaultComponent()
 * is used. bind follows the same path through ViewDataBinding.bind. The constructor only copies
 * the views it is handed, so the concrete subclass decides which mapped view lands in which field.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.calleridspeaker.R;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class ActivityAboutBinding extends ViewDataBinding {

    /**
     * This is a nested binding for the included ad layout, not a plain view, so its views are
     * reached through its own fields.
     */
    @NonNull
    public final LayoutAdViewBinding included;

    @NonNull
    public final ScrollView scrollViewAboutActivity;

    @NonNull
    public final MaterialToolbar toolBarAbout;

    @NonNull
    public final TextView tvAppVersion;

    @NonNull
    public final TextView tvCheckForUpdate;

    @NonNull
    public final TextView tvIconCredits;

    @NonNull
    public final TextView tvMoreApps;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final TextView tvTermsOfUse;

    /**
     * _localFieldCount tells the base class how many observed fields the subclass tracks. Each
     * view argument must be the exact type its field declares, or the subclass's cast fails at
     * runtime.
     */
    public ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LayoutAdViewBinding included, ScrollView scrollViewAboutActivity,
            MaterialToolbar toolBarAbout, TextView tvAppVersion, TextView tvCheckForUpdate,
            TextView tvIconCredits, TextView tvMoreApps, TextView tvPrivacyPolicy,
            TextView tvTermsOfUse) {
        super(_bindingComponent, _root, _localFieldCount);
        this.included = included;
        this.scrollViewAboutActivity = scrollViewAboutActivity;
        this.toolBarAbout = toolBarAbout;
        this.tvAppVersion = tvAppVersion;
        this.tvCheckForUpdate = tvCheckForUpdate;
        this.tvIconCredits = tvIconCredits;
        this.tvMoreApps = tvMoreApps;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvTermsOfUse = tvTermsOfUse;
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // This form has no parent and no attachment, so the inflated root gets no layout params
        // from a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root at once; with false, root only
        // supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
    }

    /**
     * No views are created; view should be the root of an activity_about layout that has already
     * been inflated.
     */
    public static ActivityAboutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
    }
}
