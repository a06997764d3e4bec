package callback

/**
 * A callback with no members.
 */
interface Callback
