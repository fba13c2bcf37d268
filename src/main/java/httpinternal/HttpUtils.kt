package httpinternal

object HttpUtils {
    /** The first index in [start, end) of input holding one of delimiters, or end if none does. */
    @JvmStatic
    fun delimiterOffset(start: Int, end: Int, input: String, delimiters: String): Int {
        for (index in start until end) {
            if (delimiters.indexOf(input[index]) != -1) {
                return index
            }
        }
        return end
    }
}
