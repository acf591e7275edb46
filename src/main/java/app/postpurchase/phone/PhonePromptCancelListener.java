/*
 * Click listener that routes any click to the phone prompt presenter's onSkipClicked. The
 * parameter shadows the field and is unused.
 */
package app.postpurchase.phone;

import android.view.View;

import com.app.tgtg.activities.postpurchase.phone.PhonePromptView;

public final class PhonePromptCancelListener implements View.OnClickListener {
    public final PhonePromptView view;

    public PhonePromptCancelListener(PhonePromptView phonePromptView) {
        this.view = phonePromptView;
    }

	@Override
	public final void onClick(View view) {
		this.view.presenter.onSkipClicked();
	}
}
