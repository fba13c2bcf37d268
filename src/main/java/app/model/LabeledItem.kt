package app.model

/**
 * One phone number of a contact in the contact picker: its display [label], whether it is
 * [marked] as having an account, and whether it is already [selected] (customized).
 */
data class LabeledItem(val label: String, val marked: Boolean = false, var selected: Boolean = false)
