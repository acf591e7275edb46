/*
 * A throwable with no message that carries one boolean flag for the catcher to inspect.
 */
package app.error

class FlaggedException(flag: Boolean) : Throwable() {
    val flag: Boolean = flag
}
