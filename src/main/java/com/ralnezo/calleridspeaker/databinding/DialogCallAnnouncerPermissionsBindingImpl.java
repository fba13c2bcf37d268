/*
 * Binds the call-announcer permissions dialog to its typed view fields. A static table maps
 * twenty-five view ids to the slots 1 to 25 of a twenty-six-slot array, and mapBindings fills that
 * array from the inflated tree. The private constructor passes all twenty-six slots, including the
 * NestedScrollView root in slot 0, to the superclass in its parameter order. With no variables or
 * observed fields, the constructor and invalidateAll set one dirty flag and request a rebind, and
 * executeBindings only clears it.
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
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogCallAnnouncerPermissionsBindingImpl extends DialogCallAnnouncerPermissionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 25 follow the layout order of the mapped views, and slot 0 is kept for the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivCallScreeningIcon, 1);
        sViewsWithIds.put(R.id.tvPermissionReqMsg, 2);
        sViewsWithIds.put(R.id.clPermission, 3);
        sViewsWithIds.put(R.id.imageView3, 4);
        sViewsWithIds.put(R.id.tvPhone, 5);
        sViewsWithIds.put(R.id.textView6, 6);
        sViewsWithIds.put(R.id.ctvPhone, 7);
        sViewsWithIds.put(R.id.imageView5, 8);
        sViewsWithIds.put(R.id.tvContacts, 9);
        sViewsWithIds.put(R.id.textView10, 10);
        sViewsWithIds.put(R.id.ctvContacts, 11);
        sViewsWithIds.put(R.id.imageViewCallLog, 12);
        sViewsWithIds.put(R.id.tvCallLog, 13);
        sViewsWithIds.put(R.id.tvCallLogSubtitle, 14);
        sViewsWithIds.put(R.id.ctvCallLog, 15);
        sViewsWithIds.put(R.id.groupCallLogPermission, 16);
        sViewsWithIds.put(R.id.clCallScreening, 17);
        sViewsWithIds.put(R.id.imageView6, 18);
        sViewsWithIds.put(R.id.tvCallScreening, 19);
        sViewsWithIds.put(R.id.appCompatTextView2, 20);
        sViewsWithIds.put(R.id.ctvCallScreening, 21);
        sViewsWithIds.put(R.id.btnCallScreeningPermission, 22);
        // Slot 23 holds the view with id btnLaterCallPermission; the constructor passes it to the
        // btnLater field.
        sViewsWithIds.put(R.id.btnLaterCallPermission, 23);
        sViewsWithIds.put(R.id.btnGivePermission, 24);
        sViewsWithIds.put(R.id.btnClose, 25);
    }

    public DialogCallAnnouncerPermissionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 26 covers the reserved root slot plus the highest mapped slot, 25; a new id at
        // slot 26 needs this raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private DialogCallAnnouncerPermissionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass's alphabetical parameter order, not slot order. For
        // example, appCompatTextView2 comes first from bindings[20], and bindings[0] goes in as
        // scrollViewCallPermission.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[20]
            , (MaterialButton) bindings[22]
            , (MaterialButton) bindings[25]
            , (MaterialButton) bindings[24]
            , (MaterialButton) bindings[23]
            , (ConstraintLayout) bindings[17]
            , (ConstraintLayout) bindings[3]
            , (CheckedTextView) bindings[15]
            , (CheckedTextView) bindings[21]
            , (CheckedTextView) bindings[11]
            , (CheckedTextView) bindings[7]
            , (Group) bindings[16]
            , (ImageView) bindings[4]
            , (ImageView) bindings[8]
            , (ImageView) bindings[18]
            , (ImageView) bindings[12]
            , (ImageView) bindings[1]
            , (NestedScrollView) bindings[0]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[14]
            , (AppCompatTextView) bindings[19]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[5]
            );
        // The root is cleared through the inherited field because this class keeps no separate
        // reference to it.
        this.scrollViewCallPermission.setTag(null);
        setRootTag(root);
        // This runs after the field initializer and replaces the all-ones value with a single flag
        // before the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock makes this write consistent with reads and clears of the flags on other
                // threads.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This returns true from construction or invalidateAll until executeBindings has
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The class holds no variable fields, so no id is stored; the method still returns true
        // for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are watched (the local field count is 0), so the method never requests a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no binding expressions, so this step only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then leaves only 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
