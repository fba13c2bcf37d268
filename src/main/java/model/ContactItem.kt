package model

import app.model.LabeledItem

/**
 * A phone contact in the contact picker: name, photo uri (null when none), numbers, and whether
 * the row is [checked].
 */
data class ContactItem(
    val name: String,
    val photo: String?,
    val numbers: List<LabeledItem>,
    var checked: Boolean = false
)
