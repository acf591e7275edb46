/*
 * Delayed step that lets the phone prompt's logo animation run past the cap set during entry and
 * resumes it from its current progress.
 */
package app.postpurchase.phone;

import com.app.tgtg.activities.postpurchase.phone.PhonePromptView;

public final class PhonePromptLogoRunnable implements Runnable {
    public final PhonePromptView view;

    public PhonePromptLogoRunnable(PhonePromptView phonePromptView) {
        this.view = phonePromptView;
    }

    @Override
    public final void run() {
        PhonePromptView phonePromptView = this.view;
        // Lifts the half-progress cap that entry sets, before calling g().
        phonePromptView.logo.setMaxProgress(1.0F);
        phonePromptView.logo.resumeAnimation();
    }
}
