package unnamed;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTrackingManager;
import app.order.repository.OrderViewModel;
import app.order.ReportNotCollectedAction;

import com.app.tgtg.activities.orderview.OrderActivity;
import com.app.tgtg.model.remote.Order;

/**
 * Confirmation callback on an OrderActivity. Kind 0 marks the order as collected and kind 1
 * reports it as not collected. Both kinds track the same event with the "Collected" property.
 */
public final class OrderCollectedConfirmAction extends i1.t.c.n implements i1.t.b.a {
    public final int kind;
    public final Object activity;

    public OrderCollectedConfirmAction(int i, Object obj) {
        super(0);
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke() {
        AnalyticsEvent event = AnalyticsEvent.ACTION_UNREDEEMED_CONFIRMED;
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                throw null;
            }
            EventTrackingManager.INSTANCE.trackWithProperty(event, "Collected", Boolean.FALSE);
            OrderActivity orderActivity = (OrderActivity) this.activity;
            int code = OrderActivity.defaultCode;
            OrderViewModel viewModel = orderActivity.getViewModel();
            Order order = (Order) viewModel.getOrder().d();
            // With no current order the not-collected report is skipped, but the event has already
            // been tracked.
            if (order != null) {
                g1.b.r.a.w0(e1.o.a.m(viewModel), null, null, new ReportNotCollectedAction(order, null, viewModel), 3, null);
            }
            return i1.o.a;
        }
        EventTrackingManager.INSTANCE.trackWithProperty(event, "Collected", Boolean.TRUE);
        OrderActivity orderActivity = (OrderActivity) this.activity;
        int code = OrderActivity.defaultCode;
        orderActivity.getViewModel().markAsCollected();
        return i1.o.a;
    }
}
