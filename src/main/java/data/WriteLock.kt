package data

/** Serializes writes to the customized contacts database: writers synchronize on it. */
class WriteLock
