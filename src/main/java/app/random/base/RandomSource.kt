/*
 * Declares a nextInt contract whose companion is itself a source, forwarding each call to a
 * ThreadLocalRandomProvider, so RandomSource.nextInt() works without an instance.
 */
package app.random.base

import app.random.concurrent.ThreadLocalRandomProvider
import java.io.Serializable

abstract class RandomSource {
    abstract fun nextInt(): Int

    companion object : RandomSource(), Serializable {
        private val defaultSource: RandomSource =
            ThreadLocalRandomProvider()

        override fun nextInt(): Int {
            return defaultSource.nextInt()
        }
    }
}
