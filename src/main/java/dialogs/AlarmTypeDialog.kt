package dialogs

/** The full-charge alarm dialog under the name its callers use. */
typealias AlarmTypeDialog = app.dialog.AlarmTypeDialogFragment
