/*
 * Returns the scale grown by 0.05; for example, 1.0 becomes 1.05.
 */
package app.browse.list

object HuaweiScaleIncrement : (Float) -> Float {

    override fun invoke(previousScale: Float): Float = previousScale.plus(0.05f)

}
