/*
 * Click functions for ProfileActivity, one for each variant from 0 to 7; any other variant throws
 * a NullPointerException. Variants 0 to 3 open the profile edit screen for one field by passing a
 * field key to startEditActivity. Variants 4 to 6 start notification settings, SolbeNiaActivity
 * and change password with a right-to-left slide. Variant 7 asks for logout confirmation in a
 * popup.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import app.ui.feedback.ConfirmPopupBuilder;
import app.accountdetails.profile.LogoutLambda;

import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.ProfileActivity;
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword.ChangePasswordActivity;
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.SolbeNiaActivity;
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.notificationsettings.NotificationSettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProfileClickHandler extends Lambda<Unit> implements Function1<android.view.View, Unit> {
    /**
     * Final and set once, so each instance keeps a single action for its lifetime.
     */
    public final int variant;
    public final Object target;

    @Override
    public final Unit invoke(android.view.View value) {
        // Variant numbers are bound where each click site builds its instance. Passing the wrong
        // number runs another row's action without any error.
        switch (variant) {
            case 0:
                {
                    // Cases 0 to 3 differ only in the literal key string handed unchanged to
                    // startEditActivity.
                    ProfileActivity.startEditActivity((ProfileActivity) this.target, "NAME");
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ProfileActivity.startEditActivity((ProfileActivity) this.target, "EMAIL");
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    ProfileActivity.startEditActivity((ProfileActivity) this.target, "PHONE");
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    ProfileActivity.startEditActivity((ProfileActivity) this.target, "COUNTRY");
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    Activity activity = (ProfileActivity) this.target;
                    Intent intent = new Intent(activity, NotificationSettingsActivity.class);
                    intent.putExtra("OPEN_SYSTEM_SETTINGS", false);
                    activity.startActivity(intent);
                    // overridePendingTransition is called straight after startActivity, so the
                    // slide replaces the default transition for this launch; cases 5 and 6 repeat
                    // the pattern.
                    activity.overridePendingTransition(com.app.tgtg.R.anim.slide_in_from_right_to_left,
                            com.app.tgtg.R.anim.slide_out_from_right_to_left);
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    Activity activity = (ProfileActivity) this.target;
                    Intent intent = new Intent(activity, SolbeNiaActivity.class);
                    intent.putExtra("SHOW_UNLOCK_SUCCESS", false);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(com.app.tgtg.R.anim.slide_in_from_right_to_left,
                            com.app.tgtg.R.anim.slide_out_from_right_to_left);
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    ProfileActivity activity = (ProfileActivity) this.target;
                    // This screen is started for a result under request code 1, so
                    // ProfileActivity's result handling sees its outcome under that code.
                    activity.startActivityForResult(new Intent(activity, ChangePasswordActivity.class), 1);
                    activity.overridePendingTransition(com.app.tgtg.R.anim.slide_in_from_right_to_left,
                            com.app.tgtg.R.anim.slide_out_from_right_to_left);
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    ProfileActivity activity = (ProfileActivity) this.target;
                    // The popup performs no logout when shown. LogoutLambda runs only through the
                    // positive action set below.
                    ConfirmPopupBuilder builder = new ConfirmPopupBuilder(activity);
                    builder.setTitle(com.app.tgtg.R.string.logout_alert_dialog_title);
                    builder.setPositiveText(com.app.tgtg.R.string.logout_alert_dialog_positive_btn_text);
                    builder.setPositiveColor(com.app.tgtg.R.color.danger);
                    builder.setPositiveAction(new LogoutLambda(activity));
                    builder.setNegativeText(com.app.tgtg.R.string.logout_alert_dialog_negative_btn_text);
                    builder.show();
                    return Unit.INSTANCE;
                }
            default:
                throw null;
        }
    }

    public ProfileClickHandler(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }
}
