package app.helpers

/**
 * The card colours repeat every six positions: each set holds the positions of one colour.
 */
object FactColors {
    @JvmField val COLOR_RED = PositionSet(0)
    @JvmField val COLOR_L_BLUE = PositionSet(1)
    @JvmField val COLOR_D_GREEN = PositionSet(2)
    @JvmField val COLOR_D_BLUE = PositionSet(3)
    @JvmField val COLOR_YELLOW = PositionSet(4)
    @JvmField val COLOR_L_GREEN = PositionSet(5)

    class PositionSet(private val offset: Int) {
        // Negative positions are in no set. For example, 8 % 6 = 2, so position 8 is in
        // COLOR_D_GREEN.
        fun contains(position: Int) = position >= 0 && position % 6 == offset
    }
}
