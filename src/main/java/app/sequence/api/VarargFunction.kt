/*
 * Declares a call that takes any number of untyped arguments and returns R.
 */
package app.sequence.api

interface VarargFunction<out R> {

    fun invoke(vararg argArray: Any?): R

}
