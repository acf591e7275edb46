/*
 * Wraps a Kotlin lambda as a Consumer, forwarding each accepted value.
 */
package app.util2

import androidx.core.util.Consumer

class LambdaConsumer<T>(
  val action: (T) -> Unit,
) : Consumer<T> {
  override fun accept(t: T) {
    action(t)
  }
}
