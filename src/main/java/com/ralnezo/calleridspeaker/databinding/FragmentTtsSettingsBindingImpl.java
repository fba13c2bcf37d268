/*
 * Builds the TTS settings binding from an inflated view. mapBindings fills nine slots: the
 * LinearLayout root in slot 0 and the eight views with ids in slots 1 to 8, in the order given in
 * sViewsWithIds. There is no include, so the local field count is 0 and no call is forwarded to a
 * child. mDirtyFlags is set by invalidateAll, cleared by executeBindings and read by
 * hasPendingBindings under the object's lock.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

/** Binding with no variables; slot 0 is the LinearLayout root. */
public class FragmentTtsSettingsBindingImpl extends FragmentTtsSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot numbers must match the cast order in the private constructor; for example, slot
        // 6 is tvTextSubtitle.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnDone, 1);
        sViewsWithIds.put(R.id.btnTestAnnouncement, 2);
        sViewsWithIds.put(R.id.rlText, 3);
        sViewsWithIds.put(R.id.rlTtsEngines, 4);
        sViewsWithIds.put(R.id.rlTtsLanguage, 5);
        sViewsWithIds.put(R.id.tvTextSubtitle, 6);
        sViewsWithIds.put(R.id.tvTtsEnginesSubtitle, 7);
        sViewsWithIds.put(R.id.tvTtsLanguageSubtitle, 8);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public FragmentTtsSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the root plus the eight id slots; adding a view means raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentTtsSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[1]
            , (MaterialButton) bindings[2]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            );
        // Clears the root's plain tag, then setRootTag stores this binding on the root view.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-bits initial value with 0x1 and schedules a rebind.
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
            // True from construction until executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variableId; the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field change marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags; no expressions are bound to the views.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set, so the binding reads as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
