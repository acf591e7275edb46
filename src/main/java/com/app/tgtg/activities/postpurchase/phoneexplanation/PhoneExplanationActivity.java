/*
 * Hosts the post-purchase phone opt-in explanation screen and is built the same way as the e-mail
 * one. An OptInView is driven by a PhoneOptInPresenter, whose PhoneOptInPrompt gets the receipt id
 * and destinations from the intent. The presenter is started on every resume.
 */
package com.app.tgtg.activities.postpurchase.phoneexplanation;

import android.os.Bundle;

import app.base.BaseActivity;
import app.optin.OptInPresenter;
import app.optin.phone.PhoneOptInPresenter;
import app.optin.phone.PhoneOptInPrompt;
import app.cache.dao.AppSettings2;

import com.app.tgtg.R;
import com.app.tgtg.activities.optin.OptInView;

/*
 * Shows the phone explanation screen after a purchase.
 */

public class PhoneExplanationActivity extends BaseActivity {

    public OptInPresenter     presenter;
    public OptInView optInView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // PhonePromptActivity sets the same phone-dismissed flag on back, so backing out of either
        // screen records the phone opt-in as dismissed.
        AppSettings2.setPhoneOptInDismissed(true);
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OptInView view = optInView = new OptInView(this);
        presenter = new PhoneOptInPresenter(view, new PhoneOptInPrompt(this, getIntent().getStringExtra("RECEIPT_ID"), getIntent().getStringArrayListExtra("DESTINATIONS")));
        optInView.setPresenter(presenter);

        setContentView(optInView);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }
}
