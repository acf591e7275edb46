/*
 * Hosts the post-purchase phone number prompt. The entry user kept in the shared EntryUserHolder
 * is written to the saved state and put back into the holder when the activity is re-created. Only
 * then is the PhonePromptPresenter built with the view, a model, the receipt id and the
 * destinations list from the intent. The presenter is started on every resume, and a back press
 * sets the same phone-dismissed flag as PhoneExplanationActivity.
 */
package com.app.tgtg.activities.postpurchase.phone;

import android.os.Bundle;
import android.os.Parcelable;

import app.base.BaseActivity;
import app.postpurchase.phone.PhonePromptContext;
import app.postpurchase.phone.PhonePromptModel;
import app.postpurchase.phone.PhonePromptPresenter;
import app.cache.dao.AppSettings2;
import app.cache.dao.EntryUserHolder;

import com.app.tgtg.R;
import com.app.tgtg.model.local.EntryUser;

/*
 * Asks for the user's phone number after a purchase.
 */

public class PhonePromptActivity extends BaseActivity {

    public PhonePromptPresenter presenter;
    public PhonePromptView phonePromptView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppSettings2.setPhoneOptInDismissed(true);
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        phonePromptView = new PhonePromptView(this);

        // savedInstanceState is null on a first launch, so the holder is only overwritten on
        // re-creation; a null saved entry user is skipped, which leaves the holder as it was.
        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable("entryUser");
            if (parcelable != null) {
                EntryUserHolder.INSTANCE.setEntryUser((EntryUser) parcelable);
            }
        }

        // Built after the restore above, so anything it reads from EntryUserHolder while being
        // constructed sees the restored user.
        presenter = new PhonePromptPresenter(phonePromptView, new PhonePromptModel(this), new PhonePromptContext(this, getIntent().getStringExtra("RECEIPT_ID")), getIntent().getStringArrayListExtra("DESTINATIONS"), this);
        phonePromptView.setPresenter(presenter);

        setContentView(phonePromptView);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outSate) {
        // Whatever the holder returns, null included, is saved under the same key that onCreate
        // reads back.
        outSate.putParcelable("entryUser", EntryUserHolder.INSTANCE.getEntryUser());
        super.onSaveInstanceState(outSate);
    }
}
