/*
 * Makes Enter or Done on the phone input fire the positive button through performClick, so it runs
 * the button's own click listener.
 */
package app.postpurchase.phone;

import android.view.KeyEvent;
import android.widget.TextView;

import com.app.tgtg.activities.postpurchase.phone.PhonePromptView;

public final class PhonePromptEditorActionListener implements TextView.OnEditorActionListener {
    public final PhonePromptView view;

    public PhonePromptEditorActionListener(PhonePromptView phonePromptView) {
        this.view = phonePromptView;
    }

	@Override
	public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		// Enter key released (ACTION_UP, KEYCODE_ENTER) or IME action "done"
		if (((keyEvent != null && keyEvent.getAction() == 1 && keyEvent.getKeyCode() == 66) || i == 6)) {
			this.view.btnPositive.performClick();
		}
		// Every editor action is consumed, even when no click happened, so the default IME
		// handling never runs here.
		return true;
	}
}
