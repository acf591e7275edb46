package app.ui.feedback

/**
 * Provides the miles list for [DistanceBottomSheet].
 */
object DefaultMilesProvider : () -> ArrayList<Double> {
    /**
     * Returns a new list on every call, so changes one caller makes never reach another.
     */
    override fun invoke(): ArrayList<Double> = arrayListOf(3.218, 4.827, 8.045, 16.09, 32.18)
}
