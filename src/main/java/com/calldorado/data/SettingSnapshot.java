package com.calldorado.data;

/** The caller-ID settings as last sent to the server, with the install's clid and setting id. */
public class SettingSnapshot {
    public String clid;
    public long settingId;
    public boolean active;
    public Setting setting;
}
