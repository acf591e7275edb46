/*
 * Delayed step that puts the prompt hint text in place, focuses the email field and asks the input
 * method service to show the soft keyboard for it.
 */
package app.postpurchase.email;

import android.view.inputmethod.InputMethodManager;

import com.app.tgtg.R;
import com.app.tgtg.activities.postpurchase.email.EmailPromptView;

public final class EmailFocusRunnable implements Runnable {
    public final EmailPromptView view;

    public EmailFocusRunnable(EmailPromptView emailPromptView) {
        this.view = emailPromptView;
    }

    @Override
    public final void run() {
        EmailPromptView emailPromptView = this.view;
        emailPromptView.tvHint.setText(emailPromptView.context.getString(R.string.postpurchase_email_promt_hint));
        // Focus is requested first because showSoftInput acts on the view that currently holds
        // focus.
        emailPromptView.tfEmail.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) emailPromptView.getContext().getSystemService("input_method");
        // getSystemService can return null, hence the check. Flag 1 is
        // InputMethodManager.SHOW_IMPLICIT.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(emailPromptView.tfEmail, 1);
        }
    }
}
