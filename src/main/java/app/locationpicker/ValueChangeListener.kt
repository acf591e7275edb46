package app.locationpicker

/**
 * Listener for value changes.
 */
interface ValueChangeListener {
    /**
     * Invoked with the latest value after every change.
     */
    fun onValueChanged(value: Double)
}
