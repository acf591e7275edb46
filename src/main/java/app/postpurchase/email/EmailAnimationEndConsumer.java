/*
 * Runs when the email field's scale-in ends. It makes the field focusable again, schedules the
 * logo to resume after 200 ms and the hint plus keyboard focus after 500 ms, then detaches its own
 * listener.
 */
package app.postpurchase.email;

import android.animation.Animator;
import android.os.Handler;

import app.util2.AnimatorCallbacks;

import com.app.tgtg.activities.postpurchase.email.EmailPromptView;

public final class EmailAnimationEndConsumer implements androidx.core.util.Consumer {
    public final AnimatorCallbacks listener;
    public final EmailPromptView view;

    public EmailAnimationEndConsumer(EmailPromptView emailPromptView, AnimatorCallbacks animatorCallbacks) {
        this.view = emailPromptView;
        this.listener = animatorCallbacks;
    }

	@Override
	public final void accept(Object obj) {
        EmailPromptView emailPromptView = this.view;
        AnimatorCallbacks animatorCallbacks = this.listener;
        Animator animator = (Animator) obj;
        emailPromptView.tfEmail.setFocusable(true);
        emailPromptView.tfEmail.setFocusableInTouchMode(true);
        // Handler() binds to the calling thread's looper, so this must run on a looper thread such
        // as the main thread, where animator callbacks arrive.
        Handler handler = new Handler();
        handler.postDelayed(new EmailFocusRunnable(emailPromptView), 500);
        handler.postDelayed(new EmailLogoRunnable(emailPromptView), 200);
        // Detaching stops this end step from running again if the same animator ends again.
        animator.removeListener(animatorCallbacks);
    }
}
