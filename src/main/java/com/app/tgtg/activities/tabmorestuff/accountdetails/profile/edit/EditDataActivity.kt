/*
 * Opens an edit screen for one profile field. The "DATA" intent extra picks which of four
 * presenters drives a shared EditDataView and EditDataModel. The presenter is started only after
 * the view has become the content view.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.edit

import android.os.Bundle
import android.view.Window
import app.base.BaseActivity
import account.profile.edit.EditCountryPresenter
import account.profile.edit.EditDataModel
import account.profile.edit.EditDataView
import account.profile.edit.EditEmailPresenter
import account.profile.edit.EditNamePresenter
import account.profile.edit.EditPhonePresenter
import account.profile.edit.EditPresenterContract
import app.util2.ItemViewUtils
import com.app.tgtg.R

class EditDataActivity : BaseActivity() {

    private var presenter: EditPresenterContract? = null

    override fun onBackPressed() {
        super.onBackPressed()
        // Hides the keyboard on the way out so it does not stay up over the previous screen, then
        // plays the reverse slide.
        ItemViewUtils.hideKeyboard(this)
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)

        val view = EditDataView(this)
        val model = EditDataModel(this)

        // Every presenter gets the same view and model, and the extra only selects which field is
        // edited; for example, "PHONE" selects EditPhonePresenter.
        when (intent.getStringExtra("DATA")) {
            "NAME" -> presenter = EditNamePresenter(view, model, this)
            "EMAIL" -> presenter = EditEmailPresenter(view, model, this)
            "PHONE" -> presenter = EditPhonePresenter(view, model, this)
            "COUNTRY" -> presenter = EditCountryPresenter(view, model, this)
        }
        setContentView(view)
        // start() runs after setContentView so the presenter works on a view that is already
        // attached.
        presenter!!.start()
    }
}
