/*
 * A FastAdapter item click listener that forwards the view, adapter, item and position to the
 * given lambda, at most once per second.
 */
package app.ui.events

import android.view.View
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.OnClickListener

class ThrottledItemClickListener<Item : IItem<*, *>>(onClickListener: (v: View?, adapter: IAdapter<Item>, item: Item, position: Int) -> kotlin.Unit) : ClickThrottle(), OnClickListener<Item> {
    /**
     * Set only from the constructor in this code, so the null-safe call always finds a value.
     */
    private var itemClickAction: ((v: View?, adapter: IAdapter<Item>, item: Item, position: Int) -> kotlin.Unit)? = onClickListener

    override fun onClick(view: View?, adapter: IAdapter<Item>, item: Item, position: Int): Boolean {
        if (isClickAllowed()) {
            itemClickAction?.invoke(view, adapter, item, position)
        }
        // Returns true even when the click was throttled away, which tells FastAdapter the click
        // was handled.
        return true
    }
}
