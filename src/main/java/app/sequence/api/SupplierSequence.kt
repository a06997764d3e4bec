/*
 * Declares a supplier that can also be called with no arguments or with varargs.
 */
package app.sequence.api

interface SupplierSequence<out V> : VarargProducer<V>, () -> V {

    fun get(): V

}
