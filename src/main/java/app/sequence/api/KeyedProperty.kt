package app.sequence.api

import g7.l_2

interface KeyedProperty<T, out V> : VarargProducer<V>, l_2<T, V> {

    fun get(receiver: T): V

    /**
     * Represents the getter of your property.
     */
    val getter: PropertyGetter<T, V>

    interface PropertyGetter<T, out V> : VarargFunction<Nothing?>, l_2<T, V>
}
