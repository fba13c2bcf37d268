/*
 * Wraps a Throwable as a serializable value; two results are equal when their exceptions are equal
 * under equals.
 */
package common

import java.io.Serializable

class FailureResult(val exception: Throwable) : Serializable {
    override fun equals(other: Any?): Boolean = other is FailureResult && exception == other.exception
    override fun hashCode(): Int = exception.hashCode()
    override fun toString(): String = "Failure($exception)"
}
