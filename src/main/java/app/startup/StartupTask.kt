package app.startup

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.app.LocaleManager
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.AppLocalesStorageHelper
import androidx.profileinstaller.ProfileInstaller
import flash.FlashAlert
import app.data.SettingsStore
import storage.EntryStore
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Startup work; [mode] picks which task this runnable performs. */
class StartupTask(private val context: Context, private val mode: Int) : Runnable {

    override fun run() {
        val context = context

        when (mode) {
            0 -> {
                // Core size 0, at most one thread and an unbounded queue: mode 1 runs off the
                // caller's thread and extra tasks wait in the queue.
                val initializerExecutor = ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
                initializerExecutor.execute(StartupTask(context, mode = 1))
            }

            1 -> {
                ProfileInstaller.writeProfile(context)
            }

            2 -> {
                // Below API 33 the locale step is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val componentName = ComponentName(
                        context,
                        "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    // The component's enabled state marks this step as done, so it runs once and
                    // later starts skip it.
                    val enabled = context.packageManager.getComponentEnabledSetting(componentName) ==
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED

                    if (!enabled) {
                        // The locales of the app's live AppCompat delegates, read from their
                        // locale service (empty when there is none).
                        val appPreferenceLocales = AppCompatDelegate.getApplicationLocales()

                        // Locales from AppLocalesStorageHelper are written to the service only when no app locales
                        // were read, so existing ones are kept.
                        if (appPreferenceLocales.isEmpty) {
                            val appLocales = AppLocalesStorageHelper.readLocales(context)
                            val localeService = context.getSystemService(Context.LOCALE_SERVICE)
                            if (localeService != null) {
                                (localeService as LocaleManager).applicationLocales = LocaleList.forLanguageTags(appLocales)
                            }
                        }

                        // This is enabled only after the locale copy, so a crash before this line
                        // repeats the step on the next start. DONT_KILL_APP keeps the process
                        // alive.
                        context.packageManager.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP)
                    }
                }

                // AppCompatDelegate's own "framework sync checked" flag (set here on every path in
                // the original) is private to the library and cannot be set from here.
            }

            3 -> {
                if (SettingsStore.getInstance(context).getBoolean("flash_alert_switch_call")) {
                    if (android.support.v4.media.session.PermissionHelpers.mayFlashNow(context)) {
                        FlashAlert.blink(1000, context)
                    }
                }
            }

            4 -> {
                val settings = SettingsStore.getInstance(context)
                if (settings.getBoolean("flash_alert_switch_sms")) {
                    if (android.support.v4.media.session.PermissionHelpers.mayFlashNow(context)) {
                        // The SMS alert uses the stored count, while the call alert passes a fixed
                        // 1000.
                        FlashAlert.blink(settings.getInt("flash_count_sms"), context)
                    }
                }
            }

            else -> {
                // Any exception is printed and swallowed. Because clear() then never runs, unsaved
                // entries stay pending for a later run.
                try {
                    val db = EntryStore.getInstance(context)
                    for (key in EntryStore.pendingEntries.keys) {
                        val value = EntryStore.pendingEntries[key]
                        // Null values are skipped, not saved.
                        if (value != null) {
                            db.save(value)
                        }
                    }
                    EntryStore.pendingEntries.clear()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
