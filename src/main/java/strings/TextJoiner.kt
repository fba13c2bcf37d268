package strings

object TextJoiner {
    /** Joins the parts in order with nothing between them; a null part adds nothing. */
    @JvmStatic
    fun join(vararg parts: String?): String = parts.joinToString("") { it ?: "" }
}
