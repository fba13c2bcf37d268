package app.model

/** One phone number of a contact, with its selection state in the contact pickers. */
data class PhoneNumber(val number: String, var selected: Boolean = false)
