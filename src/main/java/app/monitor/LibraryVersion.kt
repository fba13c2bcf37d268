package app.monitor

/** The name and version of one library, as a set component publishes it. */
data class LibraryVersion(val libraryName: String, val version: String)
