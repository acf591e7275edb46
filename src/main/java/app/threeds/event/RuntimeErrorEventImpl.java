/*
 * Holds an error code and message for the 3DS2 RuntimeErrorEvent interface, both set once at
 * construction.
 */
package app.threeds.event;

import com.adyen.threeds2.RuntimeErrorEvent;

public final class RuntimeErrorEventImpl implements RuntimeErrorEvent {
    private final String errorCode;
    private final String errorMessage;

    public RuntimeErrorEventImpl(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // g1.a.a.a.a results for fixed arguments separate the code and message. Null values print
        // as null.
        return g1.a.a.a.a(-2680564063424816844L) + getErrorCode() + g1.a.a.a.a(-2680564119259391692L)
                + getErrorMessage();
    }
}
