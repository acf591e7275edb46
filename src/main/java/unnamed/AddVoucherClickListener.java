/*
 * Handles a click on the add-voucher screen, with kind choosing the action: kind 1 goes back, and
 * kind 0 reads the typed code and submits it. Submitting builds an add request for the current
 * session's user and sends it through the debug client's API service. Errors pass through a retry
 * handler before the activity's result observer or error consumer sees them. The subscription is
 * handed to the activity's addDisposable, so the activity holds the handle of the pending request.
 */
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

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class AddVoucherClickListener<T> implements androidx.core.util.Consumer<View> {
    /**
     * Selects the branch in accept: 0 submits the voucher, 1 goes back, and any other value makes
     * accept throw a NullPointerException.
     */
    public final int kind;
    /**
     * Both branches cast this to AddVoucherActivity, so it must be one.
     */
    public final Object activity;

    public AddVoucherClickListener(int i, Object obj) {
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final void accept(View obj) {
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
        EditText editText = (EditText) addVoucherActivity.findViewById(R.id.textField);
        kotlin.jvm.internal.Intrinsics.checkNotNull(editText);
        String voucherCode = editText.getText().toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(voucherCode, "voucherCode");
        // A null or empty code shows the invalid-voucher message and sends no request.
        if (ItemViewUtils.isNullOrEmpty(voucherCode)) {
            addVoucherActivity.showError(R.string.voucher_add_error_invalid_voucher);
            return;
        }
        AddVoucherViewModel value = addVoucherActivity.getViewModel();
        AddVoucherResultObserver addVoucherResultObserver = new AddVoucherResultObserver<>(addVoucherActivity);
        Objects.requireNonNull(value);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(addVoucherActivity, "activity");
        // The debug client is created on first use and reused by later clicks.
        // ServerSelectedAction clears it on a server change, so the next click here builds a new
        // one with (true, true, null).
        if (ApiClient.getDebugInstance() == null) {
            ApiClient.setDebugInstance(new ApiClient(true, true, null));
        }
        ApiClient apiClient = ApiClient.getDebugInstance();
        kotlin.jvm.internal.Intrinsics.checkNotNull(apiClient);
        ApiService apiService = apiClient.apiService;
        UserSession.Companion companion = UserSession.Companion;
        // The request pairs the session user's id with the typed code, read at click time.
        String userId = UserSession.getInstance().getUserData().getUserId();
        Maybe maybe = apiService.addVoucher(new AddVoucherRequest(userId, voucherCode));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(maybe, "maybe");
        // Wraps the request so that errors are handed to the retry handler.
        UnauthorizedRetryHandler retryHandler = new UnauthorizedRetryHandler<>(maybe, addVoucherActivity);
        ErrorConsumer errorConsumer = new ErrorConsumer<>(addVoucherActivity);
        // Runs on the io scheduler and delivers the result or the error on the main thread.
        Disposable observer = maybe.onErrorResumeNext(retryHandler)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addVoucherResultObserver, errorConsumer);
        // Without this step the activity would not hold the subscription handle.
        addVoucherActivity.addDisposable(observer);
    }
}
