package com.app.tgtg.activities.tabmorestuff.contactus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import app.base.BaseActivity
import app.contactus.ContactUsNavigator
import app.contactus.ContactUsPresenter
import app.contactus.ContactUsView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData

/**
 * The contact-us form. Callers hand what is preselected in the "entryData" extra; without it the
 * form opens as a consumer request with nothing chosen. Result 1002 (the ticket ended on the auto
 * refund screen) is passed back to the caller.
 */
class ContactUsActivity : BaseActivity() {
    lateinit var view: ContactUsView
    lateinit var model: ContactUsModel
    private lateinit var navigator: ContactUsNavigator
    lateinit var presenter: ContactUsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val entryData = intent.getParcelableExtra<ContactUsEntryData>("entryData") ?: ContactUsEntryData()
        view = ContactUsView(this)
        model = ContactUsModel(this)
        navigator = ContactUsNavigator(this)
        presenter = ContactUsPresenter(this, view, model, navigator, entryData)
        setContentView(view)
        applyToolbarPadding()
        presenter.onStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The picker: a file comes back as the result's data, a photo is written to the uri
            // the navigator handed to the camera.
            148 -> if (resultCode == Activity.RESULT_OK) {
                (data?.data ?: navigator.capturedImageUri)?.let { presenter.onAttachmentAdded(it) }
            }
            1000 -> if (resultCode == 1002) {
                setResult(1002)
                finish()
            }
            // Back from editing the e-mail: the form shows the address fields again.
            1003 -> presenter.onEmailFieldsToggled(true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }
}
