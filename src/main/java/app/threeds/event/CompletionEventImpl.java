/*
 * Holds an SDK transaction id and a transaction status for the 3DS2 SDK's CompletionEvent
 * interface. Both values are fixed at construction.
 */
package app.threeds.event;

import com.adyen.threeds2.CompletionEvent;

public final class CompletionEventImpl implements CompletionEvent {
    private final String transactionId;
    private final String transactionStatus;

    public CompletionEventImpl(String transactionId, String transactionStatus) {
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
    }

    @Override
    public String getSDKTransactionID() {
        return transactionId;
    }

    @Override
    public String getTransactionStatus() {
        return transactionStatus;
    }

    @Override
    public String toString() {
        // toString interleaves results of g1.a.a.a.a for fixed long arguments with the two values.
        // A null field appears as the text null.
        return g1.a.a.a.a(-2680563449244493516L) + getSDKTransactionID() + g1.a.a.a.a(-2680563535143839436L)
                + getTransactionStatus();
    }
}
