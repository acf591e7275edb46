/*
 * Forwards a clicked store, together with the row's adapter, to the BucketView's itemConsumer.
 */
package app.discover.careers

import androidx.core.util.Consumer
import com.app.tgtg.model.remote.item.StoreInformation

class StoreInfoConsumer(private val bucketView: BucketView): Consumer<StoreInformation> {
    override fun accept(information: StoreInformation?) {
        bucketView.itemConsumer!!.accept(information, bucketView.itemAdapter!!)
    }
}
