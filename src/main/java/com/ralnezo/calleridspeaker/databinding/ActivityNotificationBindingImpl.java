/*
 * Builds and maintains the binding for activity_notification, in the same way as
 * ActivityHomeBindingImpl but with five slots. mapBindings fills an Object[5], and the private
 * constructor casts slots 1 to 4 into the superclass fields and keeps slot 0 as mboundView0.
 * mDirtyFlags, guarded by this, records whether the included ad layout needs its bindings run.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.ralnezo.calleridspeaker.R;

public class ActivityNotificationBindingImpl extends ActivityNotificationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Here the include sits on slot 0 itself, the LinearLayout, so its binding goes to slot 1.
        // The three views with ids take slots 2 to 4, and five slots are needed in total.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"layout_ad_view"},
            new int[] {1},
            new int[] {R.layout.layout_ad_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cbSelectAllApps, 2);
        sViewsWithIds.put(R.id.progressLoadApp, 3);
        sViewsWithIds.put(R.id.rvNotificationApps, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityNotificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 must equal the IncludedLayouts size, or slots 2 to 4 would not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityNotificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves id 0 for the included binding that onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (CheckBox) bindings[2]
            , (LayoutAdViewBinding) bindings[1]
            , (ProgressBar) bindings[3]
            , (RecyclerView) bindings[4]
            );
        // Lets the included binding route its rebind requests through this one.
        setContainedBinding(this.included);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Slot 0 has no id and is found by its tag during mapping, then the tag is cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after every field is set, so the first requested bind sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone marks a full rebind. The child is invalidated next because
                // executeBindings here only runs the child.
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
        // Reports pending work until both the local flags and the included layout are clear.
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
        // 0 means every property of the included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    // A full change in the child adds bit 0x1, so 0x2 becomes 0x3. Other fieldIds
                    // return false and change nothing.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing before the nested work means a change that arrives meanwhile is kept as a
            // new bit.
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
