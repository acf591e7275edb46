package app.optin;

import com.app.tgtg.activities.optin.OptInView;

public final class OptInPlayConsumer implements e1.j.j.a {
    public final OptInView view;

    public OptInPlayConsumer(OptInView view) {
        this.view = view;
    }

	@Override
	public final void accept(Object obj) {
        // The emitted value is ignored; every emission counts as a positive answer.
        this.view.presenter.onPositive();
    }
}
