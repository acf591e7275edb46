package unnamed;

import android.view.View;
import android.widget.EditText;

import app.api.ApiClient;
import app.api.ApiService;
import app.api.UnauthorizedRetryHandler;
import app.cache.dao.UserSession;
import app.paymentdetail.addvoucher.AddVoucherResultObserver;
import app.paymentdetail.addvoucher.AddVoucherViewModel;
import app.util2.ErrorConsumer;
import app.util2.ItemViewUtils;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.AddVoucherActivity;
import com.app.tgtg.model.remote.voucher.request.AddVoucherRequest;

import g1.b.p.d.b.b_2;

import java.util.Objects;

/**
 * Consumer bound to an AddVoucherActivity. Kind 0 submits the typed voucher code and kind 1 goes
 * back. Any other kind throws NullPointerException.
 */
public final class AddVoucherClickListener<T> implements e1.j.j.a {
    public final int kind;
    public final Object activity;

    public AddVoucherClickListener(int i, Object obj) {
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                View view2 = (View) obj;
                ((AddVoucherActivity) this.activity).onBackPressed();
                return;
            }
            throw null;
        }
        View view3 = (View) obj;
        AddVoucherActivity addVoucherActivity = (AddVoucherActivity) this.activity;
        EditText editText = (EditText) addVoucherActivity.findCachedView(R.id.textField);
        i1.t.c.l.c(editText);
        String voucherCode = editText.getText().toString();
        i1.t.c.l.e(voucherCode, "voucherCode");
        // An empty code never reaches the API. The invalid-voucher error is shown and no request
        // is sent.
        if (ItemViewUtils.isNullOrEmpty(voucherCode)) {
            addVoucherActivity.showError(R.string.voucher_add_error_invalid_voucher);
            return;
        }
        AddVoucherViewModel value = (AddVoucherViewModel) addVoucherActivity.viewModel.getValue();
        AddVoucherResultObserver addVoucherResultObserver = new AddVoucherResultObserver<>(addVoucherActivity);
        Objects.requireNonNull(value);
        i1.t.c.l.e(addVoucherActivity, "activity");
        // The debug client is built on first use and then reused from the static field.
        // ServerSelectedAction clears that field when the server changes.
        if (ApiClient.getDebugInstance() == null) {
            ApiClient.setDebugInstance(new ApiClient(true, true));
        }
        ApiClient apiClient = ApiClient.getDebugInstance();
        i1.t.c.l.c(apiClient);
        ApiService apiService = apiClient.apiService;
        UserSession.Companion companion = UserSession.Companion;
        String userId = UserSession.getInstance().getUserData().getUserId();
        g1.b.c maybe = apiService.addVoucher(new AddVoucherRequest(userId, voucherCode));
        i1.t.c.l.e(maybe, "maybe");
        i1.t.c.l.e(addVoucherActivity, "context");
        // Wraps the request so that errors are handed to the retry handler.
        UnauthorizedRetryHandler retryHandler = new UnauthorizedRetryHandler<>(maybe, addVoucherActivity);
        g1.b.c resumedMaybe = new g1.b.p.d.b.g<>(maybe, retryHandler, true);
        i1.t.c.l.d(resumedMaybe, "maybe.onErrorResumeNext(\u2026AndRetry(maybe, context))");
        g1.b.e scheduledMaybe = resumedMaybe.e(g1.b.s.a.a_4);
        g1.b.k observeScheduler = g1.b.m.a.a.a();
        i1.t.c.l.e(addVoucherActivity, "context");
        ErrorConsumer errorConsumer = new ErrorConsumer<>(addVoucherActivity);
        g1.b.o.a completeAction = g1.b.p.b.a.b;
        b_2 observer = new b_2<>(addVoucherResultObserver, errorConsumer, completeAction);
        Objects.requireNonNull(observer, "observer is null");
        // Subscribes the observer, delivering results on the observe scheduler.
        try {
            scheduledMaybe.a(new g1.b.p.d.b.f.a<>(observer, observeScheduler));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            b.g.e.a.a.D(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
        i1.t.c.l.d(observer, "TooGoodToGoApi.refreshTo\u2026owableConsumer(activity))");
        // The observer is handed to the activity, so the request's subscription is tied to that
        // activity.
        addVoucherActivity.addDisposable(observer);
    }
}
