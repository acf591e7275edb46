/*
 * Runs the click of one row on the More screen. accept takes the hosting activity and switches on
 * the kind fixed at construction. Each case either starts a screen through open, opens a web page
 * from the user settings' URL, or drives the mode switch with a loading popup and two posted
 * toggle runnables. Screens started through open share one slide transition; the blog and terms
 * pages go through the navigator's web view and get no slide from this class.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.util.Consumer;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTrackingManager;
import app.browse.store.MoreFragment;
import app.cache.dao.UserSession;
import app.navigation.Navigator;
import app.ui.feedback.LoadingPopup;
import app.util2.ItemViewUtils;

import com.app.tgtg.R;
import com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity;
import com.app.tgtg.activities.storesignup.StoreSignupActivity;
import com.app.tgtg.activities.tabmorestuff.accountdetails.AccountDetailsActivity;
import com.app.tgtg.activities.tabmorestuff.orders.ui.OrderListView;

/**
 * Click action of one MoreFragment menu item, chosen by kind: 0 receipts, 1 account details,
 * 2 blog, 3 business/customer mode switch, 4 help desk, 5 terms, 6 store sign-up.
 */
public final class MoreClickAction implements Consumer<View> {
    public final int kind;
    public final MoreFragment fragment;

    public MoreClickAction(int kind, MoreFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void accept(View view) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so a
        // click after detach fails here before any case runs.
        Activity activity = fragment.requireActivity();
        switch (kind) {
            case 0:
                // Started for a result under request code 1000, which the activity receives when
                // the receipts screen returns.
                open(activity, new Intent(activity, OrderListView.class), 1000);
                return;
            case 1:
                // -1 makes open use plain startActivity, so no result comes back from account
                // details.
                open(activity, new Intent(activity, AccountDetailsActivity.class), -1);
                return;
            case 2:
                // Without a network the blog is neither opened nor tracked.
                if (ItemViewUtils.isNetworkAvailable(activity)) {
                    EventTrackingManager.INSTANCE.track(AnalyticsEvent.SCREEN_BLOG);
                    Navigator.INSTANCE.openInWebView(activity, "blog",
                            UserSession.instance.getUserSettings().getBlogUrl(), R.string.webview_blog_title);
                } else {
                    MoreFragment.Companion.showToast(fragment,
                            R.string.generic_error_unable_to_connect_to_internet_please_try_again_later);
                }
                return;
            case 3:
                // The loading popup covers the switch; the mode flips on the next frame and the
                // popup hides shortly after.
                fragment.binding = new LoadingPopup(activity);
                fragment.binding.show(view);
                view.post(new BusinessModeToggleRunnable(0, fragment));
                // Both runnables go to the view's message queue, so the kind 0 toggle posted
                // without delay runs before this one, 500 ms later.
                view.postDelayed(new BusinessModeToggleRunnable(1, fragment), 500);
                return;
            case 4:
                open(activity, new Intent(activity, ChooseTopicActivity.class), -1);
                return;
            case 5:
                // Unlike the blog case, there is no network check or tracking event before opening
                // the terms page.
                Navigator.INSTANCE.openInWebView(activity, "terms",
                        UserSession.instance.getUserSettings().getTermsUrl(), R.string.webview_terms_and_condition_title);
                return;
            case 6:
                // A completed sign-up comes back to MainActivity under 710 and opens My Store.
                open(activity, new Intent(activity, StoreSignupActivity.class), 710);
                return;
            default:
                throw new IllegalStateException("Unknown menu action " + kind);
        }
    }

    /**
     * Picks the start call by the sign of requestCode. Zero or more starts for a result under that
     * code; a negative code starts plainly. Example: kind 6 passes 710 and gets
     * startActivityForResult(intent, 710), while kind 4 passes -1 and gets startActivity(intent).
     */
    private static void open(Activity activity, Intent intent, int requestCode) {
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // Runs after either start call, so both paths get the same transition.
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }
}
