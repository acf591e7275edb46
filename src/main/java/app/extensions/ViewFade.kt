package app.extensions

import android.animation.Animator
import android.view.View
import androidx.core.util.Consumer
import app.util2.AnimatorCallbacks

/**
 * Fades the view out over 300 ms, then hides it (GONE) and runs [onEnd].
 */
fun View.fadeOut(onEnd: () -> Unit) {
    animate().alpha(0f).setDuration(300L).setListener(AnimatorCallbacks(endConsumer = Consumer<Animator> {
        visibility = View.GONE
        onEnd()
    })).start()
}
