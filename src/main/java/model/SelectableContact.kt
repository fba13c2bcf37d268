package model

/**
 * A customized contact row: the stored [id], name, numbers and photo uri, whether the badge icon
 * shows, the custom-name [subtitle] (blank when none), and whether the row is [selected].
 */
data class SelectableContact(
    val id: Long,
    val name: String,
    val numbers: List<String>,
    val photo: String?,
    val showIcon: Boolean,
    val subtitle: String?,
    var selected: Boolean = false
) {
    val hasSubtitle: Boolean
        get() = !subtitle.isNullOrBlank()
}
