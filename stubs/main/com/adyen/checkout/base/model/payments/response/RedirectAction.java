// Stand-in for Adyen Checkout 3.x RedirectAction (billing SDK, not usable here).
package com.adyen.checkout.base.model.payments.response;

public class RedirectAction extends Action {
    public static final String ACTION_TYPE = "redirect";

    private final String url;

    public RedirectAction(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
