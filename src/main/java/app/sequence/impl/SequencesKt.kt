/*
 * Turns an iterator into a sequence limited to one pass, since the same iterator is returned each
 * time. constrainOnce leaves a sequence that is already single-use as it is instead of wrapping it
 * twice.
 */
package app.sequence.impl

fun <T> Iterator<T>.asSequence(): Sequence<T> {

    return object : Sequence<T> {

        override fun iterator(): Iterator<T> = this@asSequence
    }.constrainOnce()
}

fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    return when (this) {
        is ConsumeOnceSequence<*> -> this
        else -> ConsumeOnceSequence<T>(this)
    }
}
