// Stand-in for the Adyen 3DS2 SDK interface com.adyen.threeds2.RuntimeErrorEvent (SDK not served here).
package com.adyen.threeds2;

public interface RuntimeErrorEvent {
    String getErrorCode();

    String getErrorMessage();
}
