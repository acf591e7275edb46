/*
 * Deserializes the action JSON carried in each ThreeDSecureObject and passes it to the fragment's
 * 3DS2 component to handle in the activity. A null object or payload throws at the !!.
 */
package app.checkout.adyen.payment

import androidx.lifecycle.Observer
import com.adyen.checkout.base.model.payments.response.Action
import com.app.tgtg.model.remote.order.ThreeDSecureObject
import org.json.JSONObject

class ThreeDSecureObserver<T>(private val fragment: PaymentFragment) : Observer<ThreeDSecureObject> {
    override fun onChanged(t: ThreeDSecureObject?) {
        val threeDSecureObject = t!!
        val action = Action.SERIALIZER.deserialize(JSONObject(threeDSecureObject.payload!!))

        val threeDS2Component = fragment.adyen3DS2Component
        threeDS2Component.handleAction(fragment.requireActivity(), action)
    }
}
