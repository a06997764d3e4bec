package app.sequence.impl

/**
 * A sequence that composes with a further count of elements to skip, without nesting a new wrapper.
 */
interface DropTakeSequence<out T> : Sequence<T> {

    /**
     * n is counted from this sequence's own start.
     */
    fun drop(n: Int): Sequence<T>
}
