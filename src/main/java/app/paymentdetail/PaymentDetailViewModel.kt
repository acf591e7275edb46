/*
 * Holds the payment detail screen's LiveData. getPaymentMethods loads payment methods on
 * viewModelScope, and deleteCardCoroutine posts delete outcomes to deleteResultEvent.
 */
package app.paymentdetail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.nav.SingleEventLiveData
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import kotlinx.coroutines.launch

class PaymentDetailViewModel(application: Application) : AndroidViewModel(application) {

    init {
        // allocated but never kept
        ArrayList<PaymentMethods>()
    }

    /**
     * Created eagerly, unlike the two fields below, which are created on first access.
     */
    val paymentMethodsLiveData: MutableLiveData<ArrayList<PaymentMethods>> = MutableLiveData()

    val cardsLiveData: MutableLiveData<String?> by lazy {
        MutableLiveData<String?>()
    }

    /**
     * The first element tells whether the delete succeeded, the second is the adapter position of
     * the card row.
     */
    val deleteResultEvent: SingleEventLiveData<Pair<Boolean, Int>> by lazy { // Pair<Boolean, position>
        SingleEventLiveData<Pair<Boolean, Int>>()
    }

    /**
     * Loads the payment methods into paymentMethodsLiveData on the view model's scope.
     */
    fun getPaymentMethods(request: PaymentMethodsRequest) {
        viewModelScope.launch { getPaymentMethodsContinuation(request) }
    }
}
