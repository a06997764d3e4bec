package app.sequence.impl

/**
 * A sequence of values handed out through its iterator; every sequence in this package is one.
 */
interface d_2<out T> {

    operator fun iterator(): Iterator<T>
}
