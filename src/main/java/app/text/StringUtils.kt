package app.text

object StringUtils {
    /** The text without leading and trailing whitespace; null gives "". */
    @JvmStatic
    fun trimText(text: CharSequence?): CharSequence = text?.trim() ?: ""

    /** Whether the text is null, empty or only whitespace. */
    @JvmStatic
    fun isBlankText(text: CharSequence?): Boolean = text == null || text.isBlank()

    /** [text] with every [old] replaced by [new]. */
    @JvmStatic
    fun replaceText(text: String, old: String, new: String): String = text.replace(old, new)
}
