/*
 * Keeps the last loaded store on a ViewModel, across configuration changes.
 */
package app.store.preview

import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.item.StoreInformation

class StoreInfoViewModel : ViewModel() {
    var storeInfo: StoreInformation? = null
}
