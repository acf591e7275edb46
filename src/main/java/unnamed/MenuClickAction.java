/*
 * Kotlin-callable one-argument function that, given the clicked view, opens one of two account
 * screens from the account details activity. It then plays a right-to-left slide; the variant
 * fixed at construction picks the screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.accountdetails.AccountDetailsActivity;
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity;
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.ProfileActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Click function for the account details menu; the argument is ignored. Variant 0 opens the
 * profile, 1 the payment methods. Any other variant throws.
 */
public final class MenuClickAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final int variant;
    /**
     * Held as Object and cast on each invoke, so a target of another type fails with
     * ClassCastException only at the click, not at construction.
     */
    public final Object target;

    public MenuClickAction(int variant, Object target) {
        // The 1 is the lambda's arity, matching Function1's single View argument.
        super(1);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Unit invoke(View value) {
        AccountDetailsActivity activity = (AccountDetailsActivity) this.target;
        Class<?> screen;
        switch (variant) {
            case 0:
                screen = ProfileActivity.class;
                break;
            case 1:
                screen = PaymentDetailActivity.class;
                break;
            default:
                throw null;
        }
        activity.startActivity(new Intent(activity, screen));
        // Called right after startActivity so the slide applies to this screen change.
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
        return Unit.INSTANCE;
    }
}
