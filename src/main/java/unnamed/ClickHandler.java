/*
 * Builds the click actions for a ContactUsView as one Kotlin function object per action, with the
 * action chosen by the variant passed at construction. Each call to invoke casts target to
 * ContactUsView again, so a target of any other type fails with a ClassCastException on the first
 * click rather than at construction.
 */
package unnamed;

import android.view.View;

import app.contactus.ContactUsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Function over the contact view; the argument is ignored. Variants 0 to 3 each make one call on
 * the view and 4 navigates back. Variants outside 0 to 4 throw.
 */
public final class ClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
    /**
     * Fixed at construction and read on every invoke to pick the branch.
     */
    public final int variant;
    public final Object target;

    @Override
    public final Unit invoke(View value) {
        switch (this.variant) {
            case 0:
                ((ContactUsView) this.target).showReceiptError();
                return Unit.INSTANCE;
            case 1:
                ((ContactUsView) this.target).setShowLoading(true);
                return Unit.INSTANCE;
            case 2:
                ((ContactUsView) this.target).hideSpinner();
                return Unit.INSTANCE;
            case 3:
                ((ContactUsView) this.target).setReasonEnabled(false);
                return Unit.INSTANCE;
            // The view's context is cast to Activity, so a view inflated with a non-Activity
            // context fails here instead of going back.
            case 4:
                ((android.app.Activity) ((ContactUsView) this.target).getContext()).onBackPressed();
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public ClickHandler(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }
}
