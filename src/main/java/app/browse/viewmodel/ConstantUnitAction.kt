package app.browse.viewmodel

/** Action that does nothing; [INSTANCE_ZERO] and [INSTANCE_ONE] are the shared instances. */
class ConstantUnitAction(private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            // Only indices 0 and 1 are valid. Any other index throws when invoked.
            0, 1 -> Unit
            else -> throw NullPointerException()
        }
    }

    companion object {
        val INSTANCE_ZERO = ConstantUnitAction(0)
        val INSTANCE_ONE = ConstantUnitAction(1)
    }
}
