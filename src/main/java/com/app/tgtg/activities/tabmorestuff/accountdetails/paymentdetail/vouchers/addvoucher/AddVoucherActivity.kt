/*
 * Shows a one-field screen where the user types or edits a voucher code, prefilled from the
 * launching intent's "code" extra when there is one. onCreate fills the shared generic input
 * layout. It then hands the continue button, toolbar back arrow, keyboard action and text changes
 * to listener objects built with this activity, so those classes can reach its public viewModel
 * and showError. onResume focuses the field and asks for the keyboard after a short delay.
 * onBackPressed closes the keyboard again as the screen leaves.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.InputType
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelLazy
import app.ui.events.ThrottledClickListener
import app.base.BaseActivity
import app.paymentdetail.addvoucher.AddVoucherEditorActionListener
import app.paymentdetail.addvoucher.AddVoucherViewModel
import app.paymentdetail.addvoucher.ClearErrorConsumer
import app.util2.AppEvent
import app.util2.ItemViewUtils
import app.util2.MainTab
import app.util2.TextChangedWatcher
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import kotlinx.android.synthetic.main.generic_input_template.*
import unnamed.AddVoucherClickListener

class AddVoucherActivity : BaseActivity() {

    /**
     * Guards the watcher below so it is attached at most once per activity instance.
     */
    private var textWatcherAttached = false

    /**
     * Created on first access, when the store and factory providers are called; the view model is
     * kept in this activity's ViewModelStore, so it outlives configuration changes.
     */
    val viewModel: AddVoucherViewModel by ViewModelLazy(
        AddVoucherViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this)
    )

    companion object {
        const val DEFAULT_CODE = 0
    }

    // Functions
    fun showError(message: Int){
        // Takes a string resource id, not text; the message stays visible until something hides
        // tvError again.
        tvError.text = resources.getString(message)
        tvError.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // When this activity is the only one in its task, going back would leave the app, so
        // MainActivity is started with the default tab and no action, filter or token.
        if (isTaskRoot) {
            // Nothing below this screen: go back to the main screen instead
            val intent = Intent(this, MainActivity::class.java)
                .putExtra("DESTINATION", MainTab.DEFAULT)
                .putExtra("ACTION", AppEvent.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
            // The null casts above make the compiler pick the Parcelable and String overloads of
            // putExtra, which a bare null could not resolve.
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            this.finish()
        } else {
            super.onBackPressed()
        }
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        // Hides the soft keyboard raised in onResume so it does not stay open over the next
        // screen.
        ItemViewUtils.hideKeyboard(this)
        this.finish()
    }

    // Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extract code if passed in
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A missing "code" extra leaves the field empty instead of prefilled.
        val code = if(intent.hasExtra("code")) {
            intent.getStringExtra("code")
        } else {
            ""
        }

        // requestWindowFeature must run before setContentView, which is why the title bar is
        // dropped first.
        setContentView(R.layout.generic_input_template)

        // Set views
        tvToolbarTitle.setText(R.string.payment_methods_add_voucher_button)
        textField.setText(code)
        textField.setHint(R.string.voucher_add_title)
        description.setText(R.string.voucher_add_voucher_description)
        // Plain text without keyboard suggestions, so the typed code is not autocorrected.
        textField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        textField.isFocusable = true
        textField.isFocusableInTouchMode = true


        // Prepare listeners
        btnContinue.setOnClickListener(
            ThrottledClickListener(AddVoucherClickListener<View>(0, this))
        )

        ivToolbarBack.setOnClickListener(
            ThrottledClickListener(AddVoucherClickListener<View>(1, this))
        )

        textField.setOnEditorActionListener(AddVoucherEditorActionListener(this))

        if(!textWatcherAttached) {
            textWatcherAttached = true
            textField.addTextChangedListener(TextChangedWatcher(ClearErrorConsumer(this)))
        }
        // Set up ui
        val window = this.window
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)

        this.applyToolbarPadding()
    }

    override fun onResume() {
        super.onResume()
        // Posted 500 ms later on the main thread so the focus and the implicit keyboard request
        // come after the resume has finished.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                textField.requestFocus()
                val inputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(
                        textField,
                        InputMethodManager.SHOW_IMPLICIT
                )
            }
        }, 500)
    }
}
