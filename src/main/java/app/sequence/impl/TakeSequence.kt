/*
 * Skips the first count elements of the wrapped sequence and yields the rest, doing the skip
 * lazily on the first hasNext or next call.
 */
package app.sequence.impl

class TakeSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, DropTakeSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        // Folds further skips into one layer: count 2 with n 3 gives a sequence that skips 5. If
        // the sum overflows Int and turns negative, this sequence is wrapped in a new layer that
        // skips n instead.
        val count = count + n
        return if (count < 0) TakeSequence(this, n) else TakeSequence(sequence, count)
    }

    override fun iterator(): Iterator<T> = TakeIterator(this)

    private class TakeIterator<T>(
        take: TakeSequence<T>
    ) : Iterator<T> {

        private val iterator = take.sequence.iterator()
        // Counts down as elements are skipped, so after the first call the skip loop ends at once.
        private var remaining = take.count

        // Skips the first `count` elements before handing out the rest
        private fun dropInitial() {
            while (remaining > 0 && iterator.hasNext()) {
                iterator.next()
                remaining--
            }
        }

        override fun hasNext(): Boolean {
            dropInitial()
            return iterator.hasNext()
        }

        override fun next(): T {
            dropInitial()
            return iterator.next()
        }
    }
}
