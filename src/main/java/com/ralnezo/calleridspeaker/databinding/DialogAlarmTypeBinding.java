/*
 * Holds typed references to the thirteen id-bearing views of the dialog_alarm_type layout: three
 * buttons, two cards, an edit text, four TextInputLayouts and three labels. Callers get instances
 * from the static inflate and bind methods, which pass R.layout.dialog_alarm_type to the
 * data-binding library. The library builds the subclass, which hands the views to the constructor.
 * The fields are final, so code holding the binding can read any view directly without repeated
 * lookups.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for the full-charge alarm type dialog.
 */
public abstract class DialogAlarmTypeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialCardView cvAnnouncement;

  @NonNull
  public final MaterialCardView cvRingtone;

  @NonNull
  public final TextInputEditText etAnnouncementText;

  @NonNull
  public final TextInputLayout tilAlarmDuration;

  @NonNull
  public final TextInputLayout tilAnnouncementText;

  @NonNull
  public final TextInputLayout tilRepeatTimes;

  @NonNull
  public final TextInputLayout tilRingtone;

  @NonNull
  public final TextView tvAlarmDuration;

  @NonNull
  public final TextView tvRepeatTimes;

  @NonNull
  public final TextView tvSelectTone;

  /**
   * Each argument lands in the field of the same name. The subclass supplies them by position, so
   * the thirteen parameters must keep the order its casts use. Otherwise a slot holding a
   * TextInputLayout could be cast to MaterialButton and throw ClassCastException, or two
   * same-typed views could silently swap fields.
   */
  public DialogAlarmTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancel,
      MaterialButton btnPlay,
      MaterialButton btnSave,
      MaterialCardView cvAnnouncement,
      MaterialCardView cvRingtone,
      TextInputEditText etAnnouncementText,
      TextInputLayout tilAlarmDuration,
      TextInputLayout tilAnnouncementText,
      TextInputLayout tilRepeatTimes,
      TextInputLayout tilRingtone,
      TextView tvAlarmDuration,
      TextView tvRepeatTimes,
      TextView tvSelectTone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnPlay = btnPlay;
    this.btnSave = btnSave;
    this.cvAnnouncement = cvAnnouncement;
    this.cvRingtone = cvRingtone;
    this.etAnnouncementText = etAnnouncementText;
    this.tilAlarmDuration = tilAlarmDuration;
    this.tilAnnouncementText = tilAnnouncementText;
    this.tilRepeatTimes = tilRepeatTimes;
    this.tilRingtone = tilRingtone;
    this.tvAlarmDuration = tvAlarmDuration;
    this.tvRepeatTimes = tvRepeatTimes;
    this.tvSelectTone = tvSelectTone;
  }

  @NonNull
  public static DialogAlarmTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Applies the default component, then calls the four-argument overload. With attachToRoot
    // true, the inflated view becomes a child of root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAlarmTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAlarmTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the two-argument form, and both use this layout's id.
    return ViewDataBinding.<DialogAlarmTypeBinding>inflateInternal(inflater, R.layout.dialog_alarm_type, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogAlarmTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the view is returned without a parent.
    return ViewDataBinding.<DialogAlarmTypeBinding>inflateInternal(inflater, R.layout.dialog_alarm_type, null, false, component);
  }

  public static DialogAlarmTypeBinding bind(@NonNull View view) {
    // Fills in the default component before delegating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAlarmTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the general ViewDataBinding the base method returns. The view should be the root of a
    // dialog_alarm_type layout.
    return (DialogAlarmTypeBinding)bind(component, view, R.layout.dialog_alarm_type);
  }
}
