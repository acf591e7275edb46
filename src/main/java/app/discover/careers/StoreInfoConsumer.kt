package app.discover.careers

import com.app.tgtg.model.remote.item.StoreInformation

class StoreInfoConsumer(private val bucketView: BucketView): e1.j.j.a<StoreInformation> {
    override fun accept(information: StoreInformation?) {
        // itemConsumer and itemAdapter must both be set before a click, or this throws.
        bucketView.itemConsumer!!.a(information, bucketView.itemAdapter!!)
    }
}
