/*
 * Reads parcelables of thirteen types through one Parcelable.Creator, choosing the type by an
 * integer tag fixed at construction. Parcel reads are positional, so each branch's reads must stay
 * in the order the data was written. newArray uses the same tag-to-type table to build typed
 * arrays.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.os.ResultReceiver
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.navigation.NavBackStackEntryState
import androidx.versionedparcelable.ParcelImpl
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.material.badge.BadgeState.State
import com.google.android.material.internal.ParcelableSparseBooleanArray
import com.google.android.material.internal.ParcelableSparseIntArray
import com.google.firebase.messaging.RemoteMessage
import java.util.Locale

/**
 * One creator shared by several parcelable types; [tag] selects the type that is read.
 */
@Suppress("UNCHECKED_CAST")
internal class ParcelCreator<T>(private val tag: Int) : Parcelable.Creator<T> {
    /**
     * Returns T? because tag 3 gives null when the platform description it reads is null.
     */
    override fun createFromParcel(parcel: Parcel): T? {
        when (tag) {
            0 -> return ParcelImpl(parcel) as T
            1 -> {
                // Every preset here (k, m, n, o, v) is overwritten by a later read, so the
                // returned values all come from the parcel.
                val state = State(0)
                state.k = 255
                state.m = -2
                state.n = -2
                state.o = -2
                state.v = true
                // From here the read order is the wire format. A serialized value of another type
                // makes its cast throw ClassCastException.
                state.c = parcel.readInt()
                state.d = parcel.readSerializable() as Int?
                state.e = parcel.readSerializable() as Int?
                state.f = parcel.readSerializable() as Int?
                state.g = parcel.readSerializable() as Int?
                state.h = parcel.readSerializable() as Int?
                state.i = parcel.readSerializable() as Int?
                state.j = parcel.readSerializable() as Int?
                state.k = parcel.readInt()
                state.l = parcel.readString()
                state.m = parcel.readInt()
                state.n = parcel.readInt()
                state.o = parcel.readInt()
                state.q = parcel.readString()
                state.r = parcel.readString()
                state.s = parcel.readInt()
                state.u = parcel.readSerializable() as Int?
                state.w = parcel.readSerializable() as Int?
                state.x = parcel.readSerializable() as Int?
                state.y = parcel.readSerializable() as Int?
                state.z = parcel.readSerializable() as Int?
                state.A = parcel.readSerializable() as Int?
                state.B = parcel.readSerializable() as Int?
                state.E = parcel.readSerializable() as Int?
                state.C = parcel.readSerializable() as Int?
                state.D = parcel.readSerializable() as Int?
                state.v = parcel.readSerializable() as Boolean?
                state.p = parcel.readSerializable() as Locale?
                state.F = parcel.readSerializable() as Boolean?
                return state as T
            }
            2 -> return MediaItem(parcel) as T
            3 -> {
                val sdkInt = Build.VERSION.SDK_INT
                var result: Any? = null
                // The platform description is read first and then copied into the compat type.
                val description: MediaDescription? = MediaDescription.CREATOR.createFromParcel(parcel)
                if (description != null) {
                    val mediaId = android.support.v4.media.a_2.g(description)
                    val title = android.support.v4.media.a_2.i(description)
                    val subtitle = android.support.v4.media.a_2.h(description)
                    val descriptionText = android.support.v4.media.a_2.c(description)
                    val iconBitmap = android.support.v4.media.a_2.e(description)
                    val iconUri = android.support.v4.media.a_2.f(description)
                    var extras = android.support.v4.media.a_2.d(description)
                    if (extras != null) {
                        extras = android.support.v4.media.session.PermissionHelpers.G(extras)
                    }
                    // A media URI may be stored in the extras under a fixed key.
                    var mediaUri: Uri? = if (extras != null) {
                        extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                    } else {
                        null
                    }
                    // The media URI may travel inside the extras; strip it out again
                    if (mediaUri != null) {
                        // If the extras hold only the URI and the null-bundle flag, their size is
                        // 2 and the whole bundle becomes null. Otherwise only those two keys are
                        // removed and the rest is kept.
                        if (extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                            && extras.size() == 2
                        ) {
                            extras = null
                        } else {
                            extras.remove("android.support.v4.media.description.MEDIA_URI")
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        }
                    }
                    // On API 23 and above, a URI absent from the extras is taken from the
                    // description through b_2.a; below 23 it stays null.
                    if (mediaUri == null) {
                        if (sdkInt >= 23) {
                            mediaUri = android.support.v4.media.b_2.a(description)
                        }
                    }
                    val compat = MediaDescriptionCompat(
                        mediaId, title, subtitle, descriptionText,
                        iconBitmap, iconUri, extras, mediaUri
                    )
                    compat.k = description
                    result = compat
                }
                return result as T?
            }
            4 -> return MediaMetadataCompat(parcel) as T
            5 -> {
                // Int first, then float; swapping the reads would misread the parcel.
                val readInt = parcel.readInt()
                val readFloat = parcel.readFloat()
                return RatingCompat(readInt, readFloat) as T
            }
            6 -> {
                // Layout is a count, then all keys, then all values. For example, count 2 with
                // keys [3, 7] and values [true, false] gives entries 3 to true and 7 to false. A
                // stored array length that differs from the count makes the array reads throw, and
                // a negative count fails when the arrays are allocated.
                val readInt = parcel.readInt()
                val array: SparseBooleanArray = ParcelableSparseBooleanArray(readInt)
                val keys = IntArray(readInt)
                val values = BooleanArray(readInt)
                parcel.readIntArray(keys)
                parcel.readBooleanArray(values)
                for (i in 0 until readInt) {
                    array.put(keys[i], values[i])
                }
                return array as T
            }
            7 -> {
                // Same layout as tag 6, with int values.
                val readInt = parcel.readInt()
                val array: SparseIntArray = ParcelableSparseIntArray(readInt)
                val keys = IntArray(readInt)
                val values = IntArray(readInt)
                parcel.readIntArray(keys)
                parcel.readIntArray(values)
                for (i in 0 until readInt) {
                    array.put(keys[i], values[i])
                }
                return array as T
            }
            8 -> {
                val receiver = ResultReceiver()
                // A null binder leaves the receiver with no remote end. A binder from this process
                // is used through its local interface; otherwise a proxy wraps it.
                val binder = parcel.readStrongBinder()
                var remoteReceiver: e.b_2? = null
                if (binder != null) {
                    val localInterface = binder.queryLocalInterface(e.b_2.m3)
                    if (localInterface is e.b_2) {
                        remoteReceiver = localInterface
                    } else {
                        val proxy = e.a_2()
                        remoteReceiver = proxy
                        proxy.c = binder
                    }
                }
                receiver.c = remoteReceiver
                return receiver as T
            }
            9 -> {
                // validateObjectHeader returns the object's end position, and fields are read up
                // to it. Only field id 2 becomes the bundle and others are skipped, so a missing
                // field 2 gives a null bundle.
                val end = SafeParcelReader.validateObjectHeader(parcel)
                var bundle: Bundle? = null
                while (parcel.dataPosition() < end) {
                    val header = SafeParcelReader.readHeader(parcel)
                    if (SafeParcelReader.getFieldId(header) != 2) {
                        SafeParcelReader.skipUnknownField(parcel, header)
                    } else {
                        bundle = SafeParcelReader.createBundle(parcel, header)
                    }
                }
                // Fails if reading did not stop exactly at the end position.
                SafeParcelReader.ensureAtEnd(parcel, end)
                return RemoteMessage(bundle) as T
            }
            10 -> {
                // The result code comes first, then an int flag. A nonzero flag means an Intent
                // follows; zero leaves the data intent null.
                val readInt = parcel.readInt()
                var intent: Intent? = null
                if (parcel.readInt() != 0) {
                    intent = Intent.CREATOR.createFromParcel(parcel)
                }
                return ActivityResult(readInt, intent) as T
            }
            11 -> {
                // The IntentSender must be present, since !! throws on null. The fill-in intent
                // may be null.
                val intentSender = parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
                val fillInIntent = parcel.readParcelable<Intent>(Intent::class.java.classLoader)
                val flagsMask = parcel.readInt()
                val flagsValues = parcel.readInt()
                return IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues) as T
            }
            else -> {
                // Any tag outside 0 to 11 reads a NavBackStackEntryState.
                return NavBackStackEntryState(parcel) as T
            }
        }
    }

    /**
     * Must keep the same tag-to-type mapping as createFromParcel, including the else case, so
     * arrays match the objects created.
     */
    override fun newArray(size: Int): Array<T?> {
        return when (tag) {
            0 -> arrayOfNulls<ParcelImpl>(size)
            1 -> arrayOfNulls<State>(size)
            2 -> arrayOfNulls<MediaItem>(size)
            3 -> arrayOfNulls<MediaDescriptionCompat>(size)
            4 -> arrayOfNulls<MediaMetadataCompat>(size)
            5 -> arrayOfNulls<RatingCompat>(size)
            6 -> arrayOfNulls<ParcelableSparseBooleanArray>(size)
            7 -> arrayOfNulls<ParcelableSparseIntArray>(size)
            8 -> arrayOfNulls<ResultReceiver>(size)
            9 -> arrayOfNulls<RemoteMessage>(size)
            10 -> arrayOfNulls<ActivityResult>(size)
            11 -> arrayOfNulls<IntentSenderRequest>(size)
            else -> arrayOfNulls<NavBackStackEntryState>(size)
        } as Array<T?>
    }
}
