package app.startup

import androidx.profileinstaller.ProfileInstaller

/**
 * Holds the diagnostics callback that profile write results are reported to.
 */
class ProfileWriter(@JvmField val diagnostics: ProfileInstaller.DiagnosticsCallback)
