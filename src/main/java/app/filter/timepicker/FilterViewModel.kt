/*
 * Holds one mutable StoreFilter plus four lazily created live-data channels. Listeners edit
 * storeFilter in place and post it on the channel that matches the change.
 */
package app.filter.timepicker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.tgtg.model.local.StoreFilter

class FilterViewModel : ViewModel() {
    var storeFilter = StoreFilter()
    val priceLiveData by lazy { MutableLiveData<StoreFilter>() }
    val sortLiveData by lazy { MutableLiveData<StoreFilter>() }
    val collectionTimeLiveData by lazy { MutableLiveData<StoreFilter>() }
    val filterLiveData by lazy { MutableLiveData<StoreFilter>() }
}
