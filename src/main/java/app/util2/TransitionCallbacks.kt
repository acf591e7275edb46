package app.util2

import android.transition.Transition
import e1.j.j.a

/**
 * Each listener is optional and mutable, so it can be set or swapped after this object is
 * registered. A null listener makes that callback do nothing.
 */
class TransitionCallbacks(
        var startListener:a<Transition>? = null,
        var endListener: a<Transition>? = null,
        var cancelListener: a<Transition>? = null,
        var pauseListener: a<Transition>? = null,
        var resumeListener: a<Transition>? = null,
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
