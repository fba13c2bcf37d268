/*
 * Fills the fields of ActivityFlashAlertsBinding by mapping the inflated tree into a 27-slot array
 * and casting each slot into the matching constructor argument. In the static tables, ids take
 * slots 3 to 26 and the root takes slot 0. Slot 1 is the container whose include of layout_ad_view
 * yields the nested binding in slot 2. The layout declares no variables, so the dirty flags only
 * forward invalidation, lifecycle and execution to that nested binding.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.ralnezo.calleridspeaker.R;

public class ActivityFlashAlertsBindingImpl extends ActivityFlashAlertsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 27 must equal the slot count passed to mapBindings. setIncludes on slot 1
        // places the layout_ad_view binding in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(1, 
            new String[] {"layout_ad_view"},
            new int[] {2},
            new int[] {R.layout.layout_ad_view});
        // Slots 0 and 1 have no id entry here. mapBindings finds those views by their tags, which
        // the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollViewFlashActivity, 3);
        sViewsWithIds.put(R.id.sw_flash_alert, 4);
        sViewsWithIds.put(R.id.sw_flash_call, 5);
        sViewsWithIds.put(R.id.sw_flash_SMS, 6);
        sViewsWithIds.put(R.id.llNotificationApps, 7);
        sViewsWithIds.put(R.id.tv_notification_apps, 8);
        sViewsWithIds.put(R.id.sw_flash_notification, 9);
        sViewsWithIds.put(R.id.rlFlashPattern, 10);
        sViewsWithIds.put(R.id.iconFlashPattern, 11);
        sViewsWithIds.put(R.id.tvFlashPatternTitle, 12);
        sViewsWithIds.put(R.id.tvFlashPattern, 13);
        sViewsWithIds.put(R.id.rlNumberOfFlash, 14);
        sViewsWithIds.put(R.id.iconSmsBlinkTimes, 15);
        sViewsWithIds.put(R.id.tvNumberOfFlashTitle, 16);
        sViewsWithIds.put(R.id.tvNumberOfFlash, 17);
        sViewsWithIds.put(R.id.rlAllowFlashInMode, 18);
        sViewsWithIds.put(R.id.iconFlashMode, 19);
        sViewsWithIds.put(R.id.tvAllowFlashInMode, 20);
        sViewsWithIds.put(R.id.tvFlashMode, 21);
        sViewsWithIds.put(R.id.sw_ScreenOn, 22);
        sViewsWithIds.put(R.id.ll_BatteryPercentage, 23);
        sViewsWithIds.put(R.id.tvBatteryPercent, 24);
        sViewsWithIds.put(R.id.sw_shake_phone, 25);
        sViewsWithIds.put(R.id.sw_PowerButton, 26);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public ActivityFlashAlertsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the slot array that the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityFlashAlertsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields, and its only index, 0, is included. Each cast
        // index follows sViewsWithIds: for example, bindings[19] is iconFlashMode and bindings[26]
        // is swPowerButton.
        super(bindingComponent, root, 1
            , (ImageView) bindings[19]
            , (ImageView) bindings[11]
            , (ImageView) bindings[15]
            , (LayoutAdViewBinding) bindings[2]
            , (LinearLayout) bindings[23]
            , (LinearLayout) bindings[7]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[10]
            , (RelativeLayout) bindings[14]
            , (ScrollView) bindings[3]
            , (SwitchCompat) bindings[4]
            , (SwitchCompat) bindings[5]
            , (SwitchCompat) bindings[9]
            , (SwitchCompat) bindings[6]
            , (SwitchCompat) bindings[26]
            , (SwitchCompat) bindings[22]
            , (SwitchCompat) bindings[25]
            , (TextView) bindings[20]
            , (TextView) bindings[24]
            , (TextView) bindings[21]
            , (TextView) bindings[13]
            , (TextView) bindings[12]
            , (AppCompatTextView) bindings[8]
            , (TextView) bindings[17]
            , (TextView) bindings[16]
            );
        // Links included as a child, so its rebind requests go through this binding.
        setContainedBinding(this.included);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view can return it
        // rather than map the tree again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns bit 0x2, the flag with no variable behind it, instead of OR-ing it in.
                // Any 0x1 bit is dropped, but the flags stay nonzero.
                mDirtyFlags = 0x2L;
        }
        // The nested binding keeps its own flags, so it must be invalidated separately.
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
        // A pending change in included counts as pending here even when this binding's flags are
        // zero.
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids exist for this layout, so nothing is stored and true is returned for any
        // id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // included gets the same owner, which keeps any lifecycle-aware observation there in step
        // with this screen.
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Index 0 is the only observed field; any other index reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncluded((com.ralnezo.calleridspeaker.databinding.LayoutAdViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncluded(com.ralnezo.calleridspeaker.databinding.LayoutAdViewBinding Included, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 sets bit 0x1 and returns true. Any other field id leaves the flags
            // untouched.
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
            // The flags are cleared before the nested pass, so a change that arrives during it
            // sets a fresh bit instead of being lost.
            mDirtyFlags = 0;
        }
        // This layout binds no expressions of its own; the pass only runs included's pending
        // bindings.
        executeBindingsOn(included);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): included
        flag 1 (0x2L): null
    flag mapping end*/
}
