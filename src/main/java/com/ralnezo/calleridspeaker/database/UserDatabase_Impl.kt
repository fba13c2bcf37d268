/*
 * Room database implementation for a single table, customize_contacts, whose DAO is
 * ContactObserver. Room calls createOpenHelper and createInvalidationTracker while building the
 * database. The open helper's delegate is a LazyViewModelFactory bound to this instance, and the
 * companion functions give that delegate access to the protected callback list, the database field
 * and the tracker setup. userDao lazily creates a single shared ContactObserver.
 */
package com.ralnezo.calleridspeaker.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.data.ContactObserver
import app.data.LazyViewModelFactory

class UserDatabase_Impl : UserDatabase() {
    /**
     * Volatile so the unsynchronized read in userDao sees an instance fully published by another
     * thread.
     */
    @Volatile
    @JvmField
    var userDaoInstance: ContactObserver? = null

    /**
     * Double-checked locking: the fast path skips the lock once the DAO exists, and the second
     * check inside synchronized stops two threads from each creating one.
     */
    override fun userDao(): ContactObserver {
        if (userDaoInstance != null) {
            return userDaoInstance!!
        }
        synchronized(this) {
            if (userDaoInstance == null) {
                userDaoInstance = ContactObserver(this)
            }
            return userDaoInstance!!
        }
    }

    override fun clearAllTables() {
        // Fails on the main thread unless Room was configured to allow main-thread queries.
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `customize_contacts`")
            super.setTransactionSuccessful()
        } finally {
            // Runs even when the delete fails, so a failed transaction is rolled back rather than
            // left open; the checkpoint then copies the WAL contents into the main database file.
            super.endTransaction()
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        // Only customize_contacts is tracked for change notifications; the empty maps mean there
        // are no shadow tables and no views.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "customize_contacts")
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The two strings sit where RoomOpenHelper takes the identity and legacy schema hashes,
        // which it compares with those stored in the opened database file.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, LazyViewModelFactory(this),
                "8da4f634c5410463e12a86997ce28062", "db9577d4a91a1b2e86e68c0c0395ef40")
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    /**
     * No auto-migrations are declared, so this list and the required spec set are both empty.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        return ArrayList<Migration>()
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: Set<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        // ContactObserver is registered with no type converters.
        _typeConvertersMap[ContactObserver::class.java] = emptyList()
        return _typeConvertersMap
    }

    // Accessors for the open-helper delegate, which lives outside this class
    companion object {
        /**
         * callbacksForDestructiveMigration, callbacksForCreate and callbacksForOpen all return the
         * same mCallbacks list.
         */
        @JvmStatic
        fun callbacksForDestructiveMigration(impl: UserDatabase_Impl): List<RoomDatabase.Callback>? {
            return impl.mCallbacks
        }

        @JvmStatic
        fun callbacksForCreate(impl: UserDatabase_Impl): List<RoomDatabase.Callback>? {
            return impl.mCallbacks
        }

        @JvmStatic
        fun setDatabase(impl: UserDatabase_Impl, database: SupportSQLiteDatabase) {
            // Lets the delegate store the opened database in the protected mDatabase field.
            impl.mDatabase = database
        }

        @JvmStatic
        fun callbacksForOpen(impl: UserDatabase_Impl): List<RoomDatabase.Callback>? {
            return impl.mCallbacks
        }

        @JvmStatic
        fun initInvalidationTracker(impl: UserDatabase_Impl, database: SupportSQLiteDatabase) {
            impl.internalInitInvalidationTracker(database)
        }
    }
}
