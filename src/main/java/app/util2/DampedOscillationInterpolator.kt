package app.util2

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.pow

class DampedOscillationInterpolator
constructor(private val amplitude: Double, private val frequency: Double) : Interpolator {
  override fun getInterpolation(time: Float): Float {
    // Output is 0 at time 0 and settles toward 1 as the decay factor e^(-time / amplitude)
    // shrinks.
    return (1.0 + Math.E.pow(-1.0 * (time / amplitude)) * -1.0 * cos(frequency * time)).toFloat()
  }
}
