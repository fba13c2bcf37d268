/*
 * Holds typed references to the views of the activity_announce_settings layout: three buttons, six
 * row containers, six icons, fourteen text views, a scroll view and the included ad binding.
 * Inflate overloads funnel into ViewDataBinding.inflateInternal with
 * R.layout.activity_announce_settings, and bind goes through ViewDataBinding.bind. Both use
 * DataBindingUtil.getDefaultComponent() when no component is passed. The constructor only stores
 * what it receives; the concrete subclass picks which mapped view goes to which parameter.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.calleridspeaker.R;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityAnnounceSettingsBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton btnTTSSettings;

    /**
     * This one is a plain Button while the other two buttons are MaterialButton. Each field type
     * must match the view in the layout, or the cast in the subclass throws ClassCastException.
     */
    @NonNull
    public final Button btnTestAnnouncement;

    @NonNull
    public final MaterialButton btnWhatIsTts;

    /**
     * The icons are AppCompatImageView, so the layout's views in these slots must be that class or
     * a subclass of it.
     */
    @NonNull
    public final AppCompatImageView iconAnnounceMode;

    @NonNull
    public final AppCompatImageView iconAnnounceSpeed;

    @NonNull
    public final AppCompatImageView iconAnnounceVolume;

    @NonNull
    public final AppCompatImageView iconGesture;

    @NonNull
    public final AppCompatImageView iconSpeakLanguage;

    @NonNull
    public final AppCompatImageView iconTtsEngines;

    /**
     * The subclass registers this as a contained binding and forwards invalidation, the lifecycle
     * owner and pending-binding checks to it.
     */
    @NonNull
    public final LayoutAdViewBinding included;

    /**
     * This class attaches no listeners to these rows; it only exposes them.
     */
    @NonNull
    public final RelativeLayout rlAnnounceMode;

    @NonNull
    public final RelativeLayout rlAnnounceSpeed;

    @NonNull
    public final RelativeLayout rlAnnounceVolume;

    @NonNull
    public final RelativeLayout rlGestures;

    @NonNull
    public final RelativeLayout rlTtsEngines;

    @NonNull
    public final RelativeLayout rlTtsLanguage;

    @NonNull
    public final ScrollView scrollViewVoiceActivity;

    @NonNull
    public final TextView ttsSettings;

    /**
     * Titles and subtitles come in pairs per row. The subclass maps each title to the slot just
     * before its subtitle, for example tvAnnounceModeTitle at 6 and tvAnnounceModeSubtitle at 7.
     */
    @NonNull
    public final TextView tvAnnounceModeSubtitle;

    @NonNull
    public final TextView tvAnnounceModeTitle;

    @NonNull
    public final TextView tvAnnounceSpeedSubtitle;

    @NonNull
    public final TextView tvAnnounceSpeedTitle;

    @NonNull
    public final TextView tvAnnounceVolumeSubtitle;

    @NonNull
    public final TextView tvAnnounceVolumeTitle;

    @NonNull
    public final TextView tvGestureSubtitle;

    @NonNull
    public final TextView tvGestureTitle;

    @NonNull
    public final TextView tvTestingText;

    @NonNull
    public final TextView tvTtsEnginesSubtitle;

    @NonNull
    public final TextView tvTtsEnginesTitle;

    @NonNull
    public final TextView tvTtsLanguageSubtitle;

    @NonNull
    public final TextView tvTtsLanguageTitle;

    /**
     * Parameters are sorted by field name and must match the positional arguments in the subclass.
     * The fourteen TextView parameters sit side by side, so swapping two would still compile but
     * silently wire the wrong view.
     */
    public ActivityAnnounceSettingsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, MaterialButton btnTTSSettings, Button btnTestAnnouncement,
            MaterialButton btnWhatIsTts, AppCompatImageView iconAnnounceMode,
            AppCompatImageView iconAnnounceSpeed, AppCompatImageView iconAnnounceVolume,
            AppCompatImageView iconGesture, AppCompatImageView iconSpeakLanguage,
            AppCompatImageView iconTtsEngines, LayoutAdViewBinding included,
            RelativeLayout rlAnnounceMode, RelativeLayout rlAnnounceSpeed,
            RelativeLayout rlAnnounceVolume, RelativeLayout rlGestures, RelativeLayout rlTtsEngines,
            RelativeLayout rlTtsLanguage, ScrollView scrollViewVoiceActivity, TextView ttsSettings,
            TextView tvAnnounceModeSubtitle, TextView tvAnnounceModeTitle,
            TextView tvAnnounceSpeedSubtitle, TextView tvAnnounceSpeedTitle,
            TextView tvAnnounceVolumeSubtitle, TextView tvAnnounceVolumeTitle,
            TextView tvGestureSubtitle, TextView tvGestureTitle, TextView tvTestingText,
            TextView tvTtsEnginesSubtitle, TextView tvTtsEnginesTitle, TextView tvTtsLanguageSubtitle,
            TextView tvTtsLanguageTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTTSSettings = btnTTSSettings;
        this.btnTestAnnouncement = btnTestAnnouncement;
        this.btnWhatIsTts = btnWhatIsTts;
        this.iconAnnounceMode = iconAnnounceMode;
        this.iconAnnounceSpeed = iconAnnounceSpeed;
        this.iconAnnounceVolume = iconAnnounceVolume;
        this.iconGesture = iconGesture;
        this.iconSpeakLanguage = iconSpeakLanguage;
        this.iconTtsEngines = iconTtsEngines;
        this.included = included;
        this.rlAnnounceMode = rlAnnounceMode;
        this.rlAnnounceSpeed = rlAnnounceSpeed;
        this.rlAnnounceVolume = rlAnnounceVolume;
        this.rlGestures = rlGestures;
        this.rlTtsEngines = rlTtsEngines;
        this.rlTtsLanguage = rlTtsLanguage;
        this.scrollViewVoiceActivity = scrollViewVoiceActivity;
        this.ttsSettings = ttsSettings;
        this.tvAnnounceModeSubtitle = tvAnnounceModeSubtitle;
        this.tvAnnounceModeTitle = tvAnnounceModeTitle;
        this.tvAnnounceSpeedSubtitle = tvAnnounceSpeedSubtitle;
        this.tvAnnounceSpeedTitle = tvAnnounceSpeedTitle;
        this.tvAnnounceVolumeSubtitle = tvAnnounceVolumeSubtitle;
        this.tvAnnounceVolumeTitle = tvAnnounceVolumeTitle;
        this.tvGestureSubtitle = tvGestureSubtitle;
        this.tvGestureTitle = tvGestureTitle;
        this.tvTestingText = tvTestingText;
        this.tvTtsEnginesSubtitle = tvTtsEnginesSubtitle;
        this.tvTtsEnginesTitle = tvTtsEnginesTitle;
        this.tvTtsLanguageSubtitle = tvTtsLanguageSubtitle;
        this.tvTtsLanguageTitle = tvTtsLanguageTitle;
    }

    @NonNull
    public static ActivityAnnounceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // This form has no parent, is not attached and uses the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAnnounceSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout params and, if attachToRoot is true, becomes the parent of the
        // inflated tree.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAnnounceSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This deprecated form takes an explicit component, and the non-deprecated overloads
        // delegate down to it or to the one below.
        return ViewDataBinding.<ActivityAnnounceSettingsBinding>inflateInternal(inflater, R.layout.activity_announce_settings, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityAnnounceSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityAnnounceSettingsBinding>inflateInternal(inflater, R.layout.activity_announce_settings, null, false, component);
    }

    public static ActivityAnnounceSettingsBinding bind(@NonNull View view) {
        // This binds an existing view tree instead of inflating one; view should be the root of an
        // activity_announce_settings layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAnnounceSettingsBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The base bind returns a general ViewDataBinding, hence the cast.
        return (ActivityAnnounceSettingsBinding)bind(component, view, R.layout.activity_announce_settings);
    }
}
