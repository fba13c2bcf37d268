/*
 * Represents a three-part version packed into one Int, so versions compare, hash and test equal by
 * that number.
 */
package app.version

class AppVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<AppVersion> {

    val code: Int

    companion object {
        val CURRENT = AppVersion(
            major = 1,
            minor = 5,
            patch = 0
        )
    }

    init {

        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Each part fits in 8 bits, so 1.5.0 gives 65536 + 1280 + 0 = 66816, and the subtraction
        // in compareTo cannot overflow.
        this.code = major.shl(16) + minor.shl(8) + patch
    }

    override fun compareTo(other: AppVersion): Int = code - other.code

    override fun equals(other: Any?): Boolean =
        other is AppVersion && compareTo(other) == 0

    override fun hashCode(): Int = code

    override fun toString(): String = "$major.$minor.$patch"
}
