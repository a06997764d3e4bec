/*
 * Lazily maps each element of the wrapped sequence through transformer as next is called. Each
 * iterator() call starts a fresh pass over the source, and hasNext simply delegates to it.
 */
package app.sequence.impl

class TransformSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator(): Iterator<R> = TransformIterator<T, R>(this)

    private class TransformIterator<T, R>(private val parent: TransformSequence<T, R>) : Iterator<R> {

        private val iterator = parent.sequence.iterator()

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }

        override fun next(): R {
            return parent.transformer.invoke(iterator.next())
        }
    }
}
