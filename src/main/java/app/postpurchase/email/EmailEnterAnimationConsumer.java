/*
 * Runs when the email prompt's entry animation ends and starts the next stage. Buttons and hint
 * fade in over 800 ms after an 800 ms delay, and the logo is capped at half progress. The email
 * field fades in and scales to full width, with EmailAnimationEndConsumer on the scale animator to
 * finish the sequence.
 */
package app.postpurchase.email;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;

import app.ui.helpers.ViewStringHelpers;
import app.util2.AnimatorCallbacks;

import com.app.tgtg.activities.postpurchase.email.EmailPromptView;

public final class EmailEnterAnimationConsumer implements androidx.core.util.Consumer {
    public final AnimatorCallbacks listener;
    public final EmailPromptView view;

    public EmailEnterAnimationConsumer(EmailPromptView emailPromptView, AnimatorCallbacks animatorCallbacks) {
        this.view = emailPromptView;
        this.listener = animatorCallbacks;
    }

	@Override
	public final void accept(Object obj) {
        EmailPromptView emailPromptView = this.view;
        AnimatorCallbacks animatorCallbacks = this.listener;
        Animator animator = (Animator) obj;
		emailPromptView.btnNegative.animate().alpha(1.0F).setDuration(800).setStartDelay(800).start();
		emailPromptView.btnPositive.animate().alpha(1.0F).setDuration(800).setStartDelay(800).start();
		ViewStringHelpers.startFadeAnimator(emailPromptView.tvHint, 1.0F, 800L).setStartDelay(800).start();
		// EmailLogoRunnable lifts this cap again; it is posted 200 ms after the scale animation
		// ends.
		emailPromptView.logo.setMaxProgress(0.5F);
		AnimatorCallbacks scaleCallbacks = new AnimatorCallbacks();
		emailPromptView.tfEmail.animate().alpha(1.0F).setDuration(200).setStartDelay(200).start();
		ViewPropertyAnimator scaleX = emailPromptView.tfEmail.animate().scaleX(1.0F).setDuration(400);
		// The end consumer gets scaleCallbacks itself so it can remove that listener once it has
		// run.
		scaleCallbacks.setEndConsumer(new EmailAnimationEndConsumer(emailPromptView, scaleCallbacks));
		scaleX.setListener(scaleCallbacks).start();
		// Removes the entry listener so this stage is not started a second time.
		animator.removeListener(animatorCallbacks);
	}
}
