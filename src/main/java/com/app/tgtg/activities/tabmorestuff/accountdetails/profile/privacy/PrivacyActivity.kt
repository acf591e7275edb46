/*
 * Builds the privacy menu from privacy_view and wires its four entries to
 * PrivacySettingsClickHandler, giving each an index from 0 to 3 along with this activity.
 * startActionActivity opens PrivacyActionActivity for a result under REQUEST_ACTION.
 * onActivityResult then confirms a data export request with a snackbar. Going back plays the
 * reverse of the slide used when opening the action screen.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import app.base.BaseActivity
import app.privacy.PrivacyBackClickListener
import app.ui.feedback.SnackbarHelper
import app.util.setFilteredOnClickListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction.PrivacyActionActivity
import com.app.tgtg.customview.MenuItemView
import unnamed.PrivacySettingsClickHandler

/**
 * Privacy menu: request a copy of the user's data, delete the account, read the privacy policy and
 * the open-source licences.
 */
class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.privacy_view)
        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.privacy_toolbar_title)
        findViewById<MenuItemView>(R.id.miSendData).setTitle(R.string.privacy_menu_send_data)
        findViewById<MenuItemView>(R.id.miDeleteAccount).setTitle(R.string.privacy_menu_delete_account)
        findViewById<MenuItemView>(R.id.miPrivacyPolicy).setTitle(R.string.privacy_menu_privacy_policy)
        findViewById<MenuItemView>(R.id.miLicenses).setTitle(R.string.more_stuff_menu_item_third_party)
        // The index tells the shared handler which entry was tapped: 0 send data, 1 delete
        // account, 2 privacy policy, 3 licences. Keep each index paired with its menu item.
        findViewById<MenuItemView>(R.id.miSendData).setFilteredOnClickListener(PrivacySettingsClickHandler(0, this))
        findViewById<MenuItemView>(R.id.miDeleteAccount).setFilteredOnClickListener(PrivacySettingsClickHandler(1, this))
        findViewById<MenuItemView>(R.id.miPrivacyPolicy).setFilteredOnClickListener(PrivacySettingsClickHandler(2, this))
        findViewById<MenuItemView>(R.id.miLicenses).setFilteredOnClickListener(PrivacySettingsClickHandler(3, this))
        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(PrivacyBackClickListener(this))
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)
        applyMarginsToViews(findViewById<View>(R.id.toolbar), findViewById<ScrollView>(R.id.svMenuItems))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The action screen answers 1338 once the data export has been requested.
        if (requestCode == REQUEST_ACTION && resultCode == 1338) {
            // Only a finished export request is confirmed here. Any other answer from the action
            // screen, including a cancel, shows nothing.
            SnackbarHelper(this).setMessage(R.string.privacy_request_data_sent).show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This has to follow the call that ends the activity so that it applies to this exit. It
        // slides left to right, reversing the opening slide in startActionActivity.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    companion object {
        /**
         * startActionActivity and onActivityResult share this request code, so the answer from the
         * action screen is recognised.
         */
        const val REQUEST_ACTION = 3

        /**
         * Opens the action screen for "SEND_DATA" or "DELETE_ACCOUNT".
         */
        @JvmStatic
        fun startActionActivity(activity: PrivacyActivity, action: String) {
            val intent = Intent(activity, PrivacyActionActivity::class.java)
            // The action string is not checked here; callers must pass one the action screen
            // handles.
            intent.putExtra(PrivacyActionActivity.EXTRA_ACTION, action)
            // The activity is started for a result on the given activity, so that activity's
            // onActivityResult receives the answer under REQUEST_ACTION.
            activity.startActivityForResult(intent, REQUEST_ACTION)
            activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
    }
}
