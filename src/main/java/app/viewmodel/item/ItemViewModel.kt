package app.viewmodel.item

import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.item.response.Item

/**
 * Holds the [Item] in memory.
 */
class ItemViewModel() : ViewModel() {

    /**
     * The local copy of our item
     */
    var item: Item? = null
}
