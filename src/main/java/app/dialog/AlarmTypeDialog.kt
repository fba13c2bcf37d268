package app.dialog

/** The full-charge alarm dialog under the name its callers use. */
typealias AlarmTypeDialog = AlarmTypeDialogFragment
