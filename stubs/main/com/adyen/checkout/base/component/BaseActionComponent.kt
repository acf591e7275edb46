// Stand-in for Adyen Checkout 3.x action components (billing SDK, not usable here). It cannot perform a redirect
// or a 3-D Secure challenge here, so every action is refused: handleAction reports an error and no result data.
package com.adyen.checkout.base.component

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.adyen.checkout.base.ActionComponentData
import com.adyen.checkout.base.ComponentError
import com.adyen.checkout.base.model.payments.response.Action

abstract class BaseActionComponent {
    protected val resultData = MutableLiveData<ActionComponentData>()
    private val errorData = MutableLiveData<ComponentError>()

    fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<ActionComponentData>) {
        resultData.observe(lifecycleOwner, observer)
    }

    fun observeErrors(lifecycleOwner: LifecycleOwner, observer: Observer<ComponentError>) {
        errorData.observe(lifecycleOwner, observer)
    }

    open fun handleAction(activity: Activity, action: Action) {
        refuse("action ${action.type}")
    }

    protected fun refuse(what: String) {
        errorData.value = ComponentError("$what refused: payments are not available in this build")
    }

    /** Only for tests: hands over the result data a completed action would have produced. */
    fun setResultForTest(data: ActionComponentData) {
        resultData.value = data
    }
}
