/*
 * Routes clicks on PrivacyActivity rows to four actions, chosen by kind. Kind 0 starts the
 * SEND_DATA action screen and kind 1 the DELETE_ACCOUNT action screen. Kind 2 opens the privacy
 * URL in a web view, and kind 3 opens the open-source licenses list. The web view opens only when
 * a network is available; otherwise a short toast reports that there is no connection.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTrackingManager;
import app.cache.dao.UserSession;
import app.navigation.Navigator;
import app.util2.ItemViewUtils;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.PrivacyActivity;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

public final class PrivacySettingsClickHandler extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> {
    public final int kind;
    public final Object activity;

    public PrivacySettingsClickHandler(int i, Object obj) {
        super(1);
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final kotlin.Unit invoke(android.view.View obj) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        // The screen view is tracked before the licenses activity is started.
                        EventTrackingManager.INSTANCE.track(AnalyticsEvent.SCREEN_LICENSES);
                        PrivacyActivity privacyActivity = (PrivacyActivity) this.activity;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(privacyActivity, "activity");
                        // The third-party menu string is stored in a static field of the licenses
                        // activity before the intent is sent.
                        OssLicensesMenuActivity.n0 = privacyActivity.getResources().getString(R.string.more_stuff_menu_item_third_party);
                        Intent intent = new Intent(privacyActivity, OssLicensesMenuActivity.class);
                        privacyActivity.startActivity(intent);
                        // Called right after startActivity, so the new screen slides in from right
                        // to left instead of using the default transition.
                        privacyActivity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                        return kotlin.Unit.INSTANCE;
                    }
                    throw null;
                } else if (ItemViewUtils.isNetworkAvailable((PrivacyActivity) this.activity)) {
                    UserSession.Companion companion = UserSession.Companion;
                    // The URL is read from the session's user settings on each click, so it
                    // follows the current settings.
                    Navigator.openInWebView((PrivacyActivity) this.activity, "privacy", UserSession.getInstance().getUserSettings().getPrivacyUrl(), R.string.webview_privacy_title);
                    return kotlin.Unit.INSTANCE;
                } else {
                    PrivacyActivity privacyActivity2 = (PrivacyActivity) this.activity;
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(privacyActivity2, privacyActivity2.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), 0).show();
                    return kotlin.Unit.INSTANCE;
                }
            } else {
                PrivacyActivity.startActionActivity((PrivacyActivity) this.activity, "DELETE_ACCOUNT");
                return kotlin.Unit.INSTANCE;
            }
        } else {
            PrivacyActivity.startActionActivity((PrivacyActivity) this.activity, "SEND_DATA");
            return kotlin.Unit.INSTANCE;
        }
    }
}
