/*
 * Hides the email error label whatever value it is handed. GONE also frees the label's layout
 * space, so the views below shift back.
 */
package app.postpurchase.email;

import android.view.View;
import com.app.tgtg.activities.postpurchase.email.EmailPromptView;

public final class EmailErrorHider implements androidx.core.util.Consumer {
    public final EmailPromptView view;

    public EmailErrorHider(EmailPromptView emailPromptView) {
        this.view = emailPromptView;
    }

	@Override
	public final void accept(Object obj) {
        this.view.tvError.setVisibility(View.GONE);
    }
}
