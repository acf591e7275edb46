/*
 * Navigates back on PaymentDetailActivity: kinds 0 and 1 both call onBackPressed and return Unit,
 * and any other kind throws a NullPointerException.
 */
package unnamed;

import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity;

public final class PaymentDetailBackAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    /**
     * Both branches cast this to PaymentDetailActivity, so it must be one.
     */
    public final Object activity;

    public PaymentDetailBackAction(int i, Object obj) {
        super(0);
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final kotlin.Unit invoke() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                ((PaymentDetailActivity) this.activity).onBackPressed();
                return kotlin.Unit.INSTANCE;
            }
            throw null;
        }
        ((PaymentDetailActivity) this.activity).onBackPressed();
        return kotlin.Unit.INSTANCE;
    }
}
