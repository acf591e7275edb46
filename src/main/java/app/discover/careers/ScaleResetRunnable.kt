/*
 * Restores the host consumer's owner view to a scale of 1 on both axes.
 */
package app.discover.careers

class ScaleResetRunnable(private val host: AnimationEndConsumer<*>) : Runnable {
    override fun run() {
        host.owner.scaleX = 1f
        host.owner.scaleY = 1f
    }
}
