/*
 * Delayed step that puts the phone hint text in place, focuses the number field (not the prefix)
 * and asks the input method service to show the soft keyboard for it.
 */
package app.postpurchase.phone;

import android.view.inputmethod.InputMethodManager;

import com.app.tgtg.R;
import com.app.tgtg.activities.postpurchase.phone.PhonePromptView;

public final class PhonePromptFocusRunnable implements Runnable {
    public final PhonePromptView view;

    public PhonePromptFocusRunnable(PhonePromptView phonePromptView) {
        this.view = phonePromptView;
    }

    @Override
    public final void run() {
        PhonePromptView phonePromptView = this.view;
        phonePromptView.tvHint.setText(phonePromptView.context.getString(R.string.phone_promt_hint));
        // Focus is requested first because showSoftInput acts on the view that currently holds
        // focus.
        phonePromptView.etPhoneNumber.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) phonePromptView.getContext().getSystemService("input_method");
        // getSystemService can return null, hence the check. Flag 1 is
        // InputMethodManager.SHOW_IMPLICIT.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(phonePromptView.etPhoneNumber, 1);
        }
    }
}
