package app.sequence.impl

import app.sequence.impl.d_2

fun <T> Iterator<T>.asSequence(): d_2<T> {

    return object : d_2<T> {

        override fun iterator(): Iterator<T> = this@asSequence
    }.constrainOnce()
}

fun <T> d_2<T>.constrainOnce(): d_2<T> {
    return when (this) {
        is ConsumeOnceSequence<*> -> this
        else -> ConsumeOnceSequence<T>(this)
    }
}
