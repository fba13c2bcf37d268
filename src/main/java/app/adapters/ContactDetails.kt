package app.adapters

/** The customized contact of a selectable row, under the name the row click handler uses. */
typealias ContactDetails = model.SelectableContact
