/*
 * Runs when the phone input row's scale-in ends. It makes both prefix and number fields focusable,
 * schedules the logo to resume after 200 ms and the hint plus keyboard focus after 500 ms, then
 * detaches its own listener.
 */
package app.postpurchase.phone;

import android.animation.Animator;
import android.os.Handler;

import app.util2.AnimatorCallbacks;

import com.app.tgtg.activities.postpurchase.phone.PhonePromptView;

public final class PhonePromptFocusConsumer implements androidx.core.util.Consumer {
    public final AnimatorCallbacks listener;
    public final PhonePromptView view;

    public PhonePromptFocusConsumer(PhonePromptView phonePromptView, AnimatorCallbacks animatorCallbacks) {
        this.view = phonePromptView;
        this.listener = animatorCallbacks;
    }

	@Override
	public final void accept(Object obj) {
		PhonePromptView phonePromptView = this.view;
		AnimatorCallbacks animatorCallbacks = this.listener;
		Animator animator = (Animator) obj;
		phonePromptView.etPhonePrefix.setFocusable(true);
		phonePromptView.etPhonePrefix.setFocusableInTouchMode(true);
		phonePromptView.etPhoneNumber.setFocusable(true);
		phonePromptView.etPhoneNumber.setFocusableInTouchMode(true);
		// Handler() binds to the calling thread's looper, so this must run on a looper thread such
		// as the main thread, where animator callbacks arrive.
		Handler handler = new Handler();
		handler.postDelayed(new PhonePromptFocusRunnable(phonePromptView), 500);
		handler.postDelayed(new PhonePromptLogoRunnable(phonePromptView), 200);
		// Detaching stops this end step from running again if the same animator ends again.
		animator.removeListener(animatorCallbacks);
	}
}
