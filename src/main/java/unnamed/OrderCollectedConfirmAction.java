/*
 * Answers whether an order on OrderActivity was collected, chosen by kind. Kind 0 records yes and
 * marks the order collected through the view model. Kind 1 records no and starts a
 * SetOrderNotCollectedJob. Both kinds track the same unredeemed-confirmed event with a boolean
 * "Collected" parameter before acting.
 */
package unnamed;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTrackingManager;
import app.order.repository.OrderViewModel;
import app.order.repository.SetOrderNotCollectedJob;

import com.app.tgtg.activities.orderview.OrderActivity;
import com.app.tgtg.model.remote.Order;
import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class OrderCollectedConfirmAction extends Lambda<Unit> implements Function0<Unit> {
    public final int kind;
    public final Object activity;

    public OrderCollectedConfirmAction(int i, Object obj) {
        super(0);
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final Unit invoke() {
        AnalyticsEvent event = AnalyticsEvent.ACTION_UNREDEEMED_CONFIRMED;
        // A kind other than 0 or 1 throws before anything is tracked.
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                throw null;
            }
            EventTrackingManager.INSTANCE.trackWithParam(event, "Collected", Boolean.FALSE);
            OrderActivity orderActivity = (OrderActivity) this.activity;
            int code = OrderActivity.defaultCode;
            OrderViewModel viewModel = orderActivity.getViewModel();
            // The order is read from the live data at click time; if none is loaded, only the
            // tracking event happens.
            Order order = viewModel.getOrderLiveData().getValue();
            if (order != null) {
                // The empty context means the job runs with the view model scope's own dispatcher
                // and is cancelled along with that scope.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> new SetOrderNotCollectedJob(order, viewModel).execute(continuation));
            }
            return Unit.INSTANCE;
        }
        EventTrackingManager.INSTANCE.trackWithParam(event, "Collected", Boolean.TRUE);
        OrderActivity orderActivity = (OrderActivity) this.activity;
        int code = OrderActivity.defaultCode;
        orderActivity.getViewModel().markAsCollected();
        return Unit.INSTANCE;
    }
}
