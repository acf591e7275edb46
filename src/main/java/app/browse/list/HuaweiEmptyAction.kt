/*
 * A no-op action: invoking it does nothing and returns Unit.
 */
package app.browse.list

object HuaweiEmptyAction : () -> Unit {

    override fun invoke() {

    }
}
