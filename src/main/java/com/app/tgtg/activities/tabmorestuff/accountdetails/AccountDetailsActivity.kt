/*
 * Sets up the account-details menu screen. After inflating the layout without a title bar, it
 * titles the toolbar, wires three menu rows and the back button to click handlers, tints the
 * status bar beige and applies margins to the toolbar and scrolling menu. The profile and payment
 * rows share one handler class told apart by the codes 0 and 1, while the recommendations row gets
 * a handler that ignores its view.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import app.base.BaseActivity
import app.accountdetails.BackClickListener
import app.accountdetails.ViewIgnoringLambda
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.customview.MenuItemView
import unnamed.MenuClickAction
import app.util.setFilteredOnClickListener

class AccountDetailsActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.account_details_view)
        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.more_stuff_menu_item_account_details)
        val miMyProfile: MenuItemView = findViewById<MenuItemView>(R.id.miMyProfile)
        miMyProfile.setFilteredOnClickListener(MenuClickAction(0, this@AccountDetailsActivity))
        val miPaymentMethods: MenuItemView = findViewById<MenuItemView>(R.id.miPaymentMethods)
        miPaymentMethods.setFilteredOnClickListener(MenuClickAction(1, this@AccountDetailsActivity))
        val miRecommendations: MenuItemView = findViewById<MenuItemView>(R.id.miRecommendations)
        miRecommendations.setFilteredOnClickListener(ViewIgnoringLambda)
        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(BackClickListener(this@AccountDetailsActivity))
        ItemViewUtils.applyStatusBarColor(getWindow(), this, R.color.background_beige)
        applyMarginsToViews(findViewById<View>(R.id.toolbar), findViewById<ScrollView>(R.id.svMenuItems))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling so this slide animation is set as the pending
        // transition before the activity finishes.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }
}
