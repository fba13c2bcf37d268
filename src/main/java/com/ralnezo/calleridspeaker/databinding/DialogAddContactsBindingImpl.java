/*
 * Builds the add-contacts binding from an inflated view tree. mapBindings fills an array, with the
 * root at slot 0 and each listed id at its slot, and the private constructor casts those slots
 * into the base class's fields. mDirtyFlags is the only mutable state: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it. hasPendingBindings is therefore true only
 * between those two calls.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import com.ralnezo.calleridspeaker.R;

/**
 * Binding with no variables: views are found once by id, and executeBindings has nothing to push.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogAddContactsBindingImpl extends DialogAddContactsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the array mapBindings fills. Slot 0 belongs to
        // the root, so these values run 1 to 6 and must match the indices cast in the private
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnAddToDb, 1);
        sViewsWithIds.put(R.id.progressBarContactList, 2);
        sViewsWithIds.put(R.id.rvContactList, 3);
        sViewsWithIds.put(R.id.searchView, 4);
        sViewsWithIds.put(R.id.toolbarAddContact, 5);
        sViewsWithIds.put(R.id.tvNoContactFound, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public DialogAddContactsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array length: one slot for the root plus six for the mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogAddContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[1]
            , (ProgressBar) bindings[2]
            , (RecyclerView) bindings[3]
            , (SearchView) bindings[4]
            , (MaterialToolbar) bindings[5]
            , (TextView) bindings[6]
            );
        // Slot 0 holds the root. Its tag is cleared because mapBindings used it to find the root,
        // and setRootTag then records this binding on the view so the library can return it for
        // that view later.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, which only clears mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable exists to store, and the result is true for any variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers 0 observable fields, so no field change can ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set, so a fresh binding reports pending bindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
