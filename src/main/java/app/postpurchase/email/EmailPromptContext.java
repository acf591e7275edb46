/*
 * Holder with final fields pairing the activity that shows the email prompt with the given screen
 * name.
 */
package app.postpurchase.email;

import android.app.Activity;

public class EmailPromptContext {
    public final Activity activity;
	public final String screenName;

    public EmailPromptContext(Activity activity, String str) {
        this.activity = activity;
        this.screenName = str;
    }
}
