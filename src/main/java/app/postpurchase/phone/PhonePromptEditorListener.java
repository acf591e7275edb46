/*
 * Moves focus to the phone number field when Enter or Next is pressed, handling the editor action
 * itself instead of the default next-field move.
 */
package app.postpurchase.phone;

import android.view.KeyEvent;
import android.widget.TextView;

import com.app.tgtg.activities.postpurchase.phone.PhonePromptView;

public final class PhonePromptEditorListener implements TextView.OnEditorActionListener {
    public final PhonePromptView view;

    public PhonePromptEditorListener(PhonePromptView phonePromptView) {
        this.view = phonePromptView;
    }

	@Override
	public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		// Enter key released (ACTION_UP, KEYCODE_ENTER) or IME action "next"
		if (((keyEvent != null && keyEvent.getAction() == 1 && keyEvent.getKeyCode() == 66) || i == 5)) {
			this.view.etPhoneNumber.requestFocus();
		}
		// Returning true consumes the action, so only the requestFocus above decides where focus
		// goes.
		return true;
	}
}
