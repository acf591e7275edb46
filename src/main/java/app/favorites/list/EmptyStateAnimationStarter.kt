/*
 * Starts the fragment's empty-state animation when run, doing nothing if the animation view is
 * null.
 */
package app.favorites.list

internal class EmptyStateAnimationStarter(private val fragment: FavoritesFragment) : Runnable {
    override fun run() {
        fragment.emptyAnimationView?.playAnimation()
    }
}
