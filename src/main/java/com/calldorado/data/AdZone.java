package com.calldorado.data;

import java.io.Serializable;

/**
 * A named place for ads (e.g. "aftercall_exit_interstitial") with its waterfall of profiles.
 */
public class AdZone implements Serializable {

    public String name;
    public AdProfileList adProfileList = new AdProfileList();

    public AdZone(String name) {
        this.name = name;
    }
}
