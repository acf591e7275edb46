/*
 * A shared Function0 whose invoke does nothing, usable as an empty action.
 */
package app.main

val NoOpAction = object : Function0<Unit> {
    override fun invoke() {
    }
}
