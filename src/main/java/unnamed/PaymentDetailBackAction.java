package unnamed;

import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity$Callback;

/**
 * Kinds 0 and 1 both go back through the enclosing PaymentDetailActivity. Any other kind throws
 * NullPointerException.
 */
public final class PaymentDetailBackAction extends i1.t.c.n implements i1.t.b.a {
    public final int kind;
    public final Object activity;

    public PaymentDetailBackAction(int i, Object obj) {
        super(0);
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                ((PaymentDetailActivity$Callback) this.activity).this$0.onBackPressed();
                return i1.o.a;
            }
            throw null;
        }
        ((PaymentDetailActivity$Callback) this.activity).this$0.onBackPressed();
        return i1.o.a;
    }
}
