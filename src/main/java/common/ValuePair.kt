package common

import java.io.Serializable

/**
 * Represents a pair of two values.
 *
 * Two pairs are equal if both components are equal.
 *
 * @param A type of the first value.
 * @param B type of the second value.
 * @property first First value.
 * @property second Second value.
 */
public class ValuePair<A, B>(public val first: A, public val second: B) : Serializable {

    /**
     * Returns string representation of the pair including its [first] and [second] values.
     */
    override fun toString(): String = "($first, $second)"

    /**
     * Components are compared with ==, so two null components count as equal. The type arguments
     * are not checked.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValuePair<*, *>) return false

        if (this.first != other.first) return false
        if (this.second != other.second) return false

        return true
    }

    override fun hashCode(): Int {
        // A null component hashes as 0, so pairs that compare equal, including pairs with nulls,
        // get equal hash codes.
        return (this.first?.hashCode() ?: 0) * 31 + (this.second?.hashCode() ?: 0)
    }
}
