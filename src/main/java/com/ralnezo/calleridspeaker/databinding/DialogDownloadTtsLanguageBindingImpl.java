/*
 * Builds the binding from an inflated tree. mapBindings fills a five-slot array, the root first
 * and then the four ids at the slots sViewsWithIds assigns, and the private constructor casts
 * those slots to the base fields. Nothing is bound to data, so mDirtyFlags is the one piece of
 * state: invalidateAll sets it and executeBindings clears it. hasPendingBindings is true only in
 * between.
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
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import com.ralnezo.calleridspeaker.R;

/**
 * Binding with no variables: views are found once by id, and executeBindings has nothing to push.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogDownloadTtsLanguageBindingImpl extends DialogDownloadTtsLanguageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is reserved for the root. Slots 1 to 4 here must match bindings[1] to bindings[4]
        // in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnCancel, 1);
        sViewsWithIds.put(R.id.btnGoToSettings, 2);
        sViewsWithIds.put(R.id.tvDownloadLanguageSubtitle, 3);
        sViewsWithIds.put(R.id.tvDownloadLanguageTitle, 4);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public DialogDownloadTtsLanguageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogDownloadTtsLanguageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[1]
            , (MaterialButton) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        // mapBindings found the root by its tag, which is cleared here. setRootTag then records
        // this binding on root.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which changes no view because executeBindings only resets
        // mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means pending; 0x1L is the one bit used.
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
        // Accepts any id, stores nothing and returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist (0 passed to super), so nothing triggers a rebind.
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
