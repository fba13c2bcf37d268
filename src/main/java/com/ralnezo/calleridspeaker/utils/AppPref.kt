package com.ralnezo.calleridspeaker.utils

/** The app's settings store under the name the dialogs use. */
typealias AppPref = app.data.SettingsStore
