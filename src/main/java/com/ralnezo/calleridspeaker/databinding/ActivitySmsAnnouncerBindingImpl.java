/*
 * Binds the SMS announcer layout, which has no variables, to the typed fields of its superclass.
 * The public constructor has mapBindings fill the slot array from the include and id tables. The
 * private constructor casts the slots into superclass fields by position, links the included ad
 * binding and triggers the first bind. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each also act on that included binding.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ralnezo.calleridspeaker.R;

/**
 * Maps activity_sms_announcer into 20 slots: slot 0 is the root LinearLayout, slot 1 the included ad layout and
 * slots 2 to 19 the views with ids, in layout order.
 */
public class ActivitySmsAnnouncerBindingImpl extends ActivitySmsAnnouncerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include is declared inside the slot 0 view and lands in slot 1, so the views with
        // ids start at slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(0, 
            new String[] {"layout_ad_view"},
            new int[] {1},
            new int[] {R.layout.layout_ad_view});
        sViewsWithIds = new SparseIntArray();
        // Each index in this table must match the index cast in the private constructor.
        sViewsWithIds.put(R.id.swSMSAnnounce, 2);
        sViewsWithIds.put(R.id.llSMSContainer, 3);
        sViewsWithIds.put(R.id.rlInitialDelaySms, 4);
        sViewsWithIds.put(R.id.tvInitialDelay, 5);
        sViewsWithIds.put(R.id.rlAnnounceHowManyTimes, 6);
        sViewsWithIds.put(R.id.tvAnnounceHowMany, 7);
        sViewsWithIds.put(R.id.rlReadSmsContent, 8);
        sViewsWithIds.put(R.id.cbReadSMSContent, 9);
        sViewsWithIds.put(R.id.rlSmsAnnounceUnknown, 10);
        sViewsWithIds.put(R.id.swAnnounceUnknownNumber, 11);
        sViewsWithIds.put(R.id.rlCustomizeUnknownNumber, 12);
        sViewsWithIds.put(R.id.tvCustomizeUnknownNumber, 13);
        sViewsWithIds.put(R.id.rlSmsAnnounceNameOnly, 14);
        sViewsWithIds.put(R.id.swAnnounceNameOnly, 15);
        sViewsWithIds.put(R.id.rlTextBefore, 16);
        sViewsWithIds.put(R.id.tvTextBefore, 17);
        sViewsWithIds.put(R.id.rlTextAfter, 18);
        sViewsWithIds.put(R.id.tvTextAfter, 19);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivitySmsAnnouncerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns an array of the given size, 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivitySmsAnnouncerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: bindings[9] goes to
        // cbReadSMSContent, bindings[1] to included, bindings[3] to llSMSContainer, and
        // bindings[2] to swSMSAnnounce near the end.
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[9]
            , (LayoutAdViewBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[16]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[15]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[11]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            );
        // Makes this binding the container of the ad binding, so its rebind requests pass through
        // here.
        setContainedBinding(this.included);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings read from the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 0x2 and schedules the first bind for this binding and the included one.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so a pending 0x1 is replaced by the flag 1 that covers
                // everything.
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
        // Pending work in the ad layout counts too, even when this binding's own flags are 0.
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables, both arguments are ignored and true is returned for every id.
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
        // For example, with flags at 0 and field id 0, the flags become 0x1 and true requests a
        // rebind; any other field id returns false.
        switch (fieldId) {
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
            // Cleared before forwarding, so a change during executeBindingsOn leaves a new bit for
            // the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(included);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): included
        flag 1 (0x2L): null
    flag mapping end*/
}
