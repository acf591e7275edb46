/*
 * A callback that reports a new checked state.
 */
package app.ui.events

interface OnToggleListener {
    fun onToggle(isChecked: Boolean)
}
