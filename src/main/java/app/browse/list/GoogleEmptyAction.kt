/*
 * A no-op action: invoking it does nothing and returns Unit.
 */
package app.browse.list

object GoogleEmptyAction : () -> Unit {

    override fun invoke() {

    }
}
