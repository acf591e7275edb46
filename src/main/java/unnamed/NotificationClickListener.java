/*
 * A click listener for NotificationSettingsActivity, where the variant chooses the action. Variant
 * 0 reads the newsletter switch and launches a coroutine on the activity's scope that runs
 * newsletterSwitchChangedCoroutine with that state. Variant 1 opens the system notification
 * settings for this app. Variant 2 navigates back. Other variants throw a NullPointerException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Switch;

import app.notificationsettings.NewsletterSwitchChangedCoroutineKt;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.notificationsettings.NotificationSettingsActivity;

public final class NotificationClickListener implements View.OnClickListener {
    public final int variant;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                if (variant != 2) {
                    throw null;
                }
                ((NotificationSettingsActivity) this.target).onBackPressed();
                return;
            }
            // Opens the system notification settings of this app.
            Activity activity = (NotificationSettingsActivity) this.target;
            Intent intent = new Intent();
            // On API 26 and above, the package goes in the platform's
            // android.provider.extra.APP_PACKAGE key. Older releases get app_package and app_uid
            // instead, so both are supplied on that path.
            if (Build.VERSION.SDK_INT > 25) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            }
            activity.startActivity(intent);
            return;
        }
        NotificationSettingsActivity activity = (NotificationSettingsActivity) this.target;
        Switch newsletterSwitch = (Switch) activity.findViewById(R.id.newsletterSwitch);
        // The checked state is read on the click before the coroutine starts. The coroutine
        // therefore receives the value at click time, even if the switch changes before it runs.
        boolean checked = newsletterSwitch.isChecked();
        kotlinx.coroutines.BuildersKt.launch(activity, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> NewsletterSwitchChangedCoroutineKt.newsletterSwitchChangedCoroutine(activity, checked, continuation));
    }

    public NotificationClickListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }
}
