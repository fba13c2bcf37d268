package app.data;

import com.calldorado.analytics.StatsReceiver;

/**
 * Checks whether a package name is one of the SDK network's own apps (the CIA apps listed in
 * {@link StatsReceiver#excludedPackages}).
 */
public final class StringChecks {

    private StringChecks() {
    }

    /** True when packageName is one of the network's apps. */
    public static boolean isValid(String packageName) {
        return packageName != null && StatsReceiver.excludedPackages.contains(packageName.trim());
    }

    /** Same as {@link #isValid(String)} (the call flow's name). */
    public static boolean matches(String packageName) {
        return isValid(packageName);
    }
}
