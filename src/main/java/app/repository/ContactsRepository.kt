package app.repository

import android.content.Context
import androidx.room.Room
import app.data.ContactObserver
import app.dialog.CustomNamePojo
import com.ralnezo.calleridspeaker.database.UserDatabase
import entity.UserEntity

/**
 * Opens the customized contacts database ("user_details", built once per process) and gives its
 * [dao].
 */
class ContactsRepository(context: Context) {
    val dao: ContactObserver

    init {
        var database = UserDatabase.instance
        if (database == null) {
            // Checked again under the lock so only one thread builds the database; the
            // application context keeps the singleton from holding an activity.
            synchronized(UserDatabase::class.java) {
                database = UserDatabase.instance
                if (database == null) {
                    database = Room.databaseBuilder(context.applicationContext,
                        UserDatabase::class.java, "user_details").addMigrations(UserDatabase.migration).build()
                    UserDatabase.instance = database
                }
            }
        }
        dao = database!!.userDao()
    }

    /** Saves the customization the custom-name dialog made for one contact. Not on the main thread. */
    fun insertCustomName(customName: CustomNamePojo) {
        dao.replace(UserEntity(customName.numbers, customName.notAnnounce, customName.announceCustom, customName.name))
    }
}
