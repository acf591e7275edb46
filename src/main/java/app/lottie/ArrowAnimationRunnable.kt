package app.lottie

/**
 * Calls owner.lottieArrow.f() each time it runs and keeps a strong reference to owner.
 */
internal class ArrowAnimationRunnable(
    private val owner: ShareableMomentView
) : Runnable {
    override fun run() {
        owner.lottieArrow.f()
    }
}
