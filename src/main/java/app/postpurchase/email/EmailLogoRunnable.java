/*
 * Delayed step that lets the email prompt's logo animation run past the cap set during entry and
 * resumes it from its current progress.
 */
package app.postpurchase.email;

import com.app.tgtg.activities.postpurchase.email.EmailPromptView;

public final class EmailLogoRunnable implements Runnable {
    public final EmailPromptView view;

    public EmailLogoRunnable(EmailPromptView emailPromptView) {
        this.view = emailPromptView;
    }

    @Override
    public final void run() {
        EmailPromptView emailPromptView = this.view;
        // Lifts the half-progress cap that entry sets, before calling g().
        emailPromptView.logo.setMaxProgress(1.0F);
        emailPromptView.logo.resumeAnimation();
    }
}
