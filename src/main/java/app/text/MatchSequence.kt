/*
 * A Sequence of matches; each iterator() call returns a new MatchIterator over this object.
 */
package app.text

class MatchSequence(
    val input: CharSequence,
    val startIndex: Int,
    val endIndex: Int,
    val nextMatch: (CharSequence, Int) -> MatchResult?
) : Sequence<MatchResult> {
    override fun iterator(): Iterator<MatchResult> = MatchIterator(this)
}
