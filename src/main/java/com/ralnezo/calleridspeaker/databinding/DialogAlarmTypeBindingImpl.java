/*
 * Turns an inflated dialog_alarm_type tree into a binding. mapBindings fills a 14-slot array, with
 * the root at slot 0 and each view at the slot sViewsWithIds gives its id, and the private
 * constructor casts slots 1 to 13 into the base fields. For example, R.id.btnPlay maps to 2, so
 * bindings[2] is cast to MaterialButton and becomes btnPlay. mDirtyFlags is the only mutable
 * state: invalidateAll sets it and requests a rebind, and executeBindings clears it.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.ralnezo.calleridspeaker.R;

/**
 * Binding with no variables: views are found once by id, and executeBindings has nothing to push.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogAlarmTypeBindingImpl extends DialogAlarmTypeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slots here and the casts in the private constructor must agree one for one. Adding a
        // view needs a new id entry, a larger array length and a new cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnCancel, 1);
        sViewsWithIds.put(R.id.btnPlay, 2);
        sViewsWithIds.put(R.id.btnSave, 3);
        sViewsWithIds.put(R.id.cv_announcement, 4);
        sViewsWithIds.put(R.id.cv_ringtone, 5);
        sViewsWithIds.put(R.id.etAnnouncementText, 6);
        sViewsWithIds.put(R.id.tilAlarmDuration, 7);
        sViewsWithIds.put(R.id.tilAnnouncementText, 8);
        sViewsWithIds.put(R.id.tilRepeatTimes, 9);
        sViewsWithIds.put(R.id.tilRingtone, 10);
        sViewsWithIds.put(R.id.tv_alarm_duration, 11);
        sViewsWithIds.put(R.id.tv_repeat_times, 12);
        sViewsWithIds.put(R.id.tv_select_tone, 13);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public DialogAlarmTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is one root slot plus the 13 mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogAlarmTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[1]
            , (MaterialButton) bindings[2]
            , (MaterialButton) bindings[3]
            , (MaterialCardView) bindings[4]
            , (MaterialCardView) bindings[5]
            , (TextInputEditText) bindings[6]
            , (TextInputLayout) bindings[7]
            , (TextInputLayout) bindings[8]
            , (TextInputLayout) bindings[9]
            , (TextInputLayout) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            );
        // The root's tag, used by mapBindings to find it, is cleared. setRootTag then ties this
        // binding to the root view for later lookup.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, which does nothing but reset
        // mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the single bit in use, and any nonzero value makes hasPendingBindings
                // return true.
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
        // Nothing is stored, and true is returned for every variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the super call passes 0), so no change can require
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, since no view here takes a bound value.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set, so a fresh binding reports pending bindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
