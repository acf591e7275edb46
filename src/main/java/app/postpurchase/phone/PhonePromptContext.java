/*
 * Holder with final fields for the activity showing the phone prompt and its screen name.
 */
package app.postpurchase.phone;

import android.app.Activity;

public class PhonePromptContext {
	public final Activity activity;
	public final String screenName;

	public PhonePromptContext(Activity activity, String screenName) {
		this.activity = activity;
		this.screenName = screenName;
	}
}
