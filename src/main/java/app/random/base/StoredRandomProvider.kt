/*
 * Supplies the Random held by its own RandomStorage instead of creating a new one.
 */
package app.random.base

import java.util.Random

class StoredRandomProvider : RandomProvider() {
    private val randomStorage: RandomStorage = RandomStorage()

    override fun getRandom(): Random {
        return randomStorage.get()
    }
}
