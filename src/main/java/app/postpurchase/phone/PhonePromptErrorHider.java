/*
 * Hides the phone error label whatever value it is handed. GONE also frees its layout space, so
 * the views below shift back.
 */
package app.postpurchase.phone;

import android.view.View;
import com.app.tgtg.activities.postpurchase.phone.PhonePromptView;

public final class PhonePromptErrorHider implements androidx.core.util.Consumer {
    public final PhonePromptView view;

    public PhonePromptErrorHider(PhonePromptView phonePromptView) {
        this.view = phonePromptView;
    }

	@Override
	public final void accept(Object obj) {
        this.view.tvError.setVisibility(View.GONE);
    }
}
