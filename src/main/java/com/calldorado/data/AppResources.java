package com.calldorado.data;

import com.calldorado.android.ClientConfig;

/**
 * Drawables of the host app the SDK's screens may use, named in the server config; -3 stands for
 * a name that is not set or not found.
 */
public class AppResources {

    public final ClientConfig config;
    /** The drawable name of the re-engagement card's icon. */
    public String reEngagementIcon;
    /** The drawable name of the after-call badge. */
    public String badgeIcon;

    public AppResources(ClientConfig config) {
        this.config = config;
        reEngagementIcon = config.preferences.getString("reEngagementIcon", null);
        badgeIcon = config.preferences.getString("badgeIcon", null);
    }

    public int getDrawableId(String name) {
        if (name == null || name.isEmpty()) {
            return -3;
        }
        int id = config.context.getResources().getIdentifier(name, "drawable", config.context.getPackageName());
        return id == 0 ? -3 : id;
    }
}
