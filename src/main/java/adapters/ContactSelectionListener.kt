package adapters

/** Told when the customized contact at adapter [position] is tapped or long-pressed in selection. */
interface ContactSelectionListener {
    fun toggleContactSelection(position: Int)
}
