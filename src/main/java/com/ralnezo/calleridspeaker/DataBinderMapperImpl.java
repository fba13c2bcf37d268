/*
 * Maps the app's layout resource ids to generated binding classes for the data binding library. A
 * static table turns each resource id into a small local number from 1 to 26. getDataBinder
 * switches on that number, checks the root view's tag against the expected layout tag and
 * constructs the matching binding. getLayoutId goes the other way, from a tag string to a resource
 * id, through the shared LayoutIdLookup table, while convertBrIdToString reads names from
 * ContactClickListener.idToName. collectDependencies names the other mapper the library should
 * also consult.
 */
package com.ralnezo.calleridspeaker;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.calleridspeaker.databinding.ActivityAboutBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityAnnounceSettingsBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityBatteryBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityCallAnnouncerBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityCustomizeContactBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityDndBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityFlashAlertsBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityHelpBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityHomeBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityNotificationBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivitySmsAnnouncerBindingImpl;
import com.ralnezo.calleridspeaker.databinding.ActivityWhatsappAnnouncerBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogAddContactsBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogAlarmTypeBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogAnnounceVolumeBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogAppAnnouncerPermissionsBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogButtonsBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogCallAnnouncerPermissionsBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogDndAllowListBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogDownloadTtsLanguageBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogRepeatDaysBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogRepeatTimeBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogSliderSingleBindingImpl;
import com.ralnezo.calleridspeaker.databinding.DialogTtsNotFoundBindingImpl;
import com.ralnezo.calleridspeaker.databinding.FragmentTtsSettingsBindingImpl;
import com.ralnezo.calleridspeaker.databinding.LayoutAdViewBindingImpl;

import java.util.ArrayList;
import java.util.List;

import binding.ContactClickListener;
import binding.LayoutIdLookup;

/**
 * Holds no instance state; every method reads only static tables, so results depend solely on the
 * arguments.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids run from 1 to 26 with no gaps. 0 is left unused because SparseIntArray.get returns
     * 0 for a missing key, and getDataBinder reads that as an unknown layout.
     */
    private static final int LAYOUT_ACTIVITYABOUT = 1;
    private static final int LAYOUT_ACTIVITYANNOUNCESETTINGS = 2;
    private static final int LAYOUT_ACTIVITYBATTERY = 3;
    private static final int LAYOUT_ACTIVITYCALLANNOUNCER = 4;
    private static final int LAYOUT_ACTIVITYCUSTOMIZECONTACT = 5;
    private static final int LAYOUT_ACTIVITYDND = 6;
    private static final int LAYOUT_ACTIVITYFLASHALERTS = 7;
    private static final int LAYOUT_ACTIVITYHELP = 8;
    private static final int LAYOUT_ACTIVITYHOME = 9;
    private static final int LAYOUT_ACTIVITYNOTIFICATION = 10;
    private static final int LAYOUT_ACTIVITYSMSANNOUNCER = 11;
    private static final int LAYOUT_ACTIVITYWHATSAPPANNOUNCER = 12;
    private static final int LAYOUT_DIALOGADDCONTACTS = 13;
    private static final int LAYOUT_DIALOGALARMTYPE = 14;
    private static final int LAYOUT_DIALOGANNOUNCEVOLUME = 15;
    private static final int LAYOUT_DIALOGAPPANNOUNCERPERMISSIONS = 16;
    private static final int LAYOUT_DIALOGBUTTONS = 17;
    private static final int LAYOUT_DIALOGCALLANNOUNCERPERMISSIONS = 18;
    private static final int LAYOUT_DIALOGDNDALLOWLIST = 19;
    private static final int LAYOUT_DIALOGDOWNLOADTTSLANGUAGE = 20;
    private static final int LAYOUT_DIALOGREPEATDAYS = 21;
    private static final int LAYOUT_DIALOGREPEATTIME = 22;
    private static final int LAYOUT_DIALOGSLIDERSINGLE = 23;
    private static final int LAYOUT_DIALOGTTSNOTFOUND = 24;
    private static final int LAYOUT_FRAGMENTTTSSETTINGS = 25;
    private static final int LAYOUT_LAYOUTADVIEW = 26;

    /**
     * Keys are R.layout resource ids and values are the local ids above; the initial capacity of
     * 26 matches the number of entries the static block puts in.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

    static {
        // Adding a layout takes three matching edits: a new constant, a put here, and a case in
        // getDataBinder using the same number. Missing the put makes that layout silently yield
        // null.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_announce_settings, LAYOUT_ACTIVITYANNOUNCESETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_battery, LAYOUT_ACTIVITYBATTERY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call_announcer, LAYOUT_ACTIVITYCALLANNOUNCER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_customize_contact, LAYOUT_ACTIVITYCUSTOMIZECONTACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dnd, LAYOUT_ACTIVITYDND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_flash_alerts, LAYOUT_ACTIVITYFLASHALERTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help, LAYOUT_ACTIVITYHELP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification, LAYOUT_ACTIVITYNOTIFICATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sms_announcer, LAYOUT_ACTIVITYSMSANNOUNCER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_whatsapp_announcer, LAYOUT_ACTIVITYWHATSAPPANNOUNCER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_contacts, LAYOUT_DIALOGADDCONTACTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_alarm_type, LAYOUT_DIALOGALARMTYPE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_announce_volume, LAYOUT_DIALOGANNOUNCEVOLUME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_app_announcer_permissions, LAYOUT_DIALOGAPPANNOUNCERPERMISSIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_buttons, LAYOUT_DIALOGBUTTONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_call_announcer_permissions, LAYOUT_DIALOGCALLANNOUNCERPERMISSIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dnd_allow_list, LAYOUT_DIALOGDNDALLOWLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_download_tts_language, LAYOUT_DIALOGDOWNLOADTTSLANGUAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_repeat_days, LAYOUT_DIALOGREPEATDAYS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_repeat_time, LAYOUT_DIALOGREPEATTIME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_slider_single, LAYOUT_DIALOGSLIDERSINGLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_tts_not_found, LAYOUT_DIALOGTTSNOTFOUND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tts_settings, LAYOUT_FRAGMENTTTSSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ad_view, LAYOUT_LAYOUTADVIEW);
    }

    /**
     * Lists further mappers for the library to consult for layouts this one does not know; here
     * that is only the base adapters mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity is 2 but only one mapper is added, so the returned list has size 1.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // The caller-ID SDK's own mapper (com.calldorado.android.DataBinderMapperImpl) is not in
        // this build: the SDK's bound layouts are absent.
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Looks up localId in ContactClickListener.idToName. The cast passes null through for an
        // absent id but throws ClassCastException if the stored value is not a String.
        return (String) ContactClickListener.idToName.get(localId);
    }

    /**
     * Builds the binding for a single-root layout. Example: R.layout.activity_home maps to 9, the
     * view's tag must be exactly "layout/activity_home_0", and an ActivityHomeBindingImpl wrapping
     * that view is returned.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Stays null unless the layout is known, because the assignment inside the condition below
        // runs only after localizedLayoutId > 0 has evaluated true.
        Object tag = null;
        // A resource id that is not in the table, such as one from another module, yields 0, which
        // matches no case.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A known layout whose root has no tag fails fast here with RuntimeException, before any
        // tag comparison.
        if (localizedLayoutId > 0 && (tag = view.getTag()) == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Case labels are literals that must equal the LAYOUT_ constants used in the static block.
        // Renumbering one without the other routes a layout to the wrong binding class or to an
        // exception.
        switch(localizedLayoutId) {
            case 1: {
                // Only an exact string match counts: a tag naming a different layout, or the same
                // layout with a different suffix, falls to the exception below.
                if ("layout/activity_about_0".equals(tag)) {
                    return new ActivityAboutBindingImpl(bindingComponent, view);
                }
                // The message includes the received tag, so a log shows which layout's root was
                // passed in with the wrong id.
                throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
            }
            case 2: {
                // Cases 2 through 26 repeat the same check-then-construct shape, each with its own
                // tag string and binding class.
                if ("layout/activity_announce_settings_0".equals(tag)) {
                    return new ActivityAnnounceSettingsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_announce_settings is invalid. Received: " + tag);
            }
            case 3: {
                if ("layout/activity_battery_0".equals(tag)) {
                    return new ActivityBatteryBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_battery is invalid. Received: " + tag);
            }
            case 4: {
                if ("layout/activity_call_announcer_0".equals(tag)) {
                    return new ActivityCallAnnouncerBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_call_announcer is invalid. Received: " + tag);
            }
            case 5: {
                if ("layout/activity_customize_contact_0".equals(tag)) {
                    return new ActivityCustomizeContactBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_customize_contact is invalid. Received: " + tag);
            }
            case 6: {
                if ("layout/activity_dnd_0".equals(tag)) {
                    return new ActivityDndBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_dnd is invalid. Received: " + tag);
            }
            case 7: {
                if ("layout/activity_flash_alerts_0".equals(tag)) {
                    return new ActivityFlashAlertsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_flash_alerts is invalid. Received: " + tag);
            }
            case 8: {
                if ("layout/activity_help_0".equals(tag)) {
                    return new ActivityHelpBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
            }
            case 9: {
                if ("layout/activity_home_0".equals(tag)) {
                    return new ActivityHomeBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
            }
            case 10: {
                if ("layout/activity_notification_0".equals(tag)) {
                    return new ActivityNotificationBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_notification is invalid. Received: " + tag);
            }
            case 11: {
                if ("layout/activity_sms_announcer_0".equals(tag)) {
                    return new ActivitySmsAnnouncerBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_sms_announcer is invalid. Received: " + tag);
            }
            case 12: {
                if ("layout/activity_whatsapp_announcer_0".equals(tag)) {
                    return new ActivityWhatsappAnnouncerBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_whatsapp_announcer is invalid. Received: " + tag);
            }
            case 13: {
                if ("layout/dialog_add_contacts_0".equals(tag)) {
                    return new DialogAddContactsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_add_contacts is invalid. Received: " + tag);
            }
            case 14: {
                if ("layout/dialog_alarm_type_0".equals(tag)) {
                    return new DialogAlarmTypeBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_alarm_type is invalid. Received: " + tag);
            }
            case 15: {
                if ("layout/dialog_announce_volume_0".equals(tag)) {
                    return new DialogAnnounceVolumeBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_announce_volume is invalid. Received: " + tag);
            }
            case 16: {
                if ("layout/dialog_app_announcer_permissions_0".equals(tag)) {
                    return new DialogAppAnnouncerPermissionsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_app_announcer_permissions is invalid. Received: " + tag);
            }
            case 17: {
                if ("layout/dialog_buttons_0".equals(tag)) {
                    return new DialogButtonsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_buttons is invalid. Received: " + tag);
            }
            case 18: {
                if ("layout/dialog_call_announcer_permissions_0".equals(tag)) {
                    return new DialogCallAnnouncerPermissionsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_call_announcer_permissions is invalid. Received: " + tag);
            }
            case 19: {
                if ("layout/dialog_dnd_allow_list_0".equals(tag)) {
                    return new DialogDndAllowListBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_dnd_allow_list is invalid. Received: " + tag);
            }
            case 20: {
                if ("layout/dialog_download_tts_language_0".equals(tag)) {
                    return new DialogDownloadTtsLanguageBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_download_tts_language is invalid. Received: " + tag);
            }
            case 21: {
                if ("layout/dialog_repeat_days_0".equals(tag)) {
                    return new DialogRepeatDaysBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_repeat_days is invalid. Received: " + tag);
            }
            case 22: {
                if ("layout/dialog_repeat_time_0".equals(tag)) {
                    return new DialogRepeatTimeBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_repeat_time is invalid. Received: " + tag);
            }
            case 23: {
                if ("layout/dialog_slider_single_0".equals(tag)) {
                    return new DialogSliderSingleBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_slider_single is invalid. Received: " + tag);
            }
            case 24: {
                if ("layout/dialog_tts_not_found_0".equals(tag)) {
                    return new DialogTtsNotFoundBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_tts_not_found is invalid. Received: " + tag);
            }
            case 25: {
                if ("layout/fragment_tts_settings_0".equals(tag)) {
                    return new FragmentTtsSettingsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_tts_settings is invalid. Received: " + tag);
            }
            // Every case either returns or throws, so no case falls through into the next one.
            case 26: {
                if ("layout/layout_ad_view_0".equals(tag)) {
                    return new LayoutAdViewBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_ad_view is invalid. Received: " + tag);
            }
        }
        // Reached only when localizedLayoutId is 0, meaning the layout is not one of the 26 here;
        // null signals that this mapper has no binding for the id.
        return null;
    }

    /**
     * Turns a tag string back into a layout resource id through LayoutIdLookup.nameToId; 0 means
     * no match.
     */
    @Override
    public int getLayoutId(String tag) {
        Integer lookup;
        // A null tag returns 0 without a lookup, and so does a tag absent from nameToId. The
        // Integer cast requires the table's values to be Integer.
        if (tag == null || (lookup = (Integer) LayoutIdLookup.nameToId.get(tag)) == null) {
            return 0;
        }
        return lookup.intValue();
    }

    /**
     * Multi-root variant. For a known layout it checks that the first root view has a tag and
     * throws RuntimeException if it does not. Otherwise it returns null for every input, so no
     * binding is built here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty arrays skip the check entirely and go straight to null.
        if (!(views == null || views.length == 0)) {
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
            // Only views[0] is inspected; tags on later roots are never read.
            if (localizedLayoutId > 0 && views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
