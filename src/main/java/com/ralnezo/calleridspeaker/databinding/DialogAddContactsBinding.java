/*
 * Exposes the six id-bearing views of the dialog_add_contacts layout as typed, final fields: an
 * add button, a progress bar, a RecyclerView list, a SearchView, a toolbar and a no-match label.
 * Each static factory ends in one of two data-binding calls, each keyed by
 * R.layout.dialog_add_contacts: inflateInternal for a fresh view tree, or the base bind for an
 * existing one. The constructor sets each field once, so code holding the binding reaches each
 * view directly.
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

import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the add-contacts sheet.
 */
public abstract class DialogAddContactsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnAddToDb;

  @NonNull
  public final ProgressBar progressBarContactList;

  @NonNull
  public final RecyclerView rvContactList;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final MaterialToolbar toolbarAddContact;

  @NonNull
  public final TextView tvNoContactFound;

  /**
   * Parameter order is the contract with the subclass, which passes views cast from fixed array
   * slots. Reordering here without reordering there would put the wrong view in a field or fail a
   * cast. _localFieldCount is the number of observable fields the base class tracks.
   */
  public DialogAddContactsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnAddToDb,
      ProgressBar progressBarContactList,
      RecyclerView rvContactList,
      SearchView searchView,
      MaterialToolbar toolbarAddContact,
      TextView tvNoContactFound) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddToDb = btnAddToDb;
    this.progressBarContactList = progressBarContactList;
    this.rvContactList = rvContactList;
    this.searchView = searchView;
    this.toolbarAddContact = toolbarAddContact;
    this.tvNoContactFound = tvNoContactFound;
  }

  @NonNull
  public static DialogAddContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. When attachToRoot is true the new view is added to root;
    // otherwise root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAddContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAddContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAddContactsBinding>inflateInternal(inflater, R.layout.dialog_add_contacts, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogAddContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAddContactsBinding>inflateInternal(inflater, R.layout.dialog_add_contacts, null, false, component);
  }

  public static DialogAddContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAddContactsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, hence the cast. view is expected to be the
    // root of this layout.
    return (DialogAddContactsBinding)bind(component, view, R.layout.dialog_add_contacts);
  }
}
