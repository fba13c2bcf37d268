package com.calldorado.util.third_party;

/**
 * Facts about the Tutela measurement SDK shown on the debug screen. This build bundles no Tutela
 * SDK (only stand-ins), so there is no version to report.
 */
public final class TutelaInfo {

    public static final String version = "not bundled";

    private TutelaInfo() {
    }
}
