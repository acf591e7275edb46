/*
 * Performs one of two actions on a MoreFragment, chosen by kind: kind 1 hides its loading popup if
 * one exists, and kind 0 toggles business mode. The toggle reads the stored "isBusinessMode" flag,
 * falling back to the user's account setting, and writes back the opposite value. It then applies
 * that value to the fragment and tells the main activity's presenter when the fragment is hosted
 * by MainActivity.
 */
package unnamed;

import android.content.SharedPreferences;

import app.browse.store.MoreFragment;
import app.cache.dao.AppSettings2;
import app.cache.dao.UserSession;
import app.main.MainActivityCallbacks;
import app.ui.feedback.LoadingPopup;

import com.app.tgtg.activities.main.MainActivity;

public final class BusinessModeToggleRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public BusinessModeToggleRunnable(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                LoadingPopup loadingPopup = ((MoreFragment) this.owner).binding;
                if (loadingPopup != null) {
                    loadingPopup.hide();
                }
                return;
            }
            throw null;
        }
        // The settings must be initialised before run; otherwise an uninitialised-property
        // exception is thrown before anything changes.
        SharedPreferences sharedPreferences = AppSettings2.settings;
        if (sharedPreferences == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        UserSession.Companion companion = UserSession.Companion;
        // Flips the stored business mode, defaulting to the user's account setting.
        boolean b = !sharedPreferences.getBoolean("isBusinessMode", UserSession.instance.getUserSettings().isBusiness());
        // b is the new mode. For example, a business account with no stored flag reads true, so
        // false is written and applied.
        SharedPreferences sharedPreferences2 = AppSettings2.settings;
        if (sharedPreferences2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences2.edit().putBoolean("isBusinessMode", b).apply();
        MoreFragment moreFragment = (MoreFragment) this.owner;
        int code = MoreFragment.DEFAULT_CODE;
        moreFragment.setBusinessMode(b);
        // The presenter is told only when the host is MainActivity; in any other host only the
        // stored flag and the fragment change.
        if (((MoreFragment) this.owner).getActivity() != null
                && ((MoreFragment) this.owner).getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) ((MoreFragment) this.owner).getActivity();
            kotlin.jvm.internal.Intrinsics.checkNotNull(mainActivity);
            MainActivityCallbacks mainActivityCallbacks = mainActivity.presenter;
            if (mainActivityCallbacks == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("presenter");
                throw null;
            }
            mainActivityCallbacks.onBusinessModeChanged(b);
        }
    }
}
