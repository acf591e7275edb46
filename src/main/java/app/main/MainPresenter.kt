/*
 * Declares the main screen presenter: voucher display from an order or fetched details, push and
 * email re-opt-in prompts, store filter handling and lookup by name, order refresh, a success
 * animation, and tab and filter state.
 */
package app.main

import app.browse.store.MyStoreBaseFragment
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.voucher.response.VoucherDetails

interface MainPresenter {
    fun onStart()
    fun showVoucher(order: Order)
    fun showPushReOptIn()
    val currentTabName: String
    fun applyStoreFilter(favoritesFilter: StoreFilter)

    fun findFragment(name: String): MyStoreBaseFragment?

    fun showVoucher(voucherDetails: VoucherDetails)

    fun clearFilters()

    fun showEmailReOptIn()

    fun refreshOrders()

    fun showSuccessAnimation()

    var selectedFilter: MyStoreBaseFragment
}
