/*
 * Presenter for the email opt-in screen. showOptIn fills the header, description, button labels
 * and image and logs a screen event. Both answers end in EmailPromptCompletion.finishPrompt; the
 * positive one keeps the prompt list and the setting unchanged.
 */
package app.postpurchase.emailoptin;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTrackingManager;
import app.optin.OptInBasePresenter;
import app.optin.OptInHost;

import com.app.tgtg.R;
import com.app.tgtg.activities.optin.OptInView;

import java.util.ArrayList;

public class EmailOptInPresenter extends OptInBasePresenter {
	public final EmailPromptCallback promptCallback;

	public EmailOptInPresenter(OptInHost view, EmailPromptCallback promptCallback) {
		super(view);
		this.promptCallback = promptCallback;
	}

	@Override
	public void showOptIn() {
		((OptInView) this.view).setHeader(R.string.email_order_opt_in_title);
		((OptInView) this.view).setDescription(R.string.email_order_opt_in_description);
		((OptInView) this.view).setPositiveBtnText(R.string.email_order_opt_in_btn_yes);
		((OptInView) this.view).setNegativBtnText(R.string.email_order_opt_in_btn_no);
		((OptInView) this.view).setImage(R.drawable.mail_opt_in);
		// This runs on every showOptIn call, so restarting the presenter logs the screen again.
		EventTrackingManager.INSTANCE.track(AnalyticsEvent.SCREEN_POST_PURCHASE_EMAIL);
	}

	@Override
	public void onPositive() {
		((EmailPromptCompletion) this.promptCallback).finishPrompt(false);
	}

	@Override
	public void onNegative() {
		// promptCallback must be an EmailPromptCompletion, or the cast fails.
		EmailPromptCompletion promptCompletion = (EmailPromptCompletion) this.promptCallback;
		ArrayList<String> arrayList = promptCompletion.prompts;
		// Removes the first "EMAIL_PROMPT" entry from the shared list before dispatch; nothing
		// happens if it is absent.
		arrayList.remove("EMAIL_PROMPT");
		// Passing true also turns off the show-email-prompt setting.
		promptCompletion.finishPrompt(true);
	}
}
