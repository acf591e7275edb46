/*
 * Drives the phone-number opt-in screen. showOptIn fills the view with the phone texts, image and
 * animation and tracks the screen event, and both buttons finish through the prompt step. Both
 * handlers cast step to PhoneOptInPrompt, so any other PhoneOptInStep throws ClassCastException
 * there.
 */
package app.optin.phone;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTrackingManager;
import app.optin.OptInBasePresenter;
import app.optin.OptInHost;

import com.app.tgtg.R;
import com.app.tgtg.activities.optin.OptInView;

public class PhoneOptInPresenter extends OptInBasePresenter {
  public final PhoneOptInStep step;

  public PhoneOptInPresenter(OptInHost host, PhoneOptInStep step) {
    super(host);
    this.step = step;
  }

  @Override
  public void showOptIn() {
    ((OptInView) view).setHeader(R.string.phone_explanation_title);
    ((OptInView) view).setDescription(R.string.phone_explanation_description);
    ((OptInView) view).setPositiveBtnText(R.string.phone_explanation_positive_button);
    ((OptInView) view).setNegativBtnText(R.string.phone_explanation_negative_button);
    ((OptInView) view).setImage(R.drawable.sms_speech_bubble);
    ((OptInView) view).setAnimation("message.json");

    EventTrackingManager.INSTANCE.track(AnalyticsEvent.SCREEN_PHONE_NUMBER);
  }

  @Override
  public void onPositive() {
    ((PhoneOptInPrompt) step).submit(false);
  }

  @Override
  public void onNegative() {
    ((PhoneOptInPrompt) step).phones.remove("PHONE_PROMPT");
    ((PhoneOptInPrompt) step).submit(true);
  }
}
