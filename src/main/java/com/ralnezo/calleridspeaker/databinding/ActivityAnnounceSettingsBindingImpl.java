/*
 * Maps the activity_announce_settings view tree into the parent binding's fields and tracks dirty
 * flags so the included ad binding is rebound when needed. Views are placed in 33 slots: slot 0 is
 * the root LinearLayout, slot 1 an inner LinearLayout hosting the include, slot 2 the included
 * binding, and slots 3 to 32 the views with ids. mapBindings fills a 33-element array from these
 * tables, and the private constructor casts each slot into the matching parent parameter. No
 * expressions are bound here; the flag handling only decides when to clear state and rebind the
 * child.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityAnnounceSettingsBindingImpl extends ActivityAnnounceSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(33);
        // Unlike the about layout, the include is registered under slot 1 rather than the root,
        // and its binding lands in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"layout_ad_view"},
            new int[] {2},
            new int[] {com.ralnezo.calleridspeaker.R.layout.layout_ad_view});
        sViewsWithIds = new SparseIntArray();
        // In this table, rlAnnounceMode at 4 is followed by iconAnnounceMode at 5,
        // tvAnnounceModeTitle at 6 and tvAnnounceModeSubtitle at 7. Every id must map to a slot
        // below 33.
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.scrollViewVoiceActivity, 3);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.rlAnnounceMode, 4);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.iconAnnounceMode, 5);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvAnnounceModeTitle, 6);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvAnnounceModeSubtitle, 7);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.rlAnnounceVolume, 8);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.iconAnnounceVolume, 9);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvAnnounceVolumeTitle, 10);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvAnnounceVolumeSubtitle, 11);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.rlAnnounceSpeed, 12);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.iconAnnounceSpeed, 13);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvAnnounceSpeedTitle, 14);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvAnnounceSpeedSubtitle, 15);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.rlGestures, 16);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.iconGesture, 17);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvGestureTitle, 18);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvGestureSubtitle, 19);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.ttsSettings, 20);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.btnWhatIsTts, 21);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.rlTtsEngines, 22);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.iconTtsEngines, 23);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvTtsEnginesTitle, 24);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvTtsEnginesSubtitle, 25);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.rlTtsLanguage, 26);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.iconSpeakLanguage, 27);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvTtsLanguageTitle, 28);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvTtsLanguageSubtitle, 29);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.btnTTSSettings, 30);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.tvTestingText, 31);
        sViewsWithIds.put(com.ralnezo.calleridspeaker.R.id.btnTestAnnouncement, 32);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * This is the inner container that holds the include. Like the root, it has no field in the
     * parent class and is kept only here.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityAnnounceSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array handed on has 33 elements, the same count as sIncludes, so every slot number
        // in both tables must be below 33.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ActivityAnnounceSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's sorted parameter list, not slot order. The first is
        // bindings[30] for btnTTSSettings and the second is bindings[32] for btnTestAnnouncement.
        // The 1 is the local field count covering the included binding.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[30]
            , (android.widget.Button) bindings[32]
            , (com.google.android.material.button.MaterialButton) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (com.ralnezo.calleridspeaker.databinding.LayoutAdViewBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            );
        // This needs this.included, which super has just set, and ties the child's rebinding to
        // this binding.
        setContainedBinding(this.included);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Mapping is finished, so the tags on the two containers are cleared.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root so it can be found from that view later.
        setRootTag(root);
        // Replaces the all-ones value from the field initializer with 0x2 and requests the first
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 records a full invalidation; the child is invalidated as well so both
                // sides rebind.
                mDirtyFlags = 0x2L;
        }
        included.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending if this binding has any flag set or the included binding still
            // has work.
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
        // No variable is stored, and any id returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded so the included binding observes with the same lifecycle owner.
        included.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the included binding, the only observed field given the count of 1
            // passed to super.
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
                            // Field 0 of the child sets bit 0x1. Other field ids return false and
                            // leave the flags unchanged.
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
            // The flags are cleared under the lock before the child rebinds, so a change arriving
            // during that rebind sets a fresh bit.
            mDirtyFlags = 0;
        }
        executeBindingsOn(included);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
