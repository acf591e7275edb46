// Stand-in for the Adyen 3DS2 SDK interface com.adyen.threeds2.CompletionEvent (SDK not served here).
package com.adyen.threeds2;

public interface CompletionEvent {
    String getSDKTransactionID();

    String getTransactionStatus();
}
