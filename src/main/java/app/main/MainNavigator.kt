/*
 * MainNavigator implements MainPresenter by opening screens from MainActivity and swapping the
 * fragment in its content frame. Most methods build an explicit Intent, sometimes with extras, and
 * start it either directly or for a result. Each of these sets an enter and exit animation right
 * after starting. The current tab lives in a companion field shared by every instance: the
 * selectedFilter setter writes it, and the getter uses its name as the fragment tag to look up.
 * The presenter field must be assigned before any fragment is set.
 */
package app.main

import android.content.Intent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.navigation.Navigator
import app.browse.store.MyStoreBaseFragment
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.filter.FilterActivity
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.optin.genericOptIn.OptInActivity
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity
import com.app.tgtg.activities.tabmorestuff.orders.ui.OrderListView
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.voucher.response.VoucherDetails

class MainNavigator(private val activity: MainActivity) : MainPresenter {

    lateinit var presenter: MainActivityCallbacks

    companion object {
        /**
         * This lives in the companion object, so the value is process-wide and outlives any single
         * MainNavigator or activity instance; it starts at BROWSE.
         */
        var currentTab = MainTab.BROWSE
    }

    override fun applyStoreFilter(filter: StoreFilter) {
        val intent = Intent(activity, FilterActivity::class.java)
        // The filter is passed as whatever toExtra() returns, and the result comes back to
        // MainActivity's onActivityResult under request code 654.
        intent.putExtra("filter", filter.toExtra())
        activity.startActivityForResult(intent, 654)
        activity.overridePendingTransition(R.anim.slide_in_from_bottom_to_top, R.anim.stay)
    }

    override fun findFragment(tag: String): MyStoreBaseFragment? {
        // Returns null when no fragment has this tag; the cast throws if a fragment with the tag
        // is not a MyStoreBaseFragment.
        return activity.supportFragmentManager.findFragmentByTag(tag) as MyStoreBaseFragment?
    }

    override val currentTabName: String
        get() = currentTab.name

    override fun showSuccessAnimation() {
        val intent = Intent(activity, PurchaseSuccessActivity::class.java)
        intent.putExtra("RECEIPT_ID", "145dfsf8sdf51")
        intent.putExtra("SHARING_URL", "www.google.com")
        intent.putStringArrayListExtra("DESTINATIONS", arrayListOf())
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    override fun showPushReOptIn() {
        val intent = Intent(activity, OptInActivity::class.java)
        intent.putExtra("OPT_IN_TYPE", "push")
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_from_bottom_to_top, R.anim.stay)
    }

    override fun showVoucher(voucher: VoucherDetails) {
        Navigator.openVoucherDetail(activity,voucher,true,false)
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    override var selectedFilter: MyStoreBaseFragment
        get() {
        // The setter tags each fragment with its screen state name, so the current tab's name
        // finds the fragment on screen.
        var selectedFragment = activity.supportFragmentManager.findFragmentByTag(currentTab.name) as MyStoreBaseFragment?
        if(selectedFragment != null) {
            return selectedFragment
        } else {
            // This is the fallback when the tagged fragment is missing. Every attached fragment's
            // toString is joined one per line and sent to Crashlytics as a non-fatal
            // NullPointerException. The activity is then asked to show the current tab again, and
            // that fragment is returned.
            val fragments = activity.supportFragmentManager.fragments
            val string = StringBuilder()
            for (fr in fragments) {
                string.append(fr.toString())
                string.append("\n")
            }
            FirebaseCrashlytics.getInstance().recordException(NullPointerException("MainNavigator.getCurrentFragment() gave a null fragment with tag ${currentTab.name} while these fragments were available {\n$string\n}"))
            selectedFragment = activity.showDestination(currentTab)
        }
        return selectedFragment
    }
        set(newFragment) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        // currentTab still holds the tab being left at this point. Leaving MY_STORE adds the new
        // fragment on top and keeps the old one in the container; leaving any other tab replaces
        // it.
        if(currentTab == MainTab.MY_STORE)
            transaction.add(R.id.content_frame, newFragment, newFragment.getScreenState().name)
        else
            transaction.replace(R.id.content_frame, newFragment, newFragment.getScreenState().name)

        // This is updated before the commit, so the getter, which looks up by currentTab.name,
        // matches the tag just given.
        currentTab = newFragment.getScreenState()

        transaction.commit()
        // Attach the presenter to the new fragment from a queued callback
        // presenter is lateinit and must be assigned before this callback runs, or reading it
        // throws.
        transaction.runOnCommit(Runnable {
            presenter.showFilterDialog(newFragment)
            newFragment.presenter = presenter
        })
    }

    override fun clearFilters() {
        // Opens the order list with startOnInactive set. It uses request code 1000, the same as
        // refreshOrders, so the two results cannot be told apart by code alone.
        val intent = Intent(activity, OrderListView::class.java)
        intent.putExtra("startOnInactive", true)
        activity.startActivityForResult(intent, 1000)
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    override fun showEmailReOptIn() {
        val intent = Intent(activity, OptInActivity::class.java)
        intent.putExtra("OPT_IN_TYPE", "newsletter")
        intent.putExtra("IS_REOPTIN", true)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_from_bottom_to_top, R.anim.stay)
    }

    override fun refreshOrders() {
        val intent = Intent(activity, OrderListView::class.java)
        activity.startActivityForResult(intent, 1000)
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    override fun onStart() {
        val intent = Intent(activity, LocationPickerActivity::class.java)
        // Starts the location picker for result code 1212 on every call to onStart.
        activity.startActivityForResult(intent, 1212)
        activity.overridePendingTransition(R.anim.slide_in_from_bottom_to_top, R.anim.stay)
    }

    override fun showVoucher(order: Order) {
        val intent = Intent(activity, OrderActivity::class.java)
        // Only the order id is passed, and OrderActivity is started for result code 333.
        intent.putExtra("ORDERID", order.orderId)
        activity.startActivityForResult(intent, 333)
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
