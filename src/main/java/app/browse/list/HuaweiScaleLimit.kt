/*
 * Returns true while the scale is at most 1.5; 1.5 itself still passes.
 */
package app.browse.list

object HuaweiScaleLimit : (Float) -> Boolean {

    override fun invoke(currentScale: Float): Boolean = currentScale <= 1.5f

}
