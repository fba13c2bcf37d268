/*
 * Holds references to the views of fragment_tts_settings: two buttons, three row containers and
 * their three subtitle text views. The protected constructor stores all eight once. inflate and
 * bind are the only factories, and both pass DataBindingUtil.getDefaultComponent() straight to the
 * base inflateInternal or bind, keyed on R.layout.fragment_tts_settings. No overload here takes a
 * component argument.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

/**
 * Binding for fragment_tts_settings: the engine, language and testing-text rows with their
 * subtitles, and the test and done buttons.
 */
public abstract class FragmentTtsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final MaterialButton btnTestAnnouncement;

  @NonNull
  public final RelativeLayout rlText;

  @NonNull
  public final RelativeLayout rlTtsEngines;

  @NonNull
  public final RelativeLayout rlTtsLanguage;

  @NonNull
  public final TextView tvTextSubtitle;

  @NonNull
  public final TextView tvTtsEnginesSubtitle;

  @NonNull
  public final TextView tvTtsLanguageSubtitle;

  /**
   * Protected, so only a subclass that has already looked up the eight views can build one; the
   * argument order must match the subclass's casts.
   */
  protected FragmentTtsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnDone, MaterialButton btnTestAnnouncement, RelativeLayout rlText,
      RelativeLayout rlTtsEngines, RelativeLayout rlTtsLanguage, TextView tvTextSubtitle,
      TextView tvTtsEnginesSubtitle, TextView tvTtsLanguageSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.btnTestAnnouncement = btnTestAnnouncement;
    this.rlText = rlText;
    this.rlTtsEngines = rlTtsEngines;
    this.rlTtsLanguage = rlTtsLanguage;
    this.tvTextSubtitle = tvTextSubtitle;
    this.tvTtsEnginesSubtitle = tvTtsEnginesSubtitle;
    this.tvTtsLanguageSubtitle = tvTtsLanguageSubtitle;
  }

  @NonNull
  public static FragmentTtsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the view to root. With a null root, the view comes back detached.
    return ViewDataBinding.<FragmentTtsSettingsBinding>inflateInternal(inflater,
        R.layout.fragment_tts_settings, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentTtsSettingsBinding bind(@NonNull View view) {
    // The cast holds only when view is the root of fragment_tts_settings.
    return (FragmentTtsSettingsBinding) bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.fragment_tts_settings);
  }
}
