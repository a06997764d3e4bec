package app.random.base

import java.util.Random

/**
 * A source whose values come from the Random its subclass provides, asked again on every call.
 */
abstract class RandomProvider : RandomSource() {
    abstract fun getRandom(): Random

    override fun nextInt(): Int {
        // getRandom is asked on every call, so a per-thread Random is never shared between
        // threads.
        return getRandom().nextInt()
    }
}
