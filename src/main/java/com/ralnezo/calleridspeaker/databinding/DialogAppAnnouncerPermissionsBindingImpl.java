/*
 * Binds the app-announcer permissions dialog to its typed view fields. A static table gives
 * fifteen view ids their slots in a sixteen-slot array, and mapBindings fills that array from the
 * inflated tree. The private constructor passes every slot, including slot 0, the NestedScrollView
 * root, to the superclass. No variables or observed fields exist, so invalidateAll and the
 * constructor set one dirty flag and request a rebind, and executeBindings only clears it.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogAppAnnouncerPermissionsBindingImpl extends DialogAppAnnouncerPermissionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run 1 to 15 in layout order. Slot 0 is reserved for the root, so the table
        // never uses it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivCallScreeningIcon, 1);
        sViewsWithIds.put(R.id.tvPermissionReqMsg, 2);
        sViewsWithIds.put(R.id.clPermission, 3);
        sViewsWithIds.put(R.id.imageView3, 4);
        sViewsWithIds.put(R.id.textView5, 5);
        sViewsWithIds.put(R.id.textView6, 6);
        sViewsWithIds.put(R.id.ctvContact, 7);
        sViewsWithIds.put(R.id.clNotification, 8);
        sViewsWithIds.put(R.id.imageView6, 9);
        sViewsWithIds.put(R.id.appCompatTextView, 10);
        sViewsWithIds.put(R.id.appCompatTextView2, 11);
        sViewsWithIds.put(R.id.ctvNotification, 12);
        sViewsWithIds.put(R.id.btnGivePermission, 13);
        sViewsWithIds.put(R.id.btnNotificationAccess, 14);
        sViewsWithIds.put(R.id.btnClose, 15);
    }

    public DialogAppAnnouncerPermissionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 16 is the reserved root slot plus the highest mapped slot, 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DialogAppAnnouncerPermissionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views are passed in the superclass's alphabetical parameter order. For example, the
        // first argument, appCompatTextView, is read from bindings[10], and the root, bindings[0],
        // goes in as scrollViewCallPermission.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[11]
            , (MaterialButton) bindings[15]
            , (MaterialButton) bindings[13]
            , (MaterialButton) bindings[14]
            , (ConstraintLayout) bindings[8]
            , (ConstraintLayout) bindings[3]
            , (CheckedTextView) bindings[7]
            , (CheckedTextView) bindings[12]
            , (ImageView) bindings[4]
            , (ImageView) bindings[9]
            , (ImageView) bindings[1]
            , (NestedScrollView) bindings[0]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[2]
            );
        // The root reaches this class only through the inherited field, so its tag is cleared
        // through that field once mapping is done.
        this.scrollViewCallPermission.setTag(null);
        setRootTag(root);
        // This runs after mDirtyFlags was initialised to all ones, and it leaves a single flag set
        // for the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the flag under the lock keeps it consistent with hasPendingBindings and
                // executeBindings on other threads.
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
        // No variable fields exist here, so the method accepts any variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is watched, so the method never asks for a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding step, and afterwards hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts fully dirty; the constructor's invalidateAll then narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
