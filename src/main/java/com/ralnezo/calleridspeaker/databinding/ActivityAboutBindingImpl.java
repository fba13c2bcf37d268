/*
 * Maps the activity_about view tree into the parent binding's fields and keeps dirty flags that
 * decide when the included ad binding is rebound. Ten slots are used: slot 0 is the root
 * LinearLayout, slot 1 the included binding, and slots 2 to 9 the views with ids. mapBindings
 * fills an array of that size, and the private constructor casts each slot into its parent
 * parameter. No expressions are bound here, so executeBindings only clears the flags and rebinds
 * the child.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityAboutBindingImpl extends ActivityAboutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The include sits directly under the root at slot 0, and its binding is stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"layout_ad_view"},
            new int[] {1},
            new int[] {com.ralnezo.calleridspeaker.R.layout.layout_ad_view});
        sViewsWithIds = new SparseIntArray();
        // This table maps each id to a slot; for example, toolBarAbout at 2 arrives as bindings[2]
        // in the constructor. Every slot number must stay below 10.
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.toolBarAbout, 2);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.scrollViewAboutActivity, 3);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvAppVersion, 4);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvCheckForUpdate, 5);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvMoreApps, 6);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvPrivacyPolicy, 7);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvTermsOfUse, 8);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvIconCredits, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's sorted parameter list, not slot order, so tvIconCredits at
        // slot 9 comes before tvMoreApps at slot 6. The 1 is the local field count for the
        // included binding.
        super(bindingComponent, root, 1
            , (com.ralnezo.calleridspeaker.databinding.LayoutAdViewBinding) bindings[1]
            , (android.widget.ScrollView) bindings[3]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // This relies on this.included having just been set by super, so it must stay after that
        // call.
        setContainedBinding(this.included);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // The field initializer left every flag bit set; this call replaces them with 0x2 and
        // requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Work still pending in the included binding counts as pending here too.
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variable is stored, and any id returns true.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncluded((com.ralnezo.calleridspeaker.databinding.LayoutAdViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncluded(com.ralnezo.calleridspeaker.databinding.LayoutAdViewBinding Included, int fieldId) {
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                            // A change to field 0 of the included binding sets bit 0x1. Other
                            // field ids return false and leave the flags unchanged.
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
            // The flags are cleared before the child rebinds, so a change arriving during that
            // rebind sets a fresh bit.
            mDirtyFlags = 0;
        }
        executeBindingsOn(included);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
