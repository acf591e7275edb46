// Stand-in for Adyen Checkout 3.x 3ds2 (billing SDK, not usable here). No 3-D Secure challenge can run here, so
// every action is refused (see BaseActionComponent).
package com.adyen.checkout.adyen3ds2

import androidx.fragment.app.Fragment
import com.adyen.checkout.base.component.BaseActionComponent

class Adyen3DS2Component : BaseActionComponent() {
    class Provider {
        fun get(fragment: Fragment): BaseActionComponent = Adyen3DS2Component()
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}
