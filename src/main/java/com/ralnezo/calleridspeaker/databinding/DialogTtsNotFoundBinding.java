/*
 * Holds the two buttons of the no-engine prompt layout and gives the ways to get an instance for
 * it. The inflate overloads end in inflateInternal on R.layout.dialog_tts_not_found. The bind
 * overloads wrap a view already inflated from that layout. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). Both button fields are set once in the constructor and
 * read directly by callers.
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

import com.google.android.material.button.MaterialButton;

/**
 * Binding for the no-TTS-engine prompt.
 */
public abstract class DialogTtsNotFoundBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnDownload;

  @NonNull
  public final MaterialButton btnLater;

  /**
   * Receives the two buttons already found by the subclass; the base call stores the component,
   * root and local field count first.
   */
  public DialogTtsNotFoundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnDownload,
      MaterialButton btnLater) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDownload = btnDownload;
    this.btnLater = btnLater;
  }

  @NonNull
  public static DialogTtsNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogTtsNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTtsNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false uses root only for layout params.
    return ViewDataBinding.<DialogTtsNotFoundBinding>inflateInternal(inflater, R.layout.dialog_tts_not_found, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogTtsNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the returned root has no parent layout params.
    return ViewDataBinding.<DialogTtsNotFoundBinding>inflateInternal(inflater, R.layout.dialog_tts_not_found, null, false, component);
  }

  public static DialogTtsNotFoundBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTtsNotFoundBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails with ClassCastException if view comes from a layout whose binding is not this type.
    return (DialogTtsNotFoundBinding)bind(component, view, R.layout.dialog_tts_not_found);
  }
}
