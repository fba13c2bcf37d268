package http

import java.net.URI

/** An absolute URL kept as written, with its scheme and raw (still encoded) query. */
class ParsedUrl(val url: String) {
    private val uri = URI(url)

    val scheme: String
        get() = uri.scheme

    /** The query after '?' as it stands in the URL, or null when there is none. */
    fun encodedQuery(): String? = uri.rawQuery
}
