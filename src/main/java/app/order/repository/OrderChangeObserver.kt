/*
 * Keeps a process-wide order-change value; every assignment to orderChanged, even of the same
 * string, calls each registered listener with the new value.
 */
package app.order.repository

import kotlin.properties.Delegates

object OrderChangeObserver {
    val listeners: MutableList<((String) -> Unit)> = mutableListOf()
    var orderChanged: String by Delegates.observable("") { _, _, newValue ->
        listeners.forEach { it(newValue) }
    }

}
