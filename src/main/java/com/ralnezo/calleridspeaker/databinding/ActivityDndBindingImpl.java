/*
 * Binds the do-not-disturb layout, which has no variables, to the typed fields of its superclass.
 * mapBindings fills a fourteen-slot array from the include and id tables. The private constructor
 * then casts slots 1 to 13 into superclass fields by position and links the included ad binding.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also act on that
 * included binding.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ralnezo.calleridspeaker.R;

public class ActivityDndBindingImpl extends ActivityDndBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots: 0 is the root LinearLayout, 1 the included ad binding, and 2 to 13 the
        // twelve views listed in sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"layout_ad_view"},
            new int[] {1},
            new int[] {R.layout.layout_ad_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llDNDActivityContainer, 2);
        sViewsWithIds.put(R.id.rlDndAllow, 3);
        sViewsWithIds.put(R.id.rlEndTime, 4);
        sViewsWithIds.put(R.id.rlRepeatDay, 5);
        sViewsWithIds.put(R.id.rlStartTime, 6);
        // Slot 7 becomes the superclass field swDNDFlashAllow and slot 8 becomes swDoNotDisturb,
        // as the casts in the private constructor show.
        sViewsWithIds.put(R.id.sw_photoFlashAllow, 7);
        sViewsWithIds.put(R.id.sw_do_not_disturb, 8);
        sViewsWithIds.put(R.id.tvDNDSubtitle, 9);
        sViewsWithIds.put(R.id.tvDndAllow, 10);
        sViewsWithIds.put(R.id.tvEndTime, 11);
        sViewsWithIds.put(R.id.tvRepeatDays, 12);
        sViewsWithIds.put(R.id.tvStartTime, 13);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityDndBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityDndBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order: bindings[1] is included, bindings[2] is
        // llDNDActivityContainer, and so on up to bindings[13] for tvStartTime.
        super(bindingComponent, root, 1
            , (LayoutAdViewBinding) bindings[1]
            , (LinearLayout) bindings[2]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[6]
            , (SwitchCompat) bindings[7]
            , (SwitchCompat) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            );
        setContainedBinding(this.included);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings read from the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind; this call also invalidates the included ad binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1 in the mapping below, the flag tied to no variable.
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
        // No variables exist here, so the arguments are ignored and true comes back for any id.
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
        // Only field id 0 sets 0x1 and returns true, which requests a rebind; other ids return
        // false.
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
            // Clearing the flags first means a change that arrives while the included binding runs
            // leaves a fresh bit set.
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
