package app.optin;

import b.b.a.k;

import com.app.tgtg.activities.optin.OptInView;

public final class OptInAnimationConsumer implements k {
    public final OptInView view;

    public OptInAnimationConsumer(OptInView view) {
        this.view = view;
    }

	@Override
	public final void onResult(Object obj) {
        OptInView optInView = this.view;
		b.b.a.d lottieComposition = (b.b.a.d) obj;
		// Hands the loaded composition to the animation view; other result types fail the cast.
		optInView.animation.setComposition(lottieComposition);
	}
}
