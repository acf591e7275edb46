// Stand-in for Adyen Checkout 3.x ComponentAvailableCallback (billing SDK, not usable here).
package com.adyen.checkout.base;

import com.adyen.checkout.base.component.Configuration;
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

public interface ComponentAvailableCallback<ConfigurationT extends Configuration> {
    void onAvailabilityResult(boolean isAvailable, PaymentMethod paymentMethod, ConfigurationT config);
}
