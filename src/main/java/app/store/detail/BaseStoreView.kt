/*
 * Base for store detail sections that keep the store they show and fill themselves in bind.
 */
package app.store.detail

import android.content.Context
import android.widget.LinearLayout
import com.app.tgtg.model.remote.item.StoreInformation

abstract class BaseStoreView(context: Context) : LinearLayout(context) {

    var store: StoreInformation? = null

    abstract fun bind(store: StoreInformation)
}
