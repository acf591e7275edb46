/*
 * Starts the stored intent from the host's activity with the given options when handed an
 * Animator; any other input fails the cast.
 */
package app.discover.careers

import android.animation.Animator
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Consumer

class IntentLaunchConsumer<T>(
    val host: ShareableMomentView,
    val intent: Intent,
    val options: ActivityOptionsCompat
): Consumer<T> {
    override fun accept(o: T) {
        (o as Animator)
        host.activity.startActivity(intent, options.toBundle())
    }
}
