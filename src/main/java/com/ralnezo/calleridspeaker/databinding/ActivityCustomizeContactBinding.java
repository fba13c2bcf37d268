/*
 * Typed holder for the four bound members of R.layout.activity_customize_contact. The constructor
 * stores the views it receives. The static methods build or attach the binding through
 * ViewDataBinding with that layout id, and the short overloads supply DataBindingUtil's default
 * component.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.calleridspeaker.R;

/**
 * Binding for the customized contacts layout: the add button, the empty state, the contact list
 * and the included ad view binding.
 */
public abstract class ActivityCustomizeContactBinding extends ViewDataBinding {
  @NonNull
  public final ExtendedFloatingActionButton fabAddContact;

  /**
   * This is a binding object for the included ad layout, not a View.
   */
  @NonNull
  public final LayoutAdViewBinding included;

  /**
   * The empty-state view for the contact list. This binding only holds it; showing or hiding it
   * against rvCustomizeContact is left to the caller.
   */
  @NonNull
  public final LinearLayout llCustomizeContactEmptyState;

  @NonNull
  public final RecyclerView rvCustomizeContact;

  /**
   * Parameters are in alphabetical order of field name. Swapping arguments of the same type would
   * compile but bind the wrong view. _localFieldCount is passed unchanged to ViewDataBinding.
   */
  public ActivityCustomizeContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExtendedFloatingActionButton fabAddContact,
      LayoutAdViewBinding included,
      LinearLayout llCustomizeContactEmptyState,
      RecyclerView rvCustomizeContact) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAddContact = fabAddContact;
    this.included = included;
    this.llCustomizeContactEmptyState = llCustomizeContactEmptyState;
    this.rvCustomizeContact = rvCustomizeContact;
  }

  @NonNull
  public static ActivityCustomizeContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot behave as in LayoutInflater.inflate, and the default component is
    // used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomizeContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed on as given and may be null. The result of inflateInternal is cast
    // to this type.
    return (ActivityCustomizeContactBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_customize_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustomizeContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view is left detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomizeContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so nothing is attached.
    return (ActivityCustomizeContactBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_customize_contact, null, false, component);
  }

  public static ActivityCustomizeContactBinding bind(@NonNull View view) {
    // Attaches a binding to a view that is already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustomizeContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind for this layout id is cast to this type.
    return (ActivityCustomizeContactBinding)ViewDataBinding.bind(component, view, R.layout.activity_customize_contact);
  }
}
