/*
 * Starts one of two share flows from the purchase-success screen, chosen by kind: 1 runs the story
 * share action and 0 the feed share action. Both set the view model's snapChatEvent to true unless
 * it already is, post true to instagramEvent, and then launch the share action as a coroutine on
 * the IO dispatcher in the view model's scope. Finally, both record a share with the "Instagram"
 * label.
 */
package unnamed;

import app.postpurchase.purchase.PurchaseSuccessViewModel;
import app.postpurchase.purchase.ShareInstagramFeedAction;
import app.postpurchase.purchase.ShareInstagramStoryAction;

import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity;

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
                // A null or false value becomes true. An existing true is left alone, so the same
                // value is not posted again.
                if (viewModel.snapChatEvent.getValue() == null) {
                    viewModel.snapChatEvent.postValue(Boolean.TRUE);
                } else {
                    Object value = viewModel.snapChatEvent.getValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(value);
                    if (!((Boolean) value).booleanValue()) {
                        viewModel.snapChatEvent.postValue(Boolean.TRUE);
                    }
                }
                // postValue delivers on the main thread later, so a getValue right after may still
                // return the old value.
                viewModel.instagramEvent.postValue(Boolean.TRUE);
                // launch returns at once, so trackShare below runs without waiting for the story
                // share to finish. Cancelling the view model's scope also ends the share.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new ShareInstagramStoryAction(viewModel).invoke(continuation));
                viewModel.trackShare("Instagram");
                return;
            }
            throw null;
        }
        PurchaseSuccessActivity purchaseSuccessActivity2 = (PurchaseSuccessActivity) this.activity;
        int i3 = PurchaseSuccessActivity.defaultCode;
        PurchaseSuccessViewModel viewModel2 = purchaseSuccessActivity2.getViewModel();
        if (viewModel2.snapChatEvent.getValue() == null) {
            viewModel2.snapChatEvent.postValue(Boolean.TRUE);
        } else {
            Object value2 = viewModel2.snapChatEvent.getValue();
            kotlin.jvm.internal.Intrinsics.checkNotNull(value2);
            if (!((Boolean) value2).booleanValue()) {
                viewModel2.snapChatEvent.postValue(Boolean.TRUE);
            }
        }
        viewModel2.instagramEvent.postValue(Boolean.TRUE);
        // This is the same flow as kind 1, but it runs the feed action.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel2), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new ShareInstagramFeedAction(viewModel2).invoke(continuation));
        viewModel2.trackShare("Instagram");
    }
}
