// Stand-in for Adyen Checkout 3.x ComponentError (billing SDK, not usable here).
package com.adyen.checkout.base;

public class ComponentError {
    private final String errorMessage;

    public ComponentError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
