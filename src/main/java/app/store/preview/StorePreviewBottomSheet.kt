/*
 * Shows a bottom-sheet preview of a store with a close button, a link to the full store screen and
 * a vertical item list. The constructor inflates and sets the layout, wires the click handlers and
 * the list adapter, then launches StoreLoadCoroutine's load with this sheet in the given scope.
 * The store field is read only when the link is tapped, so reassigning it changes which store
 * opens.
 */
package app.store.preview

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.model.remote.item.StoreInformation
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StorePreviewBottomSheet(
    val hostActivity: Activity,
    private val bucketId: String?,
    var store: StoreInformation,
    private val scope: CoroutineScope
) : BottomSheetDialog(hostActivity, R.style.AppBottomSheetDialogTheme) {

    private val contentView = View.inflate(context, R.layout.store_preview_bottom_sheet, null)
    val itemAdapter = StoreItemAdapter(hostActivity)

    init {
        setContentView(contentView)
        window?.attributes?.windowAnimations = R.style.DialogAnimation

        // The !! requires the inflated layout to contain this view, and setContentView must have
        // run first or findViewById gives null.
        findViewById<ImageView>(R.id.imClose)!!.setFilteredOnClickListener {
            dismiss()
        }

        // Opens the full store screen for this store
        findViewById<TextView>(R.id.storePreviewAbout)!!.setFilteredOnClickListener {
            val intent = Intent(hostActivity, StoreViewActivity::class.java)
            intent.putExtra("store", store)
            // Adds the bucketId extra only when one was given, so StoreViewActivity may receive no
            // such extra.
            if (bucketId != null) {
                intent.putExtra("bucketId", bucketId)
            }
            intent.putExtra("from_deeplink", false)
            intent.putExtra("we_care", false)
            hostActivity.startActivity(intent)
            hostActivity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }

        findViewById<RecyclerView>(R.id.rvItemList)!!.let {
            it.adapter = itemAdapter
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        // Launched last, once the views and adapter are in place.
        scope.launch { StoreLoadCoroutine(this@StorePreviewBottomSheet).load() }
    }

}
