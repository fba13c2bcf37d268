package app.query

import androidx.room.RoomSQLiteQuery
import app.data.ContactObserver
import model.SelectableContact
import java.util.concurrent.Callable

/**
 * Reads the customized contacts for the live list (kind 3): each row becomes a
 * [SelectableContact] named by its custom name, else its first number, with the custom name as
 * subtitle when it is announced and the badge when the contact is not announced.
 */
class QueryCallable(
    private val kind: Int,
    private val dao: ContactObserver,
    private val query: RoomSQLiteQuery
) : Callable<List<SelectableContact>> {
    override fun call(): List<SelectableContact> = dao.getAll(query).map { entity ->
        SelectableContact(
            entity.id.toLong(),
            entity.customName.ifBlank { entity.contactNumbers.firstOrNull() ?: "" },
            entity.contactNumbers,
            null,
            entity.isNotAnnounce,
            if (entity.isAnnounceCustomName) entity.customName else null
        )
    }

    protected fun finalize() {
        query.release()
    }
}
