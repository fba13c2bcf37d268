/*
 * Maps the inflated activity_help tree into 14 slots and casts them into the fields of
 * ActivityHelpBinding. Here the include of layout_ad_view sits directly on the root in slot 0, and
 * its binding lands in slot 1. Ids fill slots 2 to 13. With no layout variables, the dirty flags
 * only drive the forwarding of invalidation, lifecycle and execution to the nested binding.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

public class ActivityHelpBindingImpl extends ActivityHelpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 14 matches the slot count given to mapBindings. The include is declared on slot
        // 0, the root itself, not on a separate container.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"layout_ad_view"},
            new int[] {1},
            new int[] {R.layout.layout_ad_view});
        // The slot numbers do not follow question order: ll_que5 and tvAns5 take slots 5 and 6,
        // between the first and second questions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollViewHelpActivity, 2);
        sViewsWithIds.put(R.id.ll_que1, 3);
        sViewsWithIds.put(R.id.tvAns1, 4);
        sViewsWithIds.put(R.id.ll_que5, 5);
        sViewsWithIds.put(R.id.tvAns5, 6);
        sViewsWithIds.put(R.id.ll_que2, 7);
        sViewsWithIds.put(R.id.tvAns2, 8);
        sViewsWithIds.put(R.id.ll_que3, 9);
        sViewsWithIds.put(R.id.tvAns3, 10);
        sViewsWithIds.put(R.id.ll_que4, 11);
        sViewsWithIds.put(R.id.tvAns4, 12);
        sViewsWithIds.put(R.id.btn_help_contact_us, 13);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityHelpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityHelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts reorder slots into parameter order: for example, llQue2 gets bindings[7] and
        // llQue5 gets bindings[5]. 1 is the single observed field, included.
        super(bindingComponent, root, 1
            , (MaterialButton) bindings[13]
            , (LayoutAdViewBinding) bindings[1]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[5]
            , (ScrollView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (TextView) bindings[6]
            );
        // Makes included a child of this binding, so its rebind requests are routed here.
        setContainedBinding(this.included);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding, so a later bind on the same view returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with bit 0x2, which forces a full pass without a variable
                // behind it.
                mDirtyFlags = 0x2L;
        }
        // included is invalidated separately because it keeps its own flags.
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
        // A pending change in included counts as pending here even when this binding's flags are
        // zero.
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables: true comes back for any id, and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // included gets the same owner, so any lifecycle-aware observation there follows this
        // screen.
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only index 0, included, is observed; other indexes report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncluded((com.ralnezo.calleridspeaker.databinding.LayoutAdViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncluded(com.ralnezo.calleridspeaker.databinding.LayoutAdViewBinding Included, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets bit 0x1 and reports a change; other field ids are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the nested pass, so changes during it set new bits.
            mDirtyFlags = 0;
        }
        // Nothing of this layout's own is bound; only included's pending bindings run.
        executeBindingsOn(included);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): included
        flag 1 (0x2L): null
    flag mapping end*/
}
