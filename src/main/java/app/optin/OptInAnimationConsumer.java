/*
 * Lottie result listener: once a composition has loaded, it is set on the animation widget of the
 * held OptInView, so that view must already be laid out when onResult fires.
 */
package app.optin;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

import com.app.tgtg.activities.optin.OptInView;

public final class OptInAnimationConsumer implements LottieListener<LottieComposition> {
    public final OptInView view;

    public OptInAnimationConsumer(OptInView view) {
        this.view = view;
    }

	@Override
	public final void onResult(LottieComposition obj) {
        OptInView optInView = this.view;
		LottieComposition lottieComposition = (LottieComposition) obj;
		optInView.animation.setComposition(lottieComposition);
	}
}
