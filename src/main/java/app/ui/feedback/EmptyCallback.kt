/*
 * No-op function object for any spot needing a () -> Unit callback.
 */
package app.ui.feedback

object EmptyCallback: () -> Unit {
    override fun invoke() {}
}
