/*
 * When invoked, reports the click action's item to the handler owner's tracker under "discover".
 */
package app.discover

import app.browse.list.ItemClickAction

import com.app.tgtg.model.remote.item.response.Item

class TrackItemLambda(
    private val action: ItemClickAction,
) : () -> Unit {

    override fun invoke() {
        action.handler.owner.tracker.trackItem(action.handler.item as Item, "discover")
    }
}
