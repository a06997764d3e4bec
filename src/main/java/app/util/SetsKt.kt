package app.util

/**
 * Returns an empty read-only set.
 */
public fun <T> emptySet(): Set<T> = EmptySet

/**
 * Returns the empty set for an empty set, a singleton set for a one-element set, and this set otherwise.
 */
internal fun <T> Set<T>.optimizeReadOnlySet() = when (size) {
    // Sizes 0 and 1 swap in shared or compact read-only sets; larger sets are returned unchanged.
    0 -> emptySet<T>()
    1 -> singletonSet(iterator().next())
    else -> this
}
