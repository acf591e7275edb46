/*
 * Forwards whatever value it receives to the email prompt presenter's positiveBtnClicked, without
 * reading the value.
 */
package app.postpurchase.email;

import com.app.tgtg.activities.postpurchase.email.EmailPromptView;

public final class EmailBackConsumer implements androidx.core.util.Consumer {
    public final EmailPromptView view;

    public EmailBackConsumer(EmailPromptView emailPromptView) {
        this.view = emailPromptView;
    }

	@Override
	public final void accept(Object obj) {
        this.view.presenter.positiveBtnClicked();
    }
}
