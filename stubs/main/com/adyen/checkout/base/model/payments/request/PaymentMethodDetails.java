// Stand-in for Adyen Checkout 3.x PaymentMethodDetails (billing SDK, not usable here): the details a component
// produces for the payment request.
package com.adyen.checkout.base.model.payments.request;

import com.adyen.checkout.core.model.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodDetails extends ModelObject {
    public static final Serializer<PaymentMethodDetails> SERIALIZER = new Serializer<PaymentMethodDetails>() {
        @Override
        public JSONObject serialize(PaymentMethodDetails modelObject) {
            JSONObject json = new JSONObject();
            try {
                json.putOpt("type", modelObject.getType());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }

        @Override
        public PaymentMethodDetails deserialize(JSONObject jsonObject) {
            return new PaymentMethodDetails(jsonObject.optString("type", null));
        }
    };

    private final String type;

    public PaymentMethodDetails(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
