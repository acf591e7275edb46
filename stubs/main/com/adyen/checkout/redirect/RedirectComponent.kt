// Stand-in for Adyen Checkout 3.x redirect (billing SDK, not usable here). No redirect to a payment provider can
// run here, so every action is refused (see BaseActionComponent).
package com.adyen.checkout.redirect

import android.net.Uri
import androidx.fragment.app.Fragment
import com.adyen.checkout.base.component.BaseActionComponent

class RedirectComponent : BaseActionComponent() {
    /** A payment provider's return to the app; no redirect was started here, so it is refused too. */
    fun handleRedirectResponse(data: Uri) {
        refuse("redirect response ${data.scheme}")
    }

    class Provider {
        fun get(fragment: Fragment): BaseActionComponent = RedirectComponent()
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}
