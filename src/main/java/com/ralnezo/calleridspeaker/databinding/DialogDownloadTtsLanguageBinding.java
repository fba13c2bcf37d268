/*
 * Holds the dialog_download_tts_language layout's cancel and go-to-settings buttons, plus its
 * title and subtitle labels, as final fields. Static inflate and bind overloads supply
 * R.layout.dialog_download_tts_language to the data-binding library, which creates the subclass.
 * That subclass hands the four views to the constructor once.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.ralnezo.calleridspeaker.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the voice download prompt.
 */
public abstract class DialogDownloadTtsLanguageBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnGoToSettings;

  @NonNull
  public final TextView tvDownloadLanguageSubtitle;

  @NonNull
  public final TextView tvDownloadLanguageTitle;

  /**
   * The two MaterialButton parameters and the two TextView parameters share types in pairs, so
   * their order must match the subclass's casts. A swap compiles but silently wires the wrong
   * view.
   */
  public DialogDownloadTtsLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancel,
      MaterialButton btnGoToSettings,
      TextView tvDownloadLanguageSubtitle,
      TextView tvDownloadLanguageTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnGoToSettings = btnGoToSettings;
    this.tvDownloadLanguageSubtitle = tvDownloadLanguageSubtitle;
    this.tvDownloadLanguageTitle = tvDownloadLanguageTitle;
  }

  @NonNull
  public static DialogDownloadTtsLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view under root; false lets root supply layout params
    // only.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogDownloadTtsLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an inflate with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogDownloadTtsLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDownloadTtsLanguageBinding>inflateInternal(inflater, R.layout.dialog_download_tts_language, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogDownloadTtsLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return a detached view.
    return ViewDataBinding.<DialogDownloadTtsLanguageBinding>inflateInternal(inflater, R.layout.dialog_download_tts_language, null, false, component);
  }

  public static DialogDownloadTtsLanguageBinding bind(@NonNull View view) {
    // Supplies the default component before binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDownloadTtsLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts from the base ViewDataBinding. view should be the root of this layout.
    return (DialogDownloadTtsLanguageBinding)bind(component, view, R.layout.dialog_download_tts_language);
  }
}
