/*
 * Maps each data-bound layout's tag string to its generated layout id. The static block fills the
 * map once, when the class is first loaded. Looking up a tag that is not listed gives null from
 * HashMap.get. Each key is put once; putting a repeated key would replace the earlier id.
 */
package binding;

import com.ralnezo.calleridspeaker.R;

import java.util.HashMap;

/**
 * Layout tags ("layout/NAME_0") of the app's bound layouts and their layout ids, for
 * DataBinderMapperImpl.getLayoutId.
 */
public final class LayoutIdLookup {
    /**
     * The initial capacity of 26 equals the number of entries the static block puts. The map is a
     * static field, so every caller reads the same instance.
     */
    public static final HashMap<String, Integer> nameToId = new HashMap<>(26);

    static {
        // A key is the layout resource name wrapped as layout/NAME_0. For example, activity_about
        // gives layout/activity_about_0. A new bound layout needs its key in exactly this form, or
        // lookups by its tag return null.
        nameToId.put("layout/activity_about_0", R.layout.activity_about);
        nameToId.put("layout/activity_announce_settings_0", R.layout.activity_announce_settings);
        nameToId.put("layout/activity_battery_0", R.layout.activity_battery);
        nameToId.put("layout/activity_call_announcer_0", R.layout.activity_call_announcer);
        nameToId.put("layout/activity_customize_contact_0", R.layout.activity_customize_contact);
        nameToId.put("layout/activity_dnd_0", R.layout.activity_dnd);
        nameToId.put("layout/activity_flash_alerts_0", R.layout.activity_flash_alerts);
        nameToId.put("layout/activity_help_0", R.layout.activity_help);
        nameToId.put("layout/activity_home_0", R.layout.activity_home);
        nameToId.put("layout/activity_notification_0", R.layout.activity_notification);
        nameToId.put("layout/activity_sms_announcer_0", R.layout.activity_sms_announcer);
        nameToId.put("layout/activity_whatsapp_announcer_0", R.layout.activity_whatsapp_announcer);
        nameToId.put("layout/dialog_add_contacts_0", R.layout.dialog_add_contacts);
        nameToId.put("layout/dialog_alarm_type_0", R.layout.dialog_alarm_type);
        nameToId.put("layout/dialog_announce_volume_0", R.layout.dialog_announce_volume);
        nameToId.put("layout/dialog_app_announcer_permissions_0", R.layout.dialog_app_announcer_permissions);
        nameToId.put("layout/dialog_buttons_0", R.layout.dialog_buttons);
        nameToId.put("layout/dialog_call_announcer_permissions_0", R.layout.dialog_call_announcer_permissions);
        nameToId.put("layout/dialog_dnd_allow_list_0", R.layout.dialog_dnd_allow_list);
        nameToId.put("layout/dialog_download_tts_language_0", R.layout.dialog_download_tts_language);
        nameToId.put("layout/dialog_repeat_days_0", R.layout.dialog_repeat_days);
        nameToId.put("layout/dialog_repeat_time_0", R.layout.dialog_repeat_time);
        nameToId.put("layout/dialog_slider_single_0", R.layout.dialog_slider_single);
        nameToId.put("layout/dialog_tts_not_found_0", R.layout.dialog_tts_not_found);
        nameToId.put("layout/fragment_tts_settings_0", R.layout.fragment_tts_settings);
        // This is the last of the 26 entries. Adding or removing a layout here changes the count
        // that the capacity above matches.
        nameToId.put("layout/layout_ad_view_0", R.layout.layout_ad_view);
    }
}
