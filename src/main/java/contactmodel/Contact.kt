package contactmodel

/**
 * A customized contact as the announcements read it: its [numbers], whether it is [muted], and
 * whether [customName] is announced instead of the contact's own name.
 */
data class Contact(
    val numbers: List<String>,
    val muted: Boolean,
    val useCustomName: Boolean,
    val customName: String
)
