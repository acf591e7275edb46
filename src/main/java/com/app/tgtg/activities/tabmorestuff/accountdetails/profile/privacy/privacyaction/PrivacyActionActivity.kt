/*
 * Shows one confirmation screen whose title, description and action button text depend on the
 * intent's action extra. The choice is stored in the activity-scoped view model's deleteAccount
 * flag before any listener is attached. The back, action and cancel views each get their own
 * PrivacyClickListener built with a distinct index and this activity.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction

import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import app.base.BaseActivity
import app.privacy.action.PrivacyActionState
import app.util2.ItemViewUtils
import com.app.tgtg.R
import unnamed.PrivacyClickListener

/**
 * Confirms one privacy action: sending the user's data by email ("SEND_DATA") or deleting the
 * account ("DELETE_ACCOUNT").
 */
class PrivacyActionActivity : BaseActivity() {

    val viewModel: PrivacyActionState by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.privacy_action_view)
        // Only the exact string "DELETE_ACCOUNT" selects deletion; a missing extra (null),
        // "SEND_DATA" or any other value falls through to the request-data texts. Because the flag
        // is recomputed on every onCreate, a recreated activity gets it again from the same
        // intent.
        viewModel.deleteAccount = intent.getStringExtra(EXTRA_ACTION) == "DELETE_ACCOUNT"
        if (viewModel.deleteAccount) {
            findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.privacy_delete_account_title)
            findViewById<TextView>(R.id.tvDescription).setText(R.string.privacy_delete_account_description)
            findViewById<Button>(R.id.btnAction).setText(R.string.privacy_delete_account_button)
        } else {
            findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.privacy_request_data_title)
            findViewById<TextView>(R.id.tvDescription).setText(R.string.privacy_request_data_description)
            findViewById<Button>(R.id.btnAction).setText(R.string.privacy_request_data_button)
        }
        // The index passed with the activity is the only thing that differs between the three
        // listeners.
        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(PrivacyClickListener(0, this))
        findViewById<Button>(R.id.btnAction).setOnClickListener(PrivacyClickListener(1, this))
        findViewById<Button>(R.id.btnCancel).setOnClickListener(PrivacyClickListener(2, this))
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)
    }

    fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        // The slide animation replaces the default exit transition once the activity is closing.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    companion object {
        const val EXTRA_ACTION = "ACTION"
    }
}
