package app.ixnelor

import android.animation.Animator
import androidx.core.util.Consumer

/**
 * A stateless singleton shared wherever an end consumer must do nothing.
 */
object NoOpAnimatorConsumer : Consumer<Animator> {
    override fun accept(o: Animator) {
        // We are going to ignore this
    }
}
