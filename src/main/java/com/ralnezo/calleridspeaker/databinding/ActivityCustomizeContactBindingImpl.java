/*
 * Binds the customize-contact layout, which has no variables, to typed view fields. The public
 * constructor has mapBindings fill a five-slot array from the two static tables. The private
 * constructor casts those slots into superclass fields and links the included ad binding.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also act on that
 * included binding.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ralnezo.calleridspeaker.R;

public class ActivityCustomizeContactBindingImpl extends ActivityCustomizeContactBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root LinearLayout, slot 1 the included ad binding and slots 2 to 4 the
        // views with ids; setIncludes(0, ...) places the include inside the view in slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"layout_ad_view"},
            new int[] {1},
            new int[] {R.layout.layout_ad_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fabAddContact, 2);
        sViewsWithIds.put(R.id.llCustomizeContactEmptyState, 3);
        sViewsWithIds.put(R.id.rvCustomizeContact, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityCustomizeContactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCustomizeContactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; local field 0 is the included binding, the
        // only case onFieldChange handles.
        super(bindingComponent, root, 1
            , (ExtendedFloatingActionButton) bindings[2]
            , (LayoutAdViewBinding) bindings[1]
            , (LinearLayout) bindings[3]
            , (RecyclerView) bindings[4]
            );
        // Makes this binding the container of the included one, so the ad layout's rebind requests
        // go through this binding.
        setContainedBinding(this.included);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first bind, which also reaches the included ad
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the one with no variable behind it; assigning rather than OR-ing
                // also drops a pending 0x1.
                mDirtyFlags = 0x2L;
        }
        included.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncluded((LayoutAdViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncluded(LayoutAdViewBinding Included, int fieldId) {
        // Field id 0 sets 0x1 and returns true to request a rebind; any other id returns false and
        // leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(included);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): included
        flag 1 (0x2L): null
    flag mapping end*/
}
