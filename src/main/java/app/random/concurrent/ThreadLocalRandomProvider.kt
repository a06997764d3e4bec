/*
 * Returns the calling thread's ThreadLocalRandom, so each thread draws from its own generator
 * without locking.
 */
package app.random.concurrent

import app.random.base.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
