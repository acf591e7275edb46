package app.ixnelor

import androidx.core.util.Consumer

/**
 * A stateless singleton shared wherever an end consumer must do nothing.
 */
object NoOpAnimatorConsumer : Consumer<Any?> {
    override fun accept(o: Any?) {
        // We are going to ignore this
    }
}
