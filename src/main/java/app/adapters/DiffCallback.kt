/*
 * Tells an AsyncListDiffer which rows match across two lists; the type fixed at construction
 * decides the cast, and items of the other class throw ClassCastException.
 */
package app.adapters

import androidx.recyclerview.widget.DiffUtil
import model.ContactItem
import model.SelectableContact

/**
 * Type 0 compares [ContactItem]s, any other type compares [SelectableContact]s.
 */
internal class DiffCallback(val type: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (
                when (type) {
                    // Contacts with equal numbers lists count as the same row, even if their names
                    // differ.
                    0 -> (oldItem as ContactItem).numbers == (newItem as ContactItem).numbers
                    else -> (oldItem as SelectableContact).id == (newItem as SelectableContact).id
                }
                )
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (
                when (type) {
                    0 -> (oldItem as ContactItem) == (newItem as ContactItem)
                    else -> (oldItem as SelectableContact) == (newItem as SelectableContact)
                }
                )
    }
}
