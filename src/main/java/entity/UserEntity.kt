package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One customized contact: its phone numbers, whether it is left unannounced, and the custom name
 * announced instead of the contact's own when [isAnnounceCustomName] is set.
 */
@Entity(tableName = "customize_contacts")
data class UserEntity(
    @ColumnInfo(name = "contact_numbers") val contactNumbers: List<String>,
    @ColumnInfo(name = "is_not_announce") val isNotAnnounce: Boolean,
    @ColumnInfo(name = "is_announce_custom_name") val isAnnounceCustomName: Boolean,
    @ColumnInfo(name = "custom_name") val customName: String
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0
}
