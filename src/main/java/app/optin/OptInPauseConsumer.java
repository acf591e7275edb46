package app.optin;

import com.app.tgtg.activities.optin.OptInView;

public final class OptInPauseConsumer implements e1.j.j.a {
    public final OptInView view;

    public OptInPauseConsumer(OptInView view) {
        this.view = view;
    }

	@Override
	public final void accept(Object obj) {
        // The emitted value is ignored; every emission counts as a negative answer.
        this.view.presenter.onNegative();
    }
}
