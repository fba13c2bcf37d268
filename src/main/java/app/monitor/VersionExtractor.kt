package app.monitor

/** Reads a library's version from a value the component container provides. */
fun interface VersionExtractor<T> {
    fun extract(value: T): String
}
