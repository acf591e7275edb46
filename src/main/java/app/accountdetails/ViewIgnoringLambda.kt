/*
 * A view callback that accepts any view and does nothing with it.
 */
package app.accountdetails

import android.view.View

object ViewIgnoringLambda : Function1<View, Unit> {
    override fun invoke(view: View) {
        // No-op
    }
}
