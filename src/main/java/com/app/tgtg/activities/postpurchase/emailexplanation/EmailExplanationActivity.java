/*
 * Hosts the post-purchase e-mail opt-in screen. onCreate builds an OptInView, pairs it with an
 * EmailOptInPresenter fed by the receipt id and destinations from the launching intent, and makes
 * that view the content. The presenter is started on every resume, not only the first, and a back
 * press records the e-mail opt-in as dismissed.
 */
package com.app.tgtg.activities.postpurchase.emailexplanation;

import android.os.Bundle;

import com.app.tgtg.activities.optin.OptInView;
import com.app.tgtg.R;
import app.base.BaseActivity;
import app.optin.OptInPresenter;
import app.postpurchase.emailoptin.EmailOptInPresenter;
import app.postpurchase.emailoptin.EmailPromptCompletion;
import app.cache.dao.AppSettings2;

/*
 * Shows the e-mail explanation screen after a purchase.
 */

public class EmailExplanationActivity extends BaseActivity {

    public OptInPresenter     presenter;
    public OptInView optInView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Within this class only a back press sets this flag.
        AppSettings2.setEmailOptInDismissed(true);
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OptInView view = optInView = new OptInView(this);
        // Both extras are read from the launching intent; if either is absent, Android returns
        // null and that null is passed on as is.
        presenter = new EmailOptInPresenter(view, new EmailPromptCompletion(this, getIntent().getStringExtra("RECEIPT_ID"), getIntent().getStringArrayListExtra("DESTINATIONS")));
        optInView.setPresenter(presenter);

        setContentView(optInView);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }
}
