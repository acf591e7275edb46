/*
 * A view click listener that, at most once per second, passes the view first to an optional
 * Consumer and then to an optional lambda.
 */
package app.ui.events

import android.view.View
import androidx.core.util.Consumer

open class ThrottledClickListener(private val clickConsumer: Consumer<View>? = null) : ClickThrottle(), View.OnClickListener {
    var onClickAction: ((view: View) -> kotlin.Unit)? = null

    override fun onClick(v: View) {
        // Both actions share one throttle check, so a throttled click runs neither of them.
        if (isClickAllowed()) {
            clickConsumer?.accept(v)
            onClickAction?.invoke(v)
        }
    }
}
