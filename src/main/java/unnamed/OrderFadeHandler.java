/*
 * Click behaviour for the order screen of a ShowRedeemConsumer's OrderActivity. Variant 0 runs a
 * timed sequence: the order info view and the redeemer both fade over 250 ms, the end of the
 * redeemer's fade triggers the scroll to the bottom, and tap-to-collect is posted to appear 500 ms
 * after the click. Variant 1 only touches the big order id text.
 */
package unnamed;

import android.view.View;

import android.os.Handler;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.order.repository.ShowRedeemConsumer;
import app.order.repository.ScrollToBottomConsumer;
import app.order.repository.ShowTapToCollectRunnable;
import app.util2.AnimatorCallbacks;

import com.app.tgtg.activities.orderview.OrderActivity;
import com.app.tgtg.activities.orderview.OrderRedeemer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument function over a ShowRedeemConsumer; the argument is ignored. Variant 0 fades out
 * the order views, then scrolls and shows tap-to-collect. Variant 1 expands the order id. Other
 * variants throw.
 */
public final class OrderFadeHandler extends Lambda<Unit> implements Function1<View, Unit> {
    public final int variant;
    public final Object target;

    @Override
    public final Unit invoke(View value) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            // Show the full order id if only a short form is displayed.
            if (((ShowRedeemConsumer) target).orderId.length() > 4) {
                TextView bigOrderId = (TextView) ((ShowRedeemConsumer) target).activity
                        .findCachedViewById(com.app.tgtg.R.id.bigOrderIdRedeem);
                // This is reached only for ids longer than 4 characters. The full id is written
                // only while the view shows 4 characters or fewer. For example, id AB12CD replaces
                // a shown 12CD, but text already longer than 4 is kept.
                if (bigOrderId.getText().toString().length() <= 4) {
                    TextView sameBigOrderId = (TextView) ((ShowRedeemConsumer) target).activity
                            .findCachedViewById(com.app.tgtg.R.id.bigOrderIdRedeem);
                    sameBigOrderId.setText(((ShowRedeemConsumer) target).orderId);
                }
            }
            return Unit.INSTANCE;
        }
        OrderActivity activity = ((ShowRedeemConsumer) target).activity;
        ((RelativeLayout) activity.findCachedViewById(com.app.tgtg.R.id.orderInfoView)).animate().alpha(0.0F)
                .setDuration(250L).start();
        // Only this animation gets a listener, so the scroll waits for the redeemer fade rather
        // than the info view fade.
        ViewPropertyAnimator animator = ((OrderRedeemer) activity.findCachedViewById(com.app.tgtg.R.id.orderRedeemer))
                .animate().alpha(0.0F).setDuration(250L);
        AnimatorCallbacks callbacks = new AnimatorCallbacks(null, null, null, null);
        // The scroll is attached as the end consumer of the listener set on the redeemer animation
        // below.
        callbacks.setEndConsumer(new ScrollToBottomConsumer(activity));
        animator.setListener(callbacks).start();
        // A Handler created with no arguments uses the calling thread's Looper, so this must run
        // on a looper thread, as main-thread clicks do. The 500 ms delay counts from the click,
        // not from the end of the fade.
        new Handler().postDelayed(new ShowTapToCollectRunnable(activity), 500L);
        return Unit.INSTANCE;
    }

    public OrderFadeHandler(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }
}
