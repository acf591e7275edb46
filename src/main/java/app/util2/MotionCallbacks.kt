package app.util2

import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * Forwards MotionLayout transition events to optional lambdas. A missing lambda makes its event a
 * no-op.
 */
class MotionCallbacks(
    changeCallback: ((MotionLayout?, Int, Int, Float) -> Unit)? = null,
    completedCallback: ((MotionLayout?, Int) -> Unit)? = null,
    startedCallback: ((MotionLayout?, Int, Int) -> Unit)? = null,
    triggerCallback: ((MotionLayout?, Int, Boolean, Float) -> Unit)? = null
) : MotionLayout.TransitionListener {

    /**
     * This val holds the constructor's change lambda, to which transition changes are forwarded.
     */
    val changeCallback: ((MotionLayout?, Int, Int, Float) -> Unit)? = changeCallback
    val completedCallback: ((MotionLayout?, Int) -> Unit)?
    val startedCallback: ((MotionLayout?, Int, Int) -> Unit)?
    val triggerCallback: ((MotionLayout?, Int, Boolean, Float) -> Unit)? = triggerCallback

    init {
        // the completed and started callbacks are assigned from the constructor here
        this.completedCallback = completedCallback
        this.startedCallback = startedCallback
    }

    /**
     * MotionLayout calls this repeatedly during a transition; each call is forwarded to changeCallback.
     */
    override fun onTransitionChange(layout: MotionLayout?, start: Int, end: Int, progress: Float) {
        changeCallback?.invoke(layout, start, end, progress)
    }

    override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
        completedCallback?.invoke(layout, currentId)
    }

    override fun onTransitionStarted(layout: MotionLayout?, start: Int, end: Int) {
        startedCallback?.invoke(layout, start, end)
    }

    /**
     * Trigger events are forwarded to triggerCallback, if one was given.
     */
    override fun onTransitionTrigger(layout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
        triggerCallback?.invoke(layout, triggerId, positive, progress)
    }
}
