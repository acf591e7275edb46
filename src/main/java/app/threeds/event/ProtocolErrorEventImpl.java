/*
 * Pairs an SDK transaction id with an ErrorMessage for the 3DS2 ProtocolErrorEvent interface. Both
 * are fixed at construction.
 */
package app.threeds.event;

import com.adyen.threeds2.ErrorMessage;
import com.adyen.threeds2.ProtocolErrorEvent;

public final class ProtocolErrorEventImpl implements ProtocolErrorEvent {
    private final String sdkTransactionId;
    private final ErrorMessage errorMessage;

    public ProtocolErrorEventImpl(String sdkTransactionId, ErrorMessage errorMessage) {
        this.sdkTransactionId = sdkTransactionId;
        this.errorMessage = errorMessage;
    }

    @Override
    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getSDKTransactionID() {
        return sdkTransactionId;
    }

    @Override
    public String toString() {
        // The ErrorMessage is appended through its own toString, so an ErrorMessageImpl expands in
        // full here. A null message prints as null.
        return g1.a.a.a.a(-2680563908805994188L) + getSDKTransactionID() + g1.a.a.a.a(-2680563994705340108L)
                + getErrorMessage();
    }
}
