package app.util

import java.util.Arrays

/**
 * Returns this array as an array of `Any?`: the array itself when [ensureZeroLengthArray] is set
 * and it already is an `Array<Any?>`, otherwise a copy.
 */
@PublishedApi
internal fun <T: Any> Array<out T?>.copyToObjectArray(ensureZeroLengthArray: Boolean): Array<Any?> {
    // Copies whenever the element type is narrower than Any?, so the result can store any value
    // without ArrayStoreException.
    if (!ensureZeroLengthArray || javaClass != Array<Any?>::class.java)
        return Arrays.copyOf(this, size, Array<Any?>::class.java)
    // Reached only when the flag is set and the runtime class is already Array<Any?>.
    return this as Array<Any?>
}

fun <T> singletonList(element: T): List<T> = java.util.Collections.singletonList(element)
