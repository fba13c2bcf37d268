/*
 * Represents one fixed version packed into an integer, so comparison and equality reduce to
 * comparing ints.
 */
package common

/**
 * Version 1.9.24, packed into one integer as major shl 16 or minor shl 8 or patch.
 */
public class LibraryVersion : Comparable<LibraryVersion> {
    public val packed: Int

    init {
        require(1 in 0..255 && 9 in 0..255 && 24 in 0..255) {
            "Version components are out of range: 1.9.24"
        }
        // Evaluates left to right: 65536 or 2304 or 24 gives 67864, with each part in its own
        // byte.
        this.packed = 1 shl 16 or (9 shl 8) or 24
    }

    /**
     * Every instance packs the same value, so this always returns 0.
     */
    override fun compareTo(other: LibraryVersion): Int = this.packed - other.packed

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LibraryVersion) return false
        return this.packed == other.packed
    }

    override fun hashCode(): Int = this.packed

    override fun toString(): String = "1.9.24"

    companion object {
        /**
         * The version 1.9.24.
         */
        @JvmField
        public val CURRENT: LibraryVersion = LibraryVersion()
    }
}
