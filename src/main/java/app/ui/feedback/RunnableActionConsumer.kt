package app.ui.feedback

import android.animation.Animator
import androidx.core.util.Consumer

/**
 * Consumer that runs [action] for each animator it receives.
 */
class RunnableActionConsumer(private val action: () -> Unit) : Consumer<Animator> {
    override fun accept(animator: Animator) {
        // The animator is ignored.
        action()
    }
}
