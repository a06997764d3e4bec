package app.sequence.api

/**
 * Reads a V from a receiver of type T. It can also be called directly as a function.
 */
interface KeyedProperty<T, out V> : VarargProducer<V>, (T) -> V {

    fun get(receiver: T): V

    /**
     * Represents the getter of your property.
     */
    val getter: PropertyGetter<T, V>

    interface PropertyGetter<T, out V> : VarargFunction<Nothing?>, (T) -> V
}
