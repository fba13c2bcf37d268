/*
 * Maps the inflated activity_battery tree into 21 slots and hands them to the parent constructor.
 * Slot 0 is the root LinearLayout, slot 1 the LinearLayout that hosts the include, slot 2 the ad
 * binding, and slots 3 to 20 the views with ids. The layout declares no variables, so all binding
 * work is forwarded to the included ad binding. In mDirtyFlags, bit 0x1 marks a change reported by
 * that binding and bit 0x2 a full invalidation, and executeBindings clears both.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.google.android.material.button.MaterialButton;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ralnezo.calleridspeaker.R;

public class ActivityBatteryBindingImpl extends ActivityBatteryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the view that carries the include tag, gets one include: layout_ad_view, whose
        // binding is stored in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(1, 
            new String[] {"layout_ad_view"},
            new int[] {2},
            new int[] {R.layout.layout_ad_view});
        sViewsWithIds = new SparseIntArray();
        // mapBindings stores the view with each id at the mapped index. For example, R.id.btnPlay
        // lands in bindings[3], which the private constructor casts to MaterialButton.
        sViewsWithIds.put(R.id.btnPlay, 3);
        sViewsWithIds.put(R.id.llAlarmType, 4);
        sViewsWithIds.put(R.id.rl_alarm_type, 5);
        sViewsWithIds.put(R.id.rl_announce_how_many_times_battery, 6);
        sViewsWithIds.put(R.id.rl_battery_charger_plug, 7);
        sViewsWithIds.put(R.id.rl_battery_level_alert, 8);
        sViewsWithIds.put(R.id.rl_battery_low_level_alert, 9);
        sViewsWithIds.put(R.id.rl_full_charge_alarm, 10);
        sViewsWithIds.put(R.id.sw_battery_and_charge_alert, 11);
        sViewsWithIds.put(R.id.sw_battery_level, 12);
        sViewsWithIds.put(R.id.sw_battery_low_alert, 13);
        // The view with id sw_battery_charger_plug fills slot 14, which becomes swChargerAlert.
        sViewsWithIds.put(R.id.sw_battery_charger_plug, 14);
        sViewsWithIds.put(R.id.sw_full_charge, 15);
        sViewsWithIds.put(R.id.tvAlarmType, 16);
        sViewsWithIds.put(R.id.tvAnnounceHowMany, 17);
        sViewsWithIds.put(R.id.tvBatterLevelSubtitle, 18);
        sViewsWithIds.put(R.id.tvBatteryLowSubtitle, 19);
        sViewsWithIds.put(R.id.tvFullChargeSubtitle, 20);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityBatteryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the 21-slot array read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityBatteryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the included binding, observed as local field 0. Each
        // cast must match the view type in the layout for that id, otherwise construction throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (MaterialButton) bindings[3]
            , (LayoutAdViewBinding) bindings[2]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[1]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[8]
            , (RelativeLayout) bindings[9]
            , (RelativeLayout) bindings[10]
            , (SwitchCompat) bindings[11]
            , (SwitchCompat) bindings[12]
            , (SwitchCompat) bindings[13]
            , (SwitchCompat) bindings[14]
            , (SwitchCompat) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            );
        // Makes this binding the container of the ad binding, so the ad binding's rebind requests
        // are routed through this one.
        setContainedBinding(this.included);
        // Clears the tag that mapBindings used to find this view. The root's tag is cleared the
        // same way below.
        this.llBatteryActivity.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil can look it up from the
        // root later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning the 0x2 bit instead of OR-ing it drops a pending 0x1, because a full
                // rebind covers that change.
                mDirtyFlags = 0x2L;
        }
        included.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending if this binding has any dirty bit or if the ad binding reports
            // pending work.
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
        // The layout has no variables, so any id is accepted, nothing is stored, and true is
        // returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so that the ad binding shares the same lifecycle owner.
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included binding. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncluded((LayoutAdViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncluded(LayoutAdViewBinding Included, int fieldId) {
        // fieldId 0 is the all-fields id. It sets bit 0x1, and returning true reports that a
        // rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the ad binding runs, so a change made during execution
            // sets fresh bits for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(included);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): included
        flag 1 (0x2L): null
    flag mapping end*/
}
