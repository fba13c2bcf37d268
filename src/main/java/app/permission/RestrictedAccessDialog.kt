package app.permission

import androidx.fragment.app.DialogFragment

/** Asks for one protected permission; [granted] records the answer the caller reports back. */
class RestrictedAccessDialog : DialogFragment() {
    var granted = false
}
