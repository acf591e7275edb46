package app.paymentdetail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.nav.SingleEventLiveData
import com.app.tgtg.model.remote.payment.PaymentMethods

class PaymentDetailViewModel(application: Application) : AndroidViewModel(application) {

    init {
        // allocated but never kept
        ArrayList<PaymentMethods>()
    }

    val paymentMethodsLiveData: MutableLiveData<ArrayList<PaymentMethods>> = MutableLiveData()

    val cardsLiveData: MutableLiveData<ArrayList<PaymentMethods>> by lazy {
        MutableLiveData<ArrayList<PaymentMethods>>()
    }

    /**
     * First value is whether the server reported success, second is the row position from the
     * request.
     */
    val deleteResultEvent: SingleEventLiveData<Pair<Boolean, Int>> by lazy { // Pair<Boolean, position>
        SingleEventLiveData<Pair<Boolean, Int>>()
    }
}
