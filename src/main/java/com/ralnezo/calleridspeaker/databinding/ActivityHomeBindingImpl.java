/*
 * Builds and maintains the binding for activity_home. The static block describes the tree as 48
 * slots: slot 0 holds a LinearLayout and slot 1 a LinearLayoutCompat, both without ids. Slot 1
 * includes layout_ad_view, whose binding goes to slot 2. Slots 3 to 47 hold views found by id. The
 * public constructor has mapBindings fill an Object[48]; the private constructor casts each slot
 * into its superclass field, registers the included binding and schedules a first bind. After
 * that, mDirtyFlags, guarded by this, records pending work: invalidateAll and a full change in the
 * included binding set bits, and executeBindings clears them and runs only the included layout's
 * bindings.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralnezo.calleridspeaker.R;

public class ActivityHomeBindingImpl extends ActivityHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 48 must equal the count passed to mapBindings. setIncludes(1, ...) says the
        // view in slot 1 contains an include of layout_ad_view, and that include's binding lands
        // in slot 2, which the private constructor casts to LayoutAdViewBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(48);
        sIncludes.setIncludes(1, 
            new String[] {"layout_ad_view"},
            new int[] {2},
            new int[] {R.layout.layout_ad_view});
        // Maps each resource id to the slot where mapBindings puts the view carrying that id.
        // These slots must match the indices read in the private constructor. For example,
        // R.id.btnLater maps to 8, bindings[8] is cast to MaterialButton, and it becomes btnLater.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topAppBar, 3);
        sViewsWithIds.put(R.id.tvNotifications, 4);
        sViewsWithIds.put(R.id.tvDNDStatus, 5);
        sViewsWithIds.put(R.id.clCallScreeningCard, 6);
        sViewsWithIds.put(R.id.textView2, 7);
        sViewsWithIds.put(R.id.btnLater, 8);
        sViewsWithIds.put(R.id.btnSetDefaultHome, 9);
        sViewsWithIds.put(R.id.clCallerId, 10);
        sViewsWithIds.put(R.id.icCallerId, 11);
        sViewsWithIds.put(R.id.tvCallerId, 12);
        sViewsWithIds.put(R.id.swCallerID, 13);
        sViewsWithIds.put(R.id.clFlashlightAlerts, 14);
        sViewsWithIds.put(R.id.icFlashAlerts, 15);
        sViewsWithIds.put(R.id.tvFlashAlerts, 16);
        sViewsWithIds.put(R.id.swFlashAlerts, 17);
        sViewsWithIds.put(R.id.clCallBlocker, 18);
        sViewsWithIds.put(R.id.ivCallBlocker, 19);
        sViewsWithIds.put(R.id.swCallBlocker, 20);
        sViewsWithIds.put(R.id.clNightLamp, 21);
        sViewsWithIds.put(R.id.icNightLamp, 22);
        sViewsWithIds.put(R.id.tvNightLamp, 23);
        sViewsWithIds.put(R.id.swNightLamp, 24);
        sViewsWithIds.put(R.id.clCallAnnouncer, 25);
        sViewsWithIds.put(R.id.icCallHome, 26);
        sViewsWithIds.put(R.id.tvCall, 27);
        sViewsWithIds.put(R.id.swCallAnnouncer, 28);
        sViewsWithIds.put(R.id.clSmsAnnouncer, 29);
        sViewsWithIds.put(R.id.icSmsHome, 30);
        sViewsWithIds.put(R.id.tvSms, 31);
        sViewsWithIds.put(R.id.swSMSAnnouncer, 32);
        sViewsWithIds.put(R.id.clWhatsAppAnnouncer, 33);
        sViewsWithIds.put(R.id.ivWhatsApp, 34);
        sViewsWithIds.put(R.id.swWhatsAppAnnouncer, 35);
        sViewsWithIds.put(R.id.clBatteryAnnouncer, 36);
        sViewsWithIds.put(R.id.icBattery, 37);
        sViewsWithIds.put(R.id.tvBatteryAndCharger, 38);
        sViewsWithIds.put(R.id.swBatteryAnnouncer, 39);
        sViewsWithIds.put(R.id.clAnnounceSettings, 40);
        sViewsWithIds.put(R.id.icVoice, 41);
        sViewsWithIds.put(R.id.tvAnnounceSettings, 42);
        sViewsWithIds.put(R.id.clCustomizeContacts, 43);
        sViewsWithIds.put(R.id.iconManageContact, 44);
        sViewsWithIds.put(R.id.tvManageContact, 45);
        sViewsWithIds.put(R.id.clDoNotDisturb, 46);
        sViewsWithIds.put(R.id.iconDnd, 47);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayoutCompat mboundView1;

    /**
     * Walks root once to produce the 48-slot array that the private constructor then consumes.
     */
    public ActivityHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves local field id 0 for the included binding, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (MaterialButton) bindings[8]
            , (MaterialButton) bindings[9]
            , (ConstraintLayout) bindings[40]
            , (ConstraintLayout) bindings[36]
            , (ConstraintLayout) bindings[25]
            , (ConstraintLayout) bindings[18]
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[10]
            , (ConstraintLayout) bindings[43]
            , (ConstraintLayout) bindings[46]
            , (ConstraintLayout) bindings[14]
            , (ConstraintLayout) bindings[21]
            , (ConstraintLayout) bindings[29]
            , (ConstraintLayout) bindings[33]
            , (ImageView) bindings[37]
            , (ImageView) bindings[26]
            , (ImageView) bindings[11]
            , (ImageView) bindings[15]
            , (ImageView) bindings[22]
            , (ImageView) bindings[30]
            , (ImageView) bindings[41]
            , (ImageView) bindings[47]
            , (ImageView) bindings[44]
            , (LayoutAdViewBinding) bindings[2]
            , (ImageView) bindings[19]
            , (ImageView) bindings[34]
            , (SwitchMaterial) bindings[39]
            , (SwitchMaterial) bindings[28]
            , (SwitchMaterial) bindings[20]
            , (SwitchMaterial) bindings[13]
            , (SwitchMaterial) bindings[17]
            , (SwitchMaterial) bindings[24]
            , (SwitchMaterial) bindings[32]
            , (SwitchMaterial) bindings[35]
            , (TextView) bindings[7]
            , (MaterialToolbar) bindings[3]
            , (TextView) bindings[42]
            , (TextView) bindings[38]
            , (TextView) bindings[27]
            , (TextView) bindings[12]
            , (AppCompatTextView) bindings[5]
            , (TextView) bindings[16]
            , (TextView) bindings[45]
            , (TextView) bindings[23]
            , (TextView) bindings[4]
            , (TextView) bindings[31]
            );
        // Makes the included binding route its rebind requests through this binding, so both are
        // executed together.
        setContainedBinding(this.included);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Slots 0 and 1 have no ids and are found by their tags during mapBindings. Once found,
        // the tag has served its purpose and is cleared.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayoutCompat) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on root, so a later lookup from that view returns this instance.
        setRootTag(root);
        // This call runs last so that every field, including included, is assigned before a bind
        // can be requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The assignment overwrites rather than ORs, leaving only bit 0x2 (flag 1 in the mapping
        // at the end). Before this first call, the field initializer's all-ones value is what
        // stands.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too. This binding's executeBindings only runs the child, so the
        // child's views would otherwise not refresh.
        included.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The result is pending while any local bit is set, for example 0x2 right after
        // invalidateAll, or while the included layout still has work. It is false only when both
        // are clear.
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
        // No variable is kept. The value is ignored and true comes back for every variableId, null
        // included.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner on to the included binding, so anything it observes follows the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is handled. Any other id returns false, and no
        // rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeIncluded((LayoutAdViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncluded(LayoutAdViewBinding Included, int fieldId) {
        // 0 means every property of the included binding changed
        if (fieldId == 0) {
            // Sets bit 0x1 without touching 0x2, so flags of 0x2 after invalidateAll become 0x3.
            // Returning true tells the caller a rebind is needed. Any other fieldId returns false
            // and leaves the flags unchanged.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // All flags are cleared under the lock before the nested work runs. A change that arrives
        // during that work sets a fresh bit instead of being wiped out.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The only binding work is the included layout's own pending bindings.
        executeBindingsOn(included);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): included
        flag 1 (0x2L): null
    flag mapping end*/
}
