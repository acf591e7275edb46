/*
 * Handles navigation from the discover screen using a plain Activity. Item details and email
 * editing start new activities with a right-to-left slide, while store previews and checkout open
 * as sheets over the current screen. Checkout works only when the activity is an
 * AppCompatActivity, because it needs the support fragment manager.
 */
package app.discover

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.edit.EditDataActivity
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import app.discover.carousel.DiscoverCarouselItemView
import app.store.preview.StorePreviewBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ActivityDiscoverNavigator(@JvmField val activity: Activity) :
    DiscoverNavigator {
    override fun openItemView(
        discoverView: DiscoverCarouselItemView,
        bucketId: String,
        animated: Boolean,
    ) {
        // The cast throws ClassCastException if the carousel view holds anything other than an
        // Item.
        val item = discoverView.item as Item
        // Items without an id are ignored, so nothing opens.
        if (item.information.itemId == null) return

        val intent = Intent(this.activity, ItemViewActivity::class .java)
        intent.putExtra("item", item)
        intent.putExtra("item_id", item.information.itemId)
        intent.putExtra("enter_from", "discover")
        intent.putExtra("bucketId", bucketId)
        this.activity.startActivity(intent)
        // This is called right after startActivity so that the slide animation replaces the
        // default one for this transition.
        this.activity.overridePendingTransition(R.anim.slide_in_from_right_to_left,
            R.anim.slide_out_from_right_to_left
        )
    }

    override fun openStoreInfo(item: StoreInformation, logo: String?) {
        // Stores without an id open nothing.
        if (item.store_id == null) return

        // Each call creates a new IO-dispatcher scope and passes it to the sheet.
        val stage = CoroutineScope(Dispatchers.IO)
        // The logo must be non-null here, because `!!` throws on null.
        StorePreviewBottomSheet(
            this.activity,
            logo!!,
            item,
            stage
        ).show()
    }

    override fun openCheckout(item: Item, sourcePath: String?) {
        val bottomSheet = EmbeddedCheckoutFragment.newInstance(item,
            sourcePath,
            "adyencheckout://com.app.tgtg"
        )
        val tag = "CHECKOUT"
        // The "CHECKOUT" tag names this sheet in the support fragment manager.
        bottomSheet.show(
            (this.activity as AppCompatActivity).supportFragmentManager,
            tag
        )
    }

    override fun openEditData() {
        val intent = Intent(this.activity, EditDataActivity::class .java)
        intent.putExtra("DATA", "EMAIL")
        // Request code 1 sends the result back to this activity's onActivityResult.
        this.activity.startActivityForResult(intent, 1)
        this.activity.overridePendingTransition(R.anim.slide_in_from_right_to_left,
            R.anim.slide_out_from_right_to_left
        )
    }
}
