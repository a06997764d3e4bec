package app.random.base

import java.util.Random

/**
 * Holds one Random per thread, made on that thread's first get().
 */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random {
        // ThreadLocal calls this once per thread on the first get.
        return Random()
    }
}
