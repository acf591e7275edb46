// Stand-in for Adyen Checkout 3.x AdyenLinearLayout, the base of the component views (billing SDK, not usable
// here). Attached to a component it shows one line saying that this payment method cannot be used here.
package com.adyen.checkout.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.adyen.checkout.base.component.BasePaymentComponent

abstract class AdyenLinearLayout<ComponentT : BasePaymentComponent<*, *>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    var component: ComponentT? = null
        private set

    fun attach(component: ComponentT, lifecycleOwner: LifecycleOwner) {
        this.component = component
        removeAllViews()
        addView(TextView(context).apply {
            text = "${component.paymentMethod.name ?: component.paymentMethod.type ?: "Payment"} is not available in this build"
        })
    }
}
