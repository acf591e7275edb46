/*
 * Ends the email prompt step: it can turn off the show-email-prompt setting, then passes the order
 * id and a copy of the remaining prompts to CommonHelpers.dispatchDestinations.
 */
package app.postpurchase.emailoptin;

import android.app.Activity;

import app.cache.dao.AppSettings2;
import app.cache.dao.UserSession;
import app.util.CommonHelpers;

import java.util.ArrayList;

public class EmailPromptCompletion implements EmailPromptCallback {
	public final Activity activity;
	public final String orderId;
	/**
	 * Shared with EmailOptInPresenter, which may remove entries before finishPrompt runs.
	 */
	public final ArrayList<String> prompts;

    public EmailPromptCompletion(Activity activity, String orderID, ArrayList<String> prompts) {
        this.activity = activity;
        this.prompts = prompts;
        this.orderId = orderID;
    }

	public void finishPrompt(boolean updateUserSettings) {
		UserSession.getInstance().getUserData();
		if (updateUserSettings) {
			AppSettings2.setShowEmailPrompt(false);
		}
		// A new list is passed, so later changes to prompts do not reach the dispatched one.
		CommonHelpers.dispatchDestinations(this.activity, this.orderId, new ArrayList<>(this.prompts));
	}
}
