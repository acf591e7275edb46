package app.util2

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.pow

class DampedOscillationInterpolator
constructor(amplitude: Double, frequency: Double) : Interpolator {
  override fun getInterpolation(time: Float): Float {
    // Output is 0 at time 0 and settles near 1 after about time 1, when the decay factor is about
    // 0.0013.
    return (1.0 + Math.E.pow(-1.0 * (time / 0.15)) * -1.0 * cos(19.0 * time)).toFloat()
  }
}
