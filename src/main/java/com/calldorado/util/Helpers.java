/*
 * Declares an empty final class with no fields or methods.
 */
package com.calldorado.util;

public final class Helpers {
}
