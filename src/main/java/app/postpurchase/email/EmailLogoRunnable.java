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
        // Caps the logo at half progress again before calling g(); entry sets the same cap.
        emailPromptView.logo.setMaxProgress(0.5F);
        emailPromptView.logo.resumeAnimation();
    }
}
