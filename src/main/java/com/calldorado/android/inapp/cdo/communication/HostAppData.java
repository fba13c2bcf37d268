package com.calldorado.android.inapp.cdo.communication;

import java.io.Serializable;

/** One module's configuration the host app keeps on the server ("dynamic-configs" entry). */
public class HostAppData implements Serializable {
    public String module;
    public String config;
}
