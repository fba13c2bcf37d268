package app.dialog

/**
 * What CustomNameDialog saves for one contact: its [numbers], whether it is not announced, whether
 * the custom [name] is announced instead, and the contact's index in the list.
 */
data class CustomNamePojo(
    val numbers: List<String>,
    val notAnnounce: Boolean,
    val announceCustom: Boolean,
    val name: String
) {
    var contactIndex = 0
}
