/*
 * Steps the quantity on an EmbeddedCheckoutFragment by one, chosen by kind: 0 decrements and 1
 * increments. An increment at the view model's maximum does not change the quantity; instead it
 * fills and shows the max-quantity notice with that number. Every change goes through setQuantity
 * with the selected quantity plus or minus one.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.app.tgtg.R;
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment;

import java.util.Arrays;

public final class QuantityStepperClickListener implements View.OnClickListener {
    public final int kind;
    public final Object fragment;

    public QuantityStepperClickListener(int i, Object obj) {
        this.kind = i;
        this.fragment = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                EmbeddedCheckoutFragment checkoutFragment = (EmbeddedCheckoutFragment) this.fragment;
                EmbeddedCheckoutFragment.FACTORY companion = EmbeddedCheckoutFragment.FACTORY;
                // At the limit the maximum notice is shown instead of increasing the quantity.
                if (checkoutFragment.getSelectedQuantity() == checkoutFragment.getViewModel().getMaxQuantity()) {
                    int maxQuantity = checkoutFragment.getViewModel().getMaxQuantity();
                    // requireView throws if the fragment currently has no view.
                    TextView textView = (TextView) checkoutFragment.requireView().findViewById(R.id.tvMaxQuantity);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "tvMaxQuantity");
                    String format = checkoutFragment.getResources().getString(R.string.checkout_view_max_amount_per_costumer);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "resources.getString(R.st\u2026_max_amount_per_costumer)");
                    // The maximum is the only format argument; for example, 3 fills the string's
                    // placeholder using the default locale.
                    String format2 = String.format(format, Arrays.copyOf(new Object[]{Integer.valueOf(maxQuantity)}, 1));
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
                    textView.setText(format2);
                    TextView textView2 = (TextView) checkoutFragment.requireView().findViewById(R.id.tvMaxQuantity);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView2, "tvMaxQuantity");
                    // The notice is shown only when the maximum is reached.
                    textView2.setVisibility(View.VISIBLE);
                } else {
                    checkoutFragment.setQuantity(checkoutFragment.getSelectedQuantity() + 1);
                }
                return;
            }
            throw null;
        }
        EmbeddedCheckoutFragment checkoutFragment2 = (EmbeddedCheckoutFragment) this.fragment;
        EmbeddedCheckoutFragment.FACTORY companion2 = EmbeddedCheckoutFragment.FACTORY;
        // This branch checks no lower bound; with a selection of 1 it passes 0 to setQuantity.
        checkoutFragment2.setQuantity(checkoutFragment2.getSelectedQuantity() - 1);
    }
}
