/*
 * Connects the customize_contacts schema to Room's open helper. It creates or drops the table,
 * checks an existing table against the expected columns, and passes lifecycle events to the
 * callbacks registered on the database. Version 2 goes to the base delegate. CREATE_TABLE and the
 * column list in onValidateSchema describe the same table and must change together.
 */
package app.data

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ralnezo.calleridspeaker.database.UserDatabase_Impl

/**
 * The open-helper delegate of [UserDatabase_Impl] (schema version 2): creates, drops and checks
 * the customize_contacts table and forwards create and open to the database's callbacks.
 */
class LazyViewModelFactory(private val impl: UserDatabase_Impl) : RoomOpenHelper.Delegate(2) {
    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `customize_contacts`")
        // The callbacks hear of the destructive migration only after the table is gone. A null
        // callback list is skipped.
        UserDatabase_Impl.callbacksForDestructiveMigration(impl)?.forEach { it.onDestructiveMigration(db) }
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        UserDatabase_Impl.callbacksForCreate(impl)?.forEach { it.onCreate(db) }
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        // The database and its invalidation tracker receive db before any open callback runs.
        UserDatabase_Impl.setDatabase(impl, db)
        UserDatabase_Impl.initInvalidationTracker(impl, db)
        UserDatabase_Impl.callbacksForOpen(impl)?.forEach { it.onOpen(db) }
    }

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val columns = HashMap<String, TableInfo.Column>(5)
        columns["contact_numbers"] = TableInfo.Column("contact_numbers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["is_not_announce"] = TableInfo.Column("is_not_announce", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["is_announce_custom_name"] = TableInfo.Column("is_announce_custom_name", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        columns["custom_name"] = TableInfo.Column("custom_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        // id is the only column with a primary-key position (1); the others use 0. All columns are
        // NOT NULL, matching CREATE_TABLE.
        columns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        // No foreign keys or indices are expected, so a table that has either fails validation.
        val expected = TableInfo("customize_contacts", columns, HashSet(), HashSet())
        val existing = TableInfo.read(db, "customize_contacts")
        // Any difference, such as a changed type or nullability, gives an invalid result whose
        // message shows both the expected and the found schema.
        return if (expected != existing) {
            RoomOpenHelper.ValidationResult(false,
                "customize_contacts(entity.UserEntity).\n Expected:\n$expected\n Found:\n$existing")
        } else RoomOpenHelper.ValidationResult(true, null)
    }

    companion object {
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `customize_contacts` (" +
                "`contact_numbers` TEXT NOT NULL, `is_not_announce` INTEGER NOT NULL, " +
                "`is_announce_custom_name` INTEGER NOT NULL, `custom_name` TEXT NOT NULL, " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
    }
}
