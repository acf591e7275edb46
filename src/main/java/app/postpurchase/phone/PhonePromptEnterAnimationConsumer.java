/*
 * Runs when the phone prompt's entry animation ends and starts the next stage. Buttons and hint
 * fade in over 800 ms after an 800 ms delay, and the logo is capped at half progress. The input
 * row fades in and scales to full width, with PhonePromptFocusConsumer on the scale animator to
 * finish the sequence.
 */
package app.postpurchase.phone;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;

import app.ui.helpers.ViewStringHelpers;
import app.util2.AnimatorCallbacks;

import com.app.tgtg.activities.postpurchase.phone.PhonePromptView;

public final class PhonePromptEnterAnimationConsumer implements androidx.core.util.Consumer {
    public final AnimatorCallbacks listener;
    public final PhonePromptView view;

    public PhonePromptEnterAnimationConsumer(PhonePromptView phonePromptView, AnimatorCallbacks animatorCallbacks) {
        this.view = phonePromptView;
        this.listener = animatorCallbacks;
    }

	@Override
	public final void accept(Object obj) {
        PhonePromptView phonePromptView = this.view;
        AnimatorCallbacks animatorCallbacks = this.listener;
        Animator animator = (Animator) obj;
		phonePromptView.btnNegative.animate().alpha(1.0F).setDuration(800).setStartDelay(800).start();
		phonePromptView.btnPositive.animate().alpha(1.0F).setDuration(800).setStartDelay(800).start();
		ViewStringHelpers.startFadeAnimator(phonePromptView.tvHint, 1.0F, 800L).setStartDelay(800).start();
		// PhonePromptLogoRunnable lifts this cap again; it is posted 200 ms after the scale
		// animation ends.
		phonePromptView.logo.setMaxProgress(0.5F);
		AnimatorCallbacks scaleCallbacks = new AnimatorCallbacks();
		phonePromptView.llInput.animate().alpha(1.0F).setDuration(200).setStartDelay(200).start();
		ViewPropertyAnimator scaleX = phonePromptView.llInput.animate().scaleX(1.0F).setDuration(400);
		// The focus consumer gets scaleCallbacks itself so it can remove that listener once it has
		// run.
		scaleCallbacks.setEndConsumer(new PhonePromptFocusConsumer(phonePromptView, scaleCallbacks));
		scaleX.setListener(scaleCallbacks).start();
		// Removes the entry listener so this stage is not started a second time.
		animator.removeListener(animatorCallbacks);
	}
}
