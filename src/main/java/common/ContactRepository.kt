/*
 * Looks up phone contacts through the contacts provider, and packs an announcement into
 * WorkManager input data and back. findContact first resolves a number through PhoneLookup to a
 * contact id and display name. Both findContact and findByName then gather the contact's numbers
 * through numbersOf, which queries the Phone table with one selection argument. toInputData and
 * fromInputData share the keys "const_1" to "const_6", so a change to one must be made in the
 * other. Lookup failures are printed and returned as null.
 */
package common

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import app.alert.Repeat
import app.audio.LazyViewModelFactory
import com.ralnezo.calleridspeaker.workers.TTSWorker
import tts.AnnouncementRequest

/**
 * Looks callers and senders up in the phone's contacts, and carries an announcement to TTSWorker
 * as its input data.
 */
object ContactRepository {

    /** A contact of the phone: its display name and all its numbers. */
    class ContactInfo(val name: String, val phoneNumbers: List<String>)

    /** The contact whose number matches [number] (PhoneLookup), or null. */
    @JvmStatic
    fun findContact(context: Context, number: String): ContactInfo? {
        /**
         * A blank number has nothing to match, so no query is made.
         */
        if (number.isBlank()) return null
        /**
         * The number is URI-encoded so characters such as '+' or '#' stay inside the path segment.
         */
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        return try {
            context.contentResolver.query(
                uri, arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME),
                null, null, null
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return null
                // Columns follow the projection order: 0 is _ID and 1 is DISPLAY_NAME. Only the
                // first matching row is used.
                val id = cursor.getLong(0)
                val name = cursor.getString(1) ?: return null
                // A second query, keyed by the contact id, returns all of the contact's numbers,
                // not just the number that matched.
                ContactInfo(name, numbersOf(context, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", id.toString()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** The contact whose display name is [name], with its numbers, or null. */
    @JvmStatic
    fun findByName(context: Context, name: String): ContactInfo? {
        return try {
            val numbers = numbersOf(context, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?", name)
            // The display name must match exactly. A contact that has no numbers counts as not
            // found.
            if (numbers.isEmpty()) null else ContactInfo(name, numbers)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Rows with a null number are skipped, and a null cursor gives an empty list. Exceptions are
     * not caught here; they reach the callers, which catch them.
     */
    private fun numbersOf(context: Context, selection: String, arg: String): List<String> {
        val numbers = ArrayList<String>()
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), selection, arrayOf(arg), null
        )?.use { cursor ->
            while (cursor.moveToNext()) cursor.getString(0)?.let { numbers.add(it) }
        }
        return numbers
    }

    /** The TTSWorker request that speaks [request]. */
    @JvmStatic
    fun toInputData(request: AnnouncementRequest): OneTimeWorkRequest {
        // Volumes are split into two parallel arrays, streams under "const_5" and percents under
        // "const_6", with index i of both arrays forming one volume pair.
        val data = Data.Builder()
            .putString("const_1", request.text)
            .putLong("const_2", request.delayMillis)
            .putInt("const_3", request.policy.maxRetries)
            .putLong("const_4", request.policy.delayMillis)
            .putIntArray("const_5", request.volumes.map { it.stream }.toIntArray())
            .putIntArray("const_6", request.volumes.map { it.percent }.toIntArray())
            .build()
        // The request runs expedited while quota allows; otherwise it runs as ordinary work
        // instead of failing.
        return OneTimeWorkRequest.Builder(TTSWorker::class.java)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(data)
            .build()
    }

    /** The announcement [toInputData] put into [data]. */
    @JvmStatic
    fun fromInputData(data: Data): AnnouncementRequest {
        // A missing array becomes empty, which gives no volumes. Percents are read at the indices
        // of streams, so both arrays must be the same length.
        val streams = data.getIntArray("const_5") ?: IntArray(0)
        val percents = data.getIntArray("const_6") ?: IntArray(0)
        // When a key is absent, the text is null, both delays are 0 and the first Repeat argument
        // is 1.
        return AnnouncementRequest(
            data.getString("const_1"),
            data.getLong("const_2", 0L),
            Repeat(data.getInt("const_3", 1), data.getLong("const_4", 0L)),
            streams.indices.map { LazyViewModelFactory(streams[it], percents[it]) }
        )
    }
}
