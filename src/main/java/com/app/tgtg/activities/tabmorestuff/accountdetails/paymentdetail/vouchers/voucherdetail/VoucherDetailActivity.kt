/*
 * Shows one voucher's details: logo, title, status banner, description, remaining meals, maximum
 * price and validity date. onCreate reads the intent extras and hides the detail views. It then
 * either binds a voucher passed as a parcelable and loads its store filters, or loads a voucher by
 * "voucher_id" in a coroutine. bindVoucher fills the views and fades them in. Clicks on toolbar
 * back, additional details, terms link and use-voucher each go to a VoucherPopupHandler given its
 * own index and this activity. The public fields and getViewModel give code outside the class
 * direct access to the screen's state.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.voucherdetail

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateUtils
import android.view.View
import android.view.Window
import androidx.lifecycle.ViewModelLazy
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.ViewModelFactoryProvider
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.ViewModelStoreProvider
import app.base.BaseActivity
import app.paymentdetail.voucherdetail.loadStoreFiltersCoroutine
import app.paymentdetail.voucherdetail.loadVoucherDetailsCoroutine
import app.paymentdetail.voucherdetail.VoucherDetailViewModel
import app.util2.AppEvent
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import app.util2.MainTab
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.voucher.FilteredStore
import com.app.tgtg.model.remote.voucher.VoucherState
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import kotlinx.android.synthetic.main.voucher_detail_view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.VoucherPopupHandler
import app.util.setFilteredOnClickListener

class VoucherDetailActivity : BaseActivity() {

    @JvmField
    var voucher: VoucherDetails? = null
    @JvmField
    var filteredStores: Array<FilteredStore>? = null

    private val viewModel: VoucherDetailViewModel by ViewModelLazy(
        VoucherDetailViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this)
    )

    companion object {
        const val DEFAULT_CODE = 0
        // Static accessor that lets code outside the class reach the private view model.
        @JvmStatic
        fun getViewModel(activity: VoucherDetailActivity) = activity.viewModel
    }

    /**
     * Returns "" for a null date and "-" when TimeUtil.parseUtcMillis yields 0; otherwise shows
     * date, time and year in the device's locale format.
     */
    fun formatDate(date: String?) : String {
        if(date == null) {return ""}
        val utcMillis = TimeUtil.parseUtcMillis(date)
        if(utcMillis != 0L) return DateUtils.formatDateTime(
            this,
            utcMillis,
            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
        )
        else return "-"
    }

    fun bindVoucher(voucher: VoucherDetails) {

        this.voucher = voucher
        voucher.logo?.let { ItemViewUtils.loadCircleImage(this, it, ivImage) }
        tvVoucherTitle.text = voucher.name ?: ""
        // With no state, the banner keeps its layout text and background.
        voucher.state?.let { state ->
            if(state  == VoucherState.PENDING) {
                // A pending voucher's banner string takes the formatted validFrom date as its
                // format argument.
                tvStatusBanner.text = resources.getString(state.stateString, formatDate(voucher.validFrom))
            } else {
                tvStatusBanner.setText(state.stateString)
            }
            tvStatusBanner.setBackgroundResource(state.bannerColor)
        }
        tvDescription.text = voucher.shortDescription ?: ""
        // itemsLeft is both the plural selector and the number shown, so 1 picks the singular form
        // and 3 the plural one.
        tvMealCount.text = resources.getQuantityString(R.plurals.voucher_details_number_of_meals, voucher.itemsLeft, voucher.itemsLeft)
        // With no maximum price, tvMaxPrice keeps its layout text.
        voucher.maxItemPrice?.let {
            tvMaxPrice.text = DisplayFormatter.formatPrice(it, 1)
        }
        tvValidDate.text = formatDate(voucher.validTo)


        // Animate
        val objects : Array<View>  = arrayOf(
                ivImage,
                tvVoucherTitle,
                tvStatusBanner,
                tvDescription,
                tvMealCount,
                tvMaxPrice,
                tvValidDate
        )

        // Staggered fade-in of the views hidden in onCreate: each lasts 200 ms and starts after
        // (index + 3) * 50 ms, so ivImage (index 0) waits 150 ms and tvValidDate (index 6) waits
        // 450 ms.
        objects.forEachIndexed { idx, item ->
            item.animate()
                .alpha(1f)
                .setDuration(200)
                .setStartDelay(((idx + 3) * 50).toLong())
                .start()
        }
    }

    override fun onBackPressed() {
        // Same exit route as the add-voucher screen: if this is the task root, MainActivity is
        // opened with default extras so that back does not leave the app.
        if (isTaskRoot) {
            // Nothing below this screen: go back to the main screen instead
            val intent = Intent(this, MainActivity::class.java)
                .putExtra("DESTINATION", MainTab.DEFAULT)
                .putExtra("ACTION", AppEvent.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            this.finish()
        } else {
            super.onBackPressed()
        }
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.voucher_detail_view)
        ItemViewUtils.applyStatusBarColor(this.window, this, android.R.color.white)
        // The launching intent must carry extras, or this throws. Missing booleans read as false,
        // so the use button is hidden and the toolbar removed by default.
        val extras = intent.extras!!
        val showButton = extras.getBoolean("show_button")

        // Animate
        ivImage.alpha = 0f
        // Start transparent so that bindVoucher's fade-in has something to reveal; the same
        // applies to ivImage just above.
        tvVoucherTitle.alpha = 0f
        tvStatusBanner.alpha = 0f
        tvDescription.alpha = 0f
        tvMealCount.alpha = 0f
        tvMaxPrice.alpha = 0f
        tvValidDate.alpha = 0f

        btnUseVoucher.visibility = if(showButton) {
            View.VISIBLE
        } else View.GONE

        // Prepare click listeners
        tvToolbarTitle.setText(R.string.voucher_details_toolbar_title)
        // Each handler gets this activity and an index from 0 to 3, one per clickable view.
        ivToolbarBack.setFilteredOnClickListener(VoucherPopupHandler(0, this))
        tvViewAdditionalDetails.setFilteredOnClickListener(VoucherPopupHandler(1, this))
        tvTermsLink.setFilteredOnClickListener(VoucherPopupHandler(2, this))
        btnUseVoucher.setFilteredOnClickListener(VoucherPopupHandler(3, this))


        // Get voucher information
        val showToolbar = extras.getBoolean("show_toolbar")
        val voucherId = extras.getString("voucher_id")

        // Without an id, the voucher itself must be in the extras under "voucher", or the !!
        // throws; it is bound straight away.
        if(voucherId == null) {
            val passedInVoucher = extras.getParcelable<VoucherDetails>("voucher")!!
            bindVoucher(passedInVoucher)

            val vd = extras.getParcelable<VoucherDetails>("voucher")!!
            // Store filters for the passed-in voucher load in the activity's own coroutine scope
            // on the main dispatcher, after the views have been bound.
            launch(Dispatchers.Main) {
                loadStoreFiltersCoroutine(this@VoucherDetailActivity, vd)
            }
        } else {
            // With an id, nothing is bound here; the detail views stay transparent until
            // bindVoucher is called.
            launch(Dispatchers.Main) {
                loadVoucherDetailsCoroutine(this@VoucherDetailActivity, voucherId)
            }
        }


        // Hiding the toolbar switches from toolbar padding to margins applied to the content view.
        if(showToolbar) {
            this.applyToolbarPadding()
        } else {
            toolbar.visibility = View.GONE
            val content = findViewById<View>(android.R.id.content)
            this.applyMarginsToViews(content, content)
        }
    }
}
