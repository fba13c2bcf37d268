/*
 * Builds the repeat-time binding from an inflated view, including the nested binding for the
 * dialog_buttons layout. mapBindings fills a six-slot array: slot 0 is the root, slots 1, 2, 4 and
 * 5 are the views with ids, and slot 3 is the included binding declared in sIncludes.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each act on this
 * binding and then forward to included. This keeps parent and child in step for dirty state and
 * lifecycle owner.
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
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import com.ralnezo.calleridspeaker.R;

/**
 * Binding with no variables: views are found once by id, and executeBindings has nothing to push.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogRepeatTimeBindingImpl extends DialogRepeatTimeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the six slots. For the view in slot 0 (the root), setIncludes declares one
        // include, dialog_buttons, inflated from R.layout.dialog_buttons, whose binding goes into
        // slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"dialog_buttons"}, new int[] {3}, new int[] {R.layout.dialog_buttons});
        sViewsWithIds = new SparseIntArray();
        // Slot 3 is left out here because the include fills it. The id slots are 1, 2, 4 and 5.
        sViewsWithIds.put(R.id.atvDelayBetween, 1);
        sViewsWithIds.put(R.id.atvRepeatTime, 2);
        sViewsWithIds.put(R.id.tilDelayBetween, 4);
        sViewsWithIds.put(R.id.tilRepeatTime, 5);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public DialogRepeatTimeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogRepeatTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local field count of 1, where the include-free bindings pass 0. The casts
        // follow the slots, so bindings[3] is the DialogButtonsBinding.
        super(bindingComponent, root, 1
            , (MaterialAutoCompleteTextView) bindings[1]
            , (MaterialAutoCompleteTextView) bindings[2]
            , (DialogButtonsBinding) bindings[3]
            , (TextInputLayout) bindings[4]
            , (TextInputLayout) bindings[5]
            );
        // Slot 0 is the root LinearLayout. Its plain tag is cleared, then setRootTag records this
        // binding on the root view.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x2 rather than 0x1. Any non-zero value still makes hasPendingBindings
                // return true.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child as well, so both report pending bindings until the next
        // executeBindings.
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
        // This binding's own flags are checked first. If they are clear, pending work in the child
        // still counts as pending here.
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId, whether or not the layout declares that variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same lifecycle owner as this one.
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field change marks this binding dirty; updates reach the child only through the calls
        // forwarded to it.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings in the same pass, after this binding's flags are
        // cleared.
        executeBindingsOn(included);
    }
    /**
     * All bits start set, so a fresh binding reports pending bindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
