/*
 * Holds a transaction id, error code, error description and error details for the 3DS2
 * ErrorMessage interface. All four are fixed at construction, and each getter returns its field
 * unchanged.
 */
package app.threeds.event;

import com.adyen.threeds2.ErrorMessage;

public final class ErrorMessageImpl implements ErrorMessage {
    private final String transactionId;
    private final String errorCode;
    private final String errorDescription;
    private final String errorDetails;

    public ErrorMessageImpl(String transactionId, String errorCode, String errorDescription, String errorDetails) {
        this.transactionId = transactionId;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorDetails = errorDetails;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String getErrorDetails() {
        return errorDetails;
    }

    @Override
    public String getTransactionID() {
        return transactionId;
    }

    @Override
    public String toString() {
        // Builds the text by alternating g1.a.a.a.a results for fixed arguments with the four
        // values in getter order. String concatenation prints a null value as null rather than
        // throwing.
        return g1.a.a.a.a(-2680563625338152652L) + getTransactionID() + g1.a.a.a.a(-2680563698352596684L)
                + getErrorCode() + g1.a.a.a.a(-2680563754187171532L) + getErrorDescription()
                + g1.a.a.a.a(-2680563840086517452L) + getErrorDetails();
    }
}
