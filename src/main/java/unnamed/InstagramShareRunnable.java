package unnamed;

import app.postpurchase.purchase.PurchaseSuccessViewModel;
import app.postpurchase.purchase.ShareInstagramFeedAction;
import app.postpurchase.purchase.ShareInstagramStoryAction;

import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity;

/**
 * Share action on a PurchaseSuccessActivity. Kind 0 shares to the Instagram feed and kind 1 to the
 * story. Any other kind throws NullPointerException.
 */
public final class InstagramShareRunnable implements Runnable {
    public final int kind;
    public final Object activity;

    public InstagramShareRunnable(int i, Object obj) {
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                PurchaseSuccessActivity purchaseSuccessActivity = (PurchaseSuccessActivity) this.activity;
                int i2 = PurchaseSuccessActivity.defaultCode;
                PurchaseSuccessViewModel viewModel = purchaseSuccessActivity.getViewModel();
                // snapChatEvent ends up true on every path. It is written only when it is null or
                // false, so a value that is already true is left alone.
                if (viewModel.snapChatEvent.d() == null) {
                    viewModel.snapChatEvent.i(Boolean.TRUE);
                } else {
                    Object value = viewModel.snapChatEvent.d();
                    i1.t.c.l.c(value);
                    if (!((Boolean) value).booleanValue()) {
                        viewModel.snapChatEvent.i(Boolean.TRUE);
                    }
                }
                viewModel.instagramEvent.i(Boolean.TRUE);
                // The story share is launched only after both event flags are set, and tracking
                // follows the launch.
                g1.b.r.a.w0(e1.o.a.m(viewModel), j1.a.k0.b, null, new ShareInstagramStoryAction(viewModel, null), 2, null);
                viewModel.trackShare("Instagram");
                return;
            }
            throw null;
        }
        PurchaseSuccessActivity purchaseSuccessActivity2 = (PurchaseSuccessActivity) this.activity;
        int i3 = PurchaseSuccessActivity.defaultCode;
        PurchaseSuccessViewModel viewModel2 = purchaseSuccessActivity2.getViewModel();
        if (viewModel2.snapChatEvent.d() == null) {
            viewModel2.snapChatEvent.i(Boolean.TRUE);
        } else {
            Object value2 = viewModel2.snapChatEvent.d();
            i1.t.c.l.c(value2);
            if (!((Boolean) value2).booleanValue()) {
                viewModel2.snapChatEvent.i(Boolean.TRUE);
            }
        }
        viewModel2.instagramEvent.i(Boolean.TRUE);
        // The feed share is launched only after both event flags are set, and tracking follows the
        // launch.
        g1.b.r.a.w0(e1.o.a.m(viewModel2), j1.a.k0.b, null, new ShareInstagramFeedAction(viewModel2, null), 2, null);
        viewModel2.trackShare("Instagram");
    }
}
