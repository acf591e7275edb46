/*
 * RxJava consumer that adds the bottom delta of each emitted BaseActivity.Insets as bottom margin
 * on the opt-in view's negative button. Any other emitted type fails the cast.
 */
package app.optin;

import app.base.BaseActivity;
import app.util2.ItemViewUtils;

import com.app.tgtg.activities.optin.OptInView;

public final class OptInNegativeBinder implements io.reactivex.functions.Consumer<Object> {
    public final OptInView view;

    public OptInNegativeBinder(OptInView view) {
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
		ItemViewUtils.addBottomMargin(this.view.btnNegative, ((BaseActivity.Insets) obj).getBottomDelta());
    }
}
