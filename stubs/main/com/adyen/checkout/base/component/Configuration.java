// Stand-in for Adyen Checkout 3.x Configuration (billing SDK, not usable here): what every component configuration holds.
package com.adyen.checkout.base.component;

import com.adyen.checkout.core.api.Environment;

public abstract class Configuration {
    private final Environment environment;
    private final String publicKey;

    protected Configuration(Environment environment, String publicKey) {
        this.environment = environment;
        this.publicKey = publicKey;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
