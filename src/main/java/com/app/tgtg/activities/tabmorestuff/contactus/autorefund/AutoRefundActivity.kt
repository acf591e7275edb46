/*
 * Hosts the auto-refund screen: onCreate builds a view, an initializer and a navigator and hands
 * them, with the support response taken from the intent, to a presenter before setting the view as
 * content, while back press finishes through the navigator's activity with result code 1002 and a
 * slide-down exit.
 */
package com.app.tgtg.activities.tabmorestuff.contactus.autorefund

import android.os.Bundle
import android.view.Window
import app.base.BaseActivity
import app.autorefund.AutoRefundInitializer
import app.core.ui.activities.more.contactus.autorefund.AutoRefundNavigator
import app.autorefund.AutoRefundPresenter2
import app.autorefund.AutoRefundView
import com.app.tgtg.R
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse

class AutoRefundActivity : BaseActivity() {

    lateinit var view: AutoRefundView
    lateinit var model: AutoRefundInitializer
    lateinit var navigator: AutoRefundNavigator

    override fun onBackPressed() {
        navigator.activity.setResult(1002)
        navigator.activity.finish()
        navigator.activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val supportTicketResponse = intent.getParcelableExtra<ConsumerSupportResponse>("supportTicketResponse")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        view = AutoRefundView(this)
        model = AutoRefundInitializer(this)
        navigator = AutoRefundNavigator(this)
        // The intent must carry a ConsumerSupportResponse under "supportTicketResponse", or the !!
        // here throws before any content is set.
        AutoRefundPresenter2(this, view, model, navigator, supportTicketResponse!!)
        setContentView(view)
        applyToolbarPadding()
    }
}
