/*
 * Binds the announce-volume dialog layout to typed view fields. The static table gives fifteen
 * view ids the slots 1 to 15 of a sixteen-slot array. mapBindings fills that array from the
 * inflated tree, and the private constructor hands the typed views to the superclass while keeping
 * slot 0, the ConstraintLayout root. The class holds no variables and watches no fields, so its
 * dirty-flag cycle is minimal: construction and invalidateAll set one flag and request a rebind,
 * and executeBindings only clears that flag.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;
import com.ralnezo.calleridspeaker.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogAnnounceVolumeBindingImpl extends DialogAnnounceVolumeBinding  {

    /**
     * Stays null because the layout includes no other binding layouts; mapBindings receives it as
     * is.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which
        // is why the array has 16 slots for 15 ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvDialogTitle, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.btnCancel, 3);
        sViewsWithIds.put(R.id.ivCallVolume, 4);
        sViewsWithIds.put(R.id.tvCallVolume, 5);
        sViewsWithIds.put(R.id.tvCallVolumePercent, 6);
        sViewsWithIds.put(R.id.sliderCallVolume, 7);
        sViewsWithIds.put(R.id.ivSmsVolume, 8);
        sViewsWithIds.put(R.id.tvSMSVolume, 9);
        sViewsWithIds.put(R.id.tvSMSVolumePercent, 10);
        sViewsWithIds.put(R.id.sliderSMSVolume, 11);
        sViewsWithIds.put(R.id.ivWhatsAppVolume, 12);
        sViewsWithIds.put(R.id.tvWhatsAppVolume, 13);
        sViewsWithIds.put(R.id.tvWhatsAppVolumePercent, 14);
        sViewsWithIds.put(R.id.sliderWhatsAppVolume, 15);
    }
    /**
     * The root taken from slot 0; it is kept here because the superclass takes only the fifteen
     * id-mapped views.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    public DialogAnnounceVolumeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 must cover slot 0 plus the highest slot in sViewsWithIds (15); adding an id at
        // slot 16 without raising it would overflow the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DialogAnnounceVolumeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order rather than slot order. For example,
        // btnCancel comes first but is read from bindings[3]. Each cast must match the view type
        // in the layout.
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[3]
            , (View) bindings[2]
            , (ImageView) bindings[4]
            , (ImageView) bindings[8]
            , (ImageView) bindings[12]
            , (Slider) bindings[7]
            , (Slider) bindings[11]
            , (Slider) bindings[15]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it, so the tag is not mistaken for
        // binding data later.
        this.rootLayout.setTag(null);
        // Links this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // This runs after the field initializer has set mDirtyFlags to all ones, so it narrows the
        // flags to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps a flag write on one thread from racing with executeBindings clearing the
        // flags on another.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from construction or invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The class holds no variable fields, so nothing is stored. The method returns true for
        // any variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no change ever
        // triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so binding consists only of clearing the
            // pending flag.
            mDirtyFlags = 0;
        }
    }
    /**
     * The all-ones start value marks everything dirty until the constructor's invalidateAll resets
     * it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
