/*
 * Hosts the post-purchase email prompt. onCreate builds an EmailPromptView, restores the entry
 * user, wires an EmailPromptPresenter with the RECEIPT_ID and DESTINATIONS intent extras and sets
 * the view as content. The presenter is started on every resume, and the entry user held in
 * EntryUserHolder is saved across recreation.
 */
package com.app.tgtg.activities.postpurchase.email;

import android.os.Bundle;

import app.base.BaseActivity;
import app.cache.dao.EntryUserHolder;
import app.postpurchase.email.EmailPromptContext;
import app.postpurchase.email.EmailPromptModel;
import app.postpurchase.email.EmailPromptPresenter;
import app.postpurchase.email.EmailPromptPresenterContract;

import com.app.tgtg.R;
import com.app.tgtg.model.local.EntryUser;

public class EmailPromptActivity extends BaseActivity {
    public EmailPromptPresenterContract presenter;
    public EmailPromptView promptView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation slides left-to-right instead of using the default transition.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promptView = new EmailPromptView(this);

        // Runs before the presenter is built, so a restored entry user is already in the holder
        // when the presenter and model are constructed.
        setEntryUser(savedInstanceState);
        presenter = new EmailPromptPresenter(promptView, new EmailPromptModel(this), new EmailPromptContext(this, getIntent().getStringExtra("RECEIPT_ID")), getIntent().getStringExtra("RECEIPT_ID"), getIntent().getStringArrayListExtra("DESTINATIONS"), this);
        promptView.setPresenter(presenter);
        setContentView(promptView);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    private void setEntryUser(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            EntryUser entryUser = savedInstanceState.getParcelable("entryUser");
            // A missing parcel leaves the holder unchanged.
            if (entryUser != null) {
                EntryUserHolder.INSTANCE.setEntryUser(entryUser);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outSate) {
        outSate.putParcelable("entryUser", EntryUserHolder.INSTANCE.getEntryUser());
        super.onSaveInstanceState(outSate);
    }
}
