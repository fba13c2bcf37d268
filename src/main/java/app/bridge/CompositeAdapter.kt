/*
 * Adapts one wrapped object to whichever of eight interfaces a caller uses it through: most
 * methods cast delegate to the type they need, so an instance works only through the interfaces
 * that match what it was given. The constructors fix that pairing. The two-argument one takes any
 * delegate with an explicit kind, while others build their own delegate: a disk-cached client or a
 * watcher for an edit text. kind changes behaviour only in the LoaderFactory build; elsewhere the
 * delegate's type alone decides what happens.
 */
package app.bridge

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.StatFs
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import checks.Preconditions
import client.Client
import client.ClientBuilder
import client.DiskCache
import client.Source
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.a_2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import emoji.EditTextWatcher
import encoder.Encoder
import encoder.Options
import fab.Size
import header.ByteReader
import header.EndOfFileException
import http.Call
import http.Callback
import http.Converter
import http.Invocation
import http.Response
import httperrors.HttpException
import kotlinx.coroutines.CancellableContinuation
import layout.InsetsHolder
import pool.ByteArrayPool
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Optional
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.max
import kotlin.math.min

/**
 * Shared implementation of several small interfaces; [kind] selects the behaviour
 * where it differs and [delegate] holds the wrapped object.
 */
class CompositeAdapter :
    LoaderFactory,
    Encoder,
    UriFetcherFactory,
    ByteReader,
    Callback,
    Converter,
    Size,
    OnApplyWindowInsetsListener
{
    // Set once by each constructor; only build(multiFactory) reads it, where 0 selects the
    // resource loader and any other value the URI loader.
    val kind: Int
    // Left null by the no-argument constructor, so every cast of it fails for that instance; only
    // build(multiFactory) with its kind of 14 works without casting.
    var delegate: Any? = null

    constructor() {
        kind = 14
    }

    // The caller must pass a delegate whose type matches the interface it will later call through,
    // since nothing here checks the pairing.
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(context: Context) {
        kind = 12
        // Creates the cache directory when it is missing, so StatFs and the disk cache both have a
        // real path.
        val file = File(context.applicationContext.cacheDir, "picasso-cache")
        if (!file.exists()) {
            file.mkdirs()
        }
        // 5 MB, kept when StatFs throws IllegalArgumentException for the path.
        var size = 5242880L
        try {
            // Worked sizes: 1 GiB of blocks gives 21474836 bytes, which passes the clamp
            // unchanged; 10 GiB gives 214748364, cut to 52428800; 100 MB gives 2097152, raised to
            // 5242880.
            val fs = StatFs(file.absolutePath)
            // 2% of the available disk space
            size = fs.blockCountLong * fs.blockSizeLong / 50L
        } catch (e: IllegalArgumentException) {
            // Keep the default size
        }
        // Clamp the cache to between 5 MB and 50 MB
        val maxSize = max(min(size, 52428800L), 5242880L)
        val builder = ClientBuilder()
        builder.cache = DiskCache(file, maxSize)
        // The built client becomes the delegate; no method in this class casts delegate back to
        // Client.
        delegate = Client(builder)
    }

    constructor(text: EditText) {
        kind = 4
        Preconditions.checkNotNull(text, "editText cannot be null")
        delegate = EditTextWatcher(text)
    }

    // Converter
    override fun convert(value: Any?): Any? {
        // The cast fails unless the value is a Source; the wrapped converter's result goes through
        // Optional.ofNullable, so a null result becomes an empty Optional rather than null.
        val body = value as Source
        return Optional.ofNullable((delegate as Converter).convert(body))
    }

    // Encoder
    override fun encode(data: Any, file: File, options: Options): Boolean {
        // Copies the stream to the file until end of stream; the input stream is never closed
        // here, so the caller keeps ownership of it.
        val stream = data as InputStream
        val pool = delegate as ByteArrayPool
        // Borrows a 64 KiB buffer from the pool; the finally block puts it back on success and on
        // IOException alike.
        val buffer = pool.get(65536, ByteArray::class.java) as ByteArray
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
            // Closing inside try means an IOException from the final flush on close still returns
            // false.
            output.close()
            return true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            return false
        } finally {
            // Covers the path where a read or write threw before the close above; after success
            // this is a second close, which Closeable specifies has no effect.
            if (output != null) {
                try {
                    output.close()
                } catch (e: IOException) {
                    // Ignored
                }
            }
            pool.put(buffer)
        }
    }

    // ByteReader
    @Throws(IOException::class)
    override fun getUInt16(): Int = (getUInt8().toInt() shl 8) or getUInt8().toInt()

    // Returns one byte as 0 to 255 and throws EndOfFileException at end of stream; getUInt16 calls
    // it twice, left operand first, so bytes 0x12 then 0x34 give 0x1234 (4660), big-endian.
    @Throws(IOException::class)
    override fun getUInt8(): Short {
        val read = (delegate as InputStream).read()
        if (read == -1) {
            throw EndOfFileException()
        }
        return read.toShort()
    }

    // Loops because one InputStream.read may return fewer bytes than asked. With length 10 and 4
    // bytes left it returns 4. It throws only when the end comes before any byte, and length 0
    // returns 0 without reading.
    @Throws(IOException::class)
    override fun read(length: Int, buffer: ByteArray): Int {
        var total = 0
        var lastRead = 0
        while (total < length) {
            lastRead = (delegate as InputStream).read(buffer, total, length - total)
            if (lastRead == -1) {
                break
            }
            total += lastRead
        }
        if (total == 0 && lastRead == -1) {
            throw EndOfFileException()
        }
        return total
    }

    // InputStream.skip may return 0 without being at the end, so a single read() tells a stall
    // from end of stream and advances one byte. A negative total skips nothing; asking for 100
    // with 30 bytes left returns 30.
    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        if (total < 0L) {
            return 0L
        }
        var toSkip = total
        while (toSkip > 0L) {
            val stream = delegate as InputStream
            val skipped = stream.skip(toSkip)
            if (skipped > 0L) {
                toSkip -= skipped
                continue
            }
            if (stream.read() == -1) {
                break
            }
            toSkip -= 1L
        }
        return total - toSkip
    }

    // UriFetcherFactory
    override fun build(uri: Uri): DataFetcher<*> = a_2(delegate as ContentResolver, uri, 1)

    // LoaderFactory
    override fun build(multiFactory: MultiLoaderFactory): ModelLoader {
        // Kind 0 needs a Resources delegate and wraps the Uri-to-InputStream loader built by the
        // multi-factory. Every other kind ignores the factory and hands this adapter to UriLoader.
        return when (kind) {
            0 -> {
                val uriLoader = multiFactory.build(Uri::class.java, InputStream::class.java)
                val resources = delegate as Resources
                ResourceLoader(resources, uriLoader)
            }
            else -> UriLoader(this)
        }
    }

    // Size
    override fun getHeight(): Int = (delegate as ExtendedFloatingActionButton).collapsedSize

    // Width and height both come from collapsedSize, giving a square at the button's collapsed
    // size; padding start and end both use collapsedPadding.
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val button = delegate as ExtendedFloatingActionButton
        return ViewGroup.LayoutParams(button.collapsedSize, button.collapsedSize)
    }

    override fun getPaddingEnd(): Int = (delegate as ExtendedFloatingActionButton).collapsedPadding

    override fun getPaddingStart(): Int = (delegate as ExtendedFloatingActionButton).collapsedPadding

    override fun getWidth(): Int = (delegate as ExtendedFloatingActionButton).collapsedSize

    // OnApplyWindowInsetsListener
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // All three holder fields are set before updateInsets runs, and the insets are returned
        // unchanged.
        val first = insets.a()
        val holder = delegate as InsetsHolder
        holder.firstInset = first
        holder.secondInset = insets.b()
        holder.thirdInset = insets.c()
        holder.updateInsets()
        return insets
    }

    // Callback
    override fun onFailure(call: Call, throwable: Throwable) {
        // Transport failures pass the throwable unchanged to whatever awaits the continuation.
        @Suppress("UNCHECKED_CAST")
        (delegate as CancellableContinuation<Any?>).resumeWithException(throwable)
    }

    // Every path resumes the continuation exactly once: with the body when the raw response is
    // successful and has one, otherwise with an exception.
    override fun onResponse(call: Call, response: Response) {
        val successful = response.rawResponse.isSuccessful
        @Suppress("UNCHECKED_CAST")
        val continuation = delegate as CancellableContinuation<Any?>
        if (successful) {
            val body = response.body
            if (body == null) {
                // A successful response without a body is reported as an error naming the
                // interface method, taken from the request's Invocation tag; the !! throws instead
                // if that tag is absent.
                val invocation = Invocation::class.java.cast(call.request().tags[Invocation::class.java])!!
                val method = invocation.method
                continuation.resumeWithException(
                    KotlinNullPointerException(
                        "Response from " + method.declaringClass.name + "." + method.name +
                            " was null but response body type was declared as non-null"
                    )
                )
            } else {
                continuation.resume(body)
            }
        } else {
            // For an unsuccessful response no body is read here; HttpException carries the whole
            // response to the awaiting caller.
            continuation.resumeWithException(HttpException(response))
        }
    }
}
