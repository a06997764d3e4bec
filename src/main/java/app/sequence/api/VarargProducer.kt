/*
 * Marks a vararg function as one that produces values of type V, adding no members.
 */
package app.sequence.api

interface VarargProducer<out V> : VarargFunction<V> {

}
