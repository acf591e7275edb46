/*
 * Calls SnackbarHelper.show() when a Handler runs it.
 */
package app.ui.feedback

class SnackbarShowRunnable(val helper: SnackbarHelper): Runnable{
    override fun run() {
        helper.show()
    }
}
