/*
 * Click handler that forwards any click to the opt-in presenter's onNegative and ignores the view
 * argument.
 */
package app.optin;

import com.app.tgtg.activities.optin.OptInView;

public final class OptInPauseConsumer implements androidx.core.util.Consumer<android.view.View> {
    public final OptInView view;

    public OptInPauseConsumer(OptInView view) {
        this.view = view;
    }

	@Override
	public final void accept(android.view.View obj) {
        this.view.presenter.onNegative();
    }
}
