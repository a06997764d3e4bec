package app.util

/**
 * The one empty read-only set; it equals every other empty set.
 */
internal object EmptySet : Set<Nothing> {
    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun contains(element: Nothing): Boolean = false
    /**
     * An empty collection is the only one contained, since no element can be present.
     */
    override fun containsAll(elements: Collection<Nothing>): Boolean = elements.isEmpty()
    override fun iterator(): Iterator<Nothing> = emptyList<Nothing>().iterator()

    /**
     * Follows the Set contract: any empty Set is equal, and 0 is the hash sum of no elements.
     */
    override fun equals(other: Any?): Boolean = other is Set<*> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "[]"
}
