package app.sequence.api

import g7.a_2

interface SupplierSequence<out V> : VarargProducer<V>, a_2<V> {

    fun get(): V

}
