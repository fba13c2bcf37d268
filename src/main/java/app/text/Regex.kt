/*
 * Compiles a pattern once and splits text on its matches, with an optional cap on the number of
 * pieces.
 */
package app.text

import java.io.Serializable
import java.util.ArrayList
import java.util.regex.Pattern

class Regex(pattern: String) : Serializable {

    val pattern: Pattern = Pattern.compile(pattern)

    fun split(input: CharSequence, limit: Int): List<String> {
        requireNonNegativeLimit(limit)
        val matcher = pattern.matcher(input)
        // A limit of 1, or no match at all, gives the whole input as one piece.
        return if (limit == 1 || !matcher.find())
            listOf(input.toString())
        else {
            // Only a capacity hint, capped at 10.
            val listLimit = if (limit > 0 && limit <= 10) limit else 10
            val result = ArrayList<String>(listLimit)
            // A limit of zero gives a negative value here and means no limit
            val lastSplit = limit - 1

            var nextStart = 0
            do {
                result.add(input.subSequence(nextStart, matcher.start()).toString())
                nextStart = matcher.end()
            } while ((lastSplit < 0 || result.size != lastSplit) && matcher.find())

            result.add(input.subSequence(nextStart, input.length).toString())
            result
        }
    }

    override fun toString(): String = pattern.toString()
}
