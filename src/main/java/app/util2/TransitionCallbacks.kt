/*
 * Adapts Transition.TransitionListener to five optional Consumer callbacks, one per event. Each
 * event forwards the transition to its callback if one is set and otherwise does nothing. The
 * callbacks are mutable, so they can be swapped after the listener is attached.
 */
package app.util2

import android.transition.Transition
import androidx.core.util.Consumer

class TransitionCallbacks(
        var startListener: Consumer<Transition>? = null,
        var endListener: Consumer<Transition>? = null,
        var cancelListener: Consumer<Transition>? = null,
        var pauseListener: Consumer<Transition>? = null,
        var resumeListener: Consumer<Transition>? = null,
): Transition.TransitionListener {


    override fun onTransitionEnd(transition: Transition) {
        endListener?.accept(transition)
    }

    override fun onTransitionResume(transition: Transition) {
        resumeListener?.accept(transition)
    }

    override fun onTransitionPause(transition: Transition) {
        pauseListener?.accept(transition)
    }

    override fun onTransitionCancel(transition: Transition) {
        cancelListener?.accept(transition)
    }

    override fun onTransitionStart(transition: Transition) {
        startListener?.accept(transition)
    }
}
