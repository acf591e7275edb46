// Stand-in for the Adyen 3DS2 SDK interface com.adyen.threeds2.ProtocolErrorEvent (SDK not served here).
package com.adyen.threeds2;

public interface ProtocolErrorEvent {
    ErrorMessage getErrorMessage();

    String getSDKTransactionID();
}
