/*
 * Lets a sequence be iterated only once. The first iterator() call atomically takes and clears the
 * held sequence, and every later call throws IllegalStateException.
 */
package app.sequence.impl

import java.util.concurrent.atomic.AtomicReference

class ConsumeOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {

    private val sequenceRef = AtomicReference<Sequence<T>?>(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null)
            ?: throw IllegalStateException("This sequence can be consumed only once.")

        return sequence.iterator()
    }
}
