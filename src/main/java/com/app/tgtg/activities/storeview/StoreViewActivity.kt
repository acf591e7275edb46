package com.app.tgtg.activities.storeview

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.viewModels
import app.base.BaseActivity
import app.cache.dao.AppSettings2
import app.store.detail.BaseStoreView
import app.store.detail.StoreAddressView
import app.store.detail.StoreContactView
import app.store.detail.StoreDescriptionView
import app.store.detail.StoreDescriptionView2
import app.store.detail.StoreMoreItemsView
import app.store.preview.StoreInfoViewModel
import app.store.preview.loadStore
import app.ui.feedback.LoadingPopup
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation
import kotlinx.coroutines.launch

/**
 * The store screen: its description with the map, address, contact details and the items it
 * offers. It is opened with the store itself ("store") or with its id ("store_id"), which is then
 * loaded; "bucketId", "we_care" and "from_deeplink" tell where it was opened from.
 */
class StoreViewActivity : BaseActivity() {

    val viewModel: StoreInfoViewModel by viewModels()
    var progressDialog: LoadingPopup? = null
    var isLoading = false
    /** The item list shown for the last loaded store. */
    var loadedItemView: StoreMoreItemsView? = null
    private lateinit var content: LinearLayout
    private var savedState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
        content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(this)
        scrollView.addView(
            content,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        setContentView(scrollView)

        val enterFrom = if (intent.getBooleanExtra("from_deeplink", false)) "deeplink" else "store"
        val store = intent.getParcelableExtra<StoreInformation>("store")
        if (store != null) {
            viewModel.storeInfo = store
            // A store handed on from an item comes without its items (a grid of none can't be
            // built); they arrive with the store loaded below.
            if (!store.items.isNullOrEmpty()) loadedItemView = loadItemIntoStoreView(store, enterFrom)
            loadStoreIntoView(store)
        }
        val storeId = intent.getStringExtra("store_id") ?: store?.store_id
        if (storeId != null) {
            isLoading = true
            if (store == null) {
                progressDialog = LoadingPopup(this)
                progressDialog?.show(scrollView)
            }
            launch { loadStore(storeId, enterFrom, store != null) }
        }
    }

    /**
     * Builds the list of the store's items (its We Care meals when opened as We Care).
     */
    fun loadItemIntoStoreView(store: StoreInformation, enterFrom: String): StoreMoreItemsView {
        val itemsView = StoreMoreItemsView(
            this,
            store.items ?: emptyList(),
            intent.getBooleanExtra("we_care", false) || store.weCare,
            intent.getStringExtra("bucketId")
        )
        itemsView.bind(store)
        return itemsView
    }

    /**
     * Shows the store: description and map (Google or Huawei map), address, contact details and
     * the item list built by loadItemIntoStoreView.
     */
    fun loadStoreIntoView(store: StoreInformation) {
        content.removeAllViews()
        val description: BaseStoreView =
            // The app's stored Play services flag, as the location and map code read it.
            if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
                StoreDescriptionView(this, savedState)
            } else {
                StoreDescriptionView2(this, savedState)
            }
        val views = listOfNotNull(description, StoreAddressView(this), StoreContactView(this))
        for (view in views) {
            view.bind(store)
            content.addView(view)
        }
        loadedItemView?.let { content.addView(it) }
        title = store.storeNameAndBranch ?: getString(R.string.app_name)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }
}
