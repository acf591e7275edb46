package app.discover.careers

import io.reactivex.android.schedulers.AndroidSchedulers

import android.animation.Animator
import androidx.core.util.Consumer
import java.util.concurrent.TimeUnit

class AnimationEndConsumer<T>(
    val owner: ShareableMomentView
): Consumer<T> {
    /**
     * The unchecked cast throws ClassCastException if the accepted value is not an Animator.
     */
    override fun accept(o: T) {
        (o as Animator)
        // Runs the reset one second after the animation has finished
        AndroidSchedulers.mainThread().scheduleDirect(ScaleResetRunnable(this), 1L, TimeUnit.SECONDS)
    }
}
