// Stand-in for the Adyen 3DS2 SDK interface com.adyen.threeds2.ErrorMessage (SDK not served here).
package com.adyen.threeds2;

public interface ErrorMessage {
    String getErrorCode();

    String getErrorDescription();

    String getErrorDetails();

    String getTransactionID();
}
