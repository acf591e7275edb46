/*
 * Callback that does nothing, for completion slots that need no follow-up.
 */
package app.ui.feedback

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
