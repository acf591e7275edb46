/*
 * Click functions over an OrderRatingBottomSheet, picked by variant. Variant 0 copies any selected
 * reasons into the reasons view as positive reasons, submits the rating, then dismisses. Variant 1
 * dismisses first and then submits. Other variants throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.ui.feedback.OrderRatingBottomSheet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PopupDismissHandler extends Lambda<Unit> implements Function1<View, Unit> {
    public final int variant;
    public final Object target;

    @Override
    public final Unit invoke(View value) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            ((OrderRatingBottomSheet) this.target).dismiss();
            OrderRatingBottomSheet.submitRating((OrderRatingBottomSheet) this.target);
            return Unit.INSTANCE;
        }
        // With no reasons selected, the reasons view is left unchanged, but the rating is still
        // submitted and the sheet still dismissed.
        if (!((OrderRatingBottomSheet) this.target).getSelectedReasons().isEmpty()) {
            OrderRatingBottomSheet sheet = (OrderRatingBottomSheet) this.target;
            sheet.reasonsView.setPositiveReasons(sheet.getSelectedReasons());
        }
        OrderRatingBottomSheet.submitRating((OrderRatingBottomSheet) this.target);
        ((OrderRatingBottomSheet) this.target).dismiss();
        return Unit.INSTANCE;
    }

    public PopupDismissHandler(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }
}
