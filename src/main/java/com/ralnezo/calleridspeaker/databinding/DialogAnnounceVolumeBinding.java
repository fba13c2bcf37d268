/*
 * Gives typed access to the fifteen id-bearing views of the dialog_announce_volume layout. These
 * are three Slider controls, each with a matching icon, label and percent label, plus a title, a
 * close button and a divider. The static inflate and bind methods each pass
 * R.layout.dialog_announce_volume to the data-binding library, which builds the concrete subclass
 * and calls the constructor with the views. Nothing in this class links a slider to its percent
 * label. Each is a separate field, so keeping them in step falls to the code that holds the
 * binding.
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

import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import com.google.android.material.slider.Slider;

/**
 * Binding for the three announce-volume sliders.
 */
public abstract class DialogAnnounceVolumeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton btnCancel;

  /**
   * Declared as a plain View, so any view type carrying this id fills the field.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivCallVolume;

  @NonNull
  public final ImageView ivSmsVolume;

  @NonNull
  public final ImageView ivWhatsAppVolume;

  @NonNull
  public final Slider sliderCallVolume;

  @NonNull
  public final Slider sliderSMSVolume;

  @NonNull
  public final Slider sliderWhatsAppVolume;

  @NonNull
  public final TextView tvCallVolume;

  @NonNull
  public final TextView tvCallVolumePercent;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvSMSVolume;

  @NonNull
  public final TextView tvSMSVolumePercent;

  @NonNull
  public final TextView tvWhatsAppVolume;

  @NonNull
  public final TextView tvWhatsAppVolumePercent;

  /**
   * Fifteen views are assigned by position, so callers must pass them in this exact order. Three
   * Slider parameters and seven TextView parameters share types, so a swap would compile yet fill
   * the wrong field.
   */
  public DialogAnnounceVolumeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton btnCancel,
      View divider,
      ImageView ivCallVolume,
      ImageView ivSmsVolume,
      ImageView ivWhatsAppVolume,
      Slider sliderCallVolume,
      Slider sliderSMSVolume,
      Slider sliderWhatsAppVolume,
      TextView tvCallVolume,
      TextView tvCallVolumePercent,
      TextView tvDialogTitle,
      TextView tvSMSVolume,
      TextView tvSMSVolumePercent,
      TextView tvWhatsAppVolume,
      TextView tvWhatsAppVolumePercent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.divider = divider;
    this.ivCallVolume = ivCallVolume;
    this.ivSmsVolume = ivSmsVolume;
    this.ivWhatsAppVolume = ivWhatsAppVolume;
    this.sliderCallVolume = sliderCallVolume;
    this.sliderSMSVolume = sliderSMSVolume;
    this.sliderWhatsAppVolume = sliderWhatsAppVolume;
    this.tvCallVolume = tvCallVolume;
    this.tvCallVolumePercent = tvCallVolumePercent;
    this.tvDialogTitle = tvDialogTitle;
    this.tvSMSVolume = tvSMSVolume;
    this.tvSMSVolumePercent = tvSMSVolumePercent;
    this.tvWhatsAppVolume = tvWhatsAppVolume;
    this.tvWhatsAppVolumePercent = tvWhatsAppVolumePercent;
  }

  @NonNull
  public static DialogAnnounceVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Applies the default component. attachToRoot true adds the view to root; false uses root only
    // for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAnnounceVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAnnounceVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate routes reach inflateInternal with this layout's id.
    return ViewDataBinding.<DialogAnnounceVolumeBinding>inflateInternal(inflater, R.layout.dialog_announce_volume, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogAnnounceVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the view is returned without a parent.
    return ViewDataBinding.<DialogAnnounceVolumeBinding>inflateInternal(inflater, R.layout.dialog_announce_volume, null, false, component);
  }

  public static DialogAnnounceVolumeBinding bind(@NonNull View view) {
    // Supplies the default component before binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAnnounceVolumeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base returns ViewDataBinding. view should be this layout's
    // root.
    return (DialogAnnounceVolumeBinding)bind(component, view, R.layout.dialog_announce_volume);
  }
}
