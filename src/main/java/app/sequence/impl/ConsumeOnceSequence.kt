package app.sequence.impl

import app.sequence.impl.d_2
import java.util.concurrent.atomic.AtomicReference

class ConsumeOnceSequence<T>(sequence: d_2<T>) : d_2<T> {

    private val sequenceRef = AtomicReference<d_2<T>?>(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null)
            ?: throw IllegalStateException("This sequence can be consumed only once.")

        return sequence.iterator()
    }
}
