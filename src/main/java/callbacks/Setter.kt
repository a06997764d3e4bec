/*
 * A generic callback with one method, which receives a value of type T.
 */
package callbacks

interface Setter<T> {
    fun setValue(value: T)
}
