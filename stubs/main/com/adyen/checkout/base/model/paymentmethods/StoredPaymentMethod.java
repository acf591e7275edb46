// Stand-in for Adyen Checkout 3.x StoredPaymentMethod (billing SDK, not usable here): a saved card's payment method.
package com.adyen.checkout.base.model.paymentmethods;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredPaymentMethod extends PaymentMethod {
    public static final Serializer<StoredPaymentMethod> SERIALIZER = new Serializer<StoredPaymentMethod>() {
        @Override
        public JSONObject serialize(StoredPaymentMethod modelObject) {
            return modelObject.toJson();
        }

        @Override
        public StoredPaymentMethod deserialize(JSONObject jsonObject) {
            StoredPaymentMethod paymentMethod = new StoredPaymentMethod();
            paymentMethod.readJson(jsonObject);
            return paymentMethod;
        }
    };

    private String id;
    private String lastFour;

    public String getId() {
        return id;
    }

    public String getLastFour() {
        return lastFour;
    }

    @Override
    protected void readJson(JSONObject json) {
        super.readJson(json);
        id = json.optString("id", null);
        lastFour = json.optString("lastFour", null);
    }

    @Override
    protected JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("id", id);
            json.putOpt("lastFour", lastFour);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
