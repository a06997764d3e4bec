package app.sequence.impl

/**
 * A sequence that composes with a further count of elements to skip, without nesting a new wrapper.
 */
interface c_2<out T> : d_2<T> {

    fun a(n: Int): d_2<T>
}
