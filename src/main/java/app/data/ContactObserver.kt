/*
 * Reads and writes the customize_contacts table directly through Room's low-level query and
 * statement calls, mapping each row to a UserEntity. Number lists pass through Converters in both
 * directions, and booleans are stored as 1 or 0. Each write runs in a transaction. replace calls
 * insertAll inside its own transaction, so the delete and the insert commit together.
 */
package app.data

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import converters.Converters
import entity.UserEntity

/**
 * The data access of the customize_contacts table: read all rows, insert rows and delete rows by
 * id. Written by hand for [com.ralnezo.calleridspeaker.database.UserDatabase].
 */
class ContactObserver(val database: RoomDatabase) {
    /**
     * One instance serves every read and write, so numbers are encoded and decoded the same way.
     */
    val converters = Converters()

    /** The customized contacts [query] selects (all by default). Must not run on the main thread. */
    fun getAll(query: SupportSQLiteQuery = SimpleSQLiteQuery("SELECT * FROM customize_contacts")): List<UserEntity> {
        // Throws when the current thread holds a suspending transaction.
        database.assertNotSuspendingTransaction()
        database.query(query, null).use { cursor ->
            val numbersIndex = cursor.getColumnIndexOrThrow("contact_numbers")
            val notAnnounceIndex = cursor.getColumnIndexOrThrow("is_not_announce")
            val announceCustomNameIndex = cursor.getColumnIndexOrThrow("is_announce_custom_name")
            val customNameIndex = cursor.getColumnIndexOrThrow("custom_name")
            val idIndex = cursor.getColumnIndexOrThrow("id")
            // Sized to the cursor's row count up front.
            val list = ArrayList<UserEntity>(cursor.count)
            while (cursor.moveToNext()) {
                // A null custom_name reads as an empty string, and any non-zero flag reads as
                // true.
                val entity = UserEntity(
                    converters.toNumberList(cursor.getString(numbersIndex)),
                    cursor.getInt(notAnnounceIndex) != 0,
                    cursor.getInt(announceCustomNameIndex) != 0,
                    cursor.getString(customNameIndex) ?: ""
                )
                // The id is not a constructor argument, so it is set after construction.
                entity.id = cursor.getInt(idIndex)
                list.add(entity)
            }
            return list
        }
    }

    /**
     * The id column is not bound, so each inserted row gets a new AUTOINCREMENT id. One compiled
     * statement is rebound for each contact.
     */
    fun insertAll(contacts: List<UserEntity>) {
        database.runInTransaction {
            database.compileStatement(
                "INSERT OR REPLACE INTO `customize_contacts` (`contact_numbers`,`is_not_announce`," +
                        "`is_announce_custom_name`,`custom_name`) VALUES (?,?,?,?)"
            ).use { statement ->
            for (contact in contacts) {
                statement.bindString(1, converters.fromNumberList(contact.contactNumbers))
                statement.bindLong(2, if (contact.isNotAnnounce) 1L else 0L)
                statement.bindLong(3, if (contact.isAnnounceCustomName) 1L else 0L)
                statement.bindString(4, contact.customName)
                statement.executeInsert()
            }
            }
        }
    }

    /** Stores [contact], replacing any row kept for the same numbers. */
    fun replace(contact: UserEntity) {
        database.runInTransaction {
            // The match is on the encoded number text, so only a row whose list encodes
            // identically is removed.
            database.compileStatement("DELETE FROM `customize_contacts` WHERE `contact_numbers` = ?").use { statement ->
            statement.bindString(1, converters.fromNumberList(contact.contactNumbers))
            statement.executeUpdateDelete()
            }
            // Runs inside this transaction, so a failed insert also rolls back the delete.
            // Example: a stored row with the same encoded numbers is removed, then the contact is
            // added again under a fresh id.
            insertAll(listOf(contact))
        }
    }

    /**
     * Ids with no matching row change nothing, and an empty list runs an empty transaction.
     */
    fun deleteByIds(ids: List<Int>) {
        database.runInTransaction {
            database.compileStatement("DELETE FROM `customize_contacts` WHERE `id` = ?").use { statement ->
            for (id in ids) {
                statement.bindLong(1, id.toLong())
                statement.executeUpdateDelete()
            }
            }
        }
    }
}
