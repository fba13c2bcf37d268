/*
 * Serves as an initializer for lazy() in two ways, chosen by a tag. Tag 0 builds the banner ad
 * listener. Any other tag builds the list of vendor auto-start intents for the device's brand. The
 * companion holds one instance per tag, and the top-level cache wraps the second in a lazy. That
 * list is built on first read and reused by the dialog click listener, which casts it to an
 * ArrayList of Intent.
 */
package app.ads

import android.content.Intent
import android.os.Build
import app.monitor.CommonUtils

/**
 * Implements () -> Any so an instance can be passed straight to lazy(). The result is Any because
 * the two tags return unrelated types, and callers cast it.
 */
class AutoStartIntents private constructor(private val mTag: Int) : () -> Any {

    override fun invoke(): Any {
        // Each call with tag 0 creates a new listener; only the Lazy wrapper makes it a single
        // shared one.
        when (mTag) {
            0 -> {
                return BannerAdListener()
            }

            else -> {
                // Vendor screens that manage auto-start for the current device brand
                val list = ArrayList<Intent>()
                // The brand is lowercased, so matching ignores case. An unlisted brand such as
                // samsung returns an empty list, and the click listener goes straight to its
                // fallback screens.
                when (Build.BRAND.lowercase()) {
                    "huawei" -> {
                        // Both candidates are passed to CommonUtils.addComponentIntent in the
                        // order the click listener will try them.
                        CommonUtils.addComponentIntent(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
                            list
                        )
                        CommonUtils.addComponentIntent(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity", list
                        )
                    }

                    "oppo", "realme" -> {
                        coloros(list)
                    }

                    "xiaomi" -> {
                        CommonUtils.addComponentIntent(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity",
                            list
                        )
                    }

                    "asus" -> {
                        CommonUtils.addComponentIntent(
                            "com.asus.mobilemanager",
                            "com.asus.mobilemanager.powersaver.PowerSaverSettings", list
                        )
                    }

                    "iqoo" -> {
                        // iqoo and vivo share the same candidates.
                        vivo(list)
                    }

                    "letv" -> {
                        CommonUtils.addComponentIntent(
                            "com.letv.android.letvsafe",
                            "com.letv.android.letvsafe.AutobootManageActivity", list
                        )
                    }

                    "vivo" -> {
                        vivo(list)
                    }

                    "honor" -> {
                        // honor gets the same two screens as the huawei branch.
                        CommonUtils.addComponentIntent(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
                            list
                        )
                        CommonUtils.addComponentIntent(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity", list
                        )
                    }

                    "nokia" -> {
                        CommonUtils.addComponentIntent(
                            "com.evenwell.powersaving.g3",
                            "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity",
                            list
                        )
                    }
                }
                return list
            }
        }
    }

    /**
     * Offers five candidate activities across two packages, in the order the click listener tries
     * them; a candidate that fails to start is skipped there.
     */
    private fun coloros(list: ArrayList<Intent>) {
        CommonUtils.addComponentIntent(
            "com.coloros.safe",
            "com.coloros.safe.permission.startup.StartupAppListActivity", list
        )
        CommonUtils.addComponentIntent(
            "com.coloros.safe",
            "com.coloros.safe.permission.startupapp.StartupAppListActivity", list
        )
        CommonUtils.addComponentIntent(
            "com.coloros.safecenter",
            "com.coloros.safecenter.startup.StartupAppListActivity", list
        )
        CommonUtils.addComponentIntent(
            "com.coloros.safecenter",
            "com.coloros.safecenter.startupapp.StartupAppListActivity", list
        )
        CommonUtils.addComponentIntent(
            "com.coloros.safecenter",
            "com.coloros.safecenter.permission.startup.StartupAppListActivity", list
        )
    }

    /**
     * Offers three candidates from two packages, tried in this order.
     */
    private fun vivo(list: ArrayList<Intent>) {
        CommonUtils.addComponentIntent(
            "com.iqoo.secure",
            "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity", list
        )
        CommonUtils.addComponentIntent(
            "com.iqoo.secure",
            "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager", list
        )
        CommonUtils.addComponentIntent(
            "com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", list
        )
    }

    companion object {
        /**
         * Shared initializer for the banner ad listener lazy.
         */
        val DEFAULT_LISTENER = AutoStartIntents(0)

        /**
         * Shared initializer for the auto-start intent cache.
         */
        val AUTO_START_FACTORY = AutoStartIntents(1)
    }
}

/** The auto-start screens of this device's brand, built on first use. */
val AutoStartIntentsCache: Lazy<Any> = lazy(AutoStartIntents.AUTO_START_FACTORY)
