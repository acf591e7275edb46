// Stand-in for Adyen Checkout 3.x 3ds2 (billing SDK, not usable here). No 3-D Secure challenge can run here, so
// every action is refused (see BaseActionComponent) and ends as a challenge the shopper did not pass.
package com.adyen.checkout.adyen3ds2

import android.app.Activity
import androidx.fragment.app.Fragment
import com.adyen.checkout.base.ActionComponentData
import com.adyen.checkout.base.component.BaseActionComponent
import com.adyen.checkout.base.model.payments.response.Action
import org.json.JSONObject

class Adyen3DS2Component : BaseActionComponent() {
    class Provider {
        fun get(fragment: Fragment): BaseActionComponent = Adyen3DS2Component()
    }

    /** After the refusal, the result of a challenge not passed (transStatus N), which goes to the server as a real one does. */
    override fun handleAction(activity: Activity, action: Action) {
        super.handleAction(activity, action)
        resultData.value = ActionComponentData(JSONObject().put("transStatus", "N"), action.paymentData)
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}
