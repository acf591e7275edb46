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
        // Caps the logo at half progress again before calling g(); entry sets the same cap.
        phonePromptView.logo.setMaxProgress(0.5F);
        phonePromptView.logo.resumeAnimation();
    }
}
