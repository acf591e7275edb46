// Stand-in for Adyen Checkout 3.x PaymentMethod (billing SDK, not usable here): type, name and card brands read
// from and written to the JSON the backend hands over.
package com.adyen.checkout.base.model.paymentmethods;

import com.adyen.checkout.core.model.ModelObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethod extends ModelObject {
    public static final Serializer<PaymentMethod> SERIALIZER = new Serializer<PaymentMethod>() {
        @Override
        public JSONObject serialize(PaymentMethod modelObject) {
            return modelObject.toJson();
        }

        @Override
        public PaymentMethod deserialize(JSONObject jsonObject) {
            PaymentMethod paymentMethod = new PaymentMethod();
            paymentMethod.readJson(jsonObject);
            return paymentMethod;
        }
    };

    private String type;
    private String name;
    private List<String> brands;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<String> getBrands() {
        return brands;
    }

    /**
     * Only type, name and brands are read here and written back by toJson, so any other keys in
     * the backend's JSON are dropped on a round trip; the Adyen class also keeps fields such as
     * details and configuration.
     */
    protected void readJson(JSONObject json) {
        type = json.optString("type", null);
        name = json.optString("name", null);
        JSONArray array = json.optJSONArray("brands");
        if (array != null) {
            brands = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                brands.add(array.optString(i));
            }
        }
    }

    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("type", type);
            json.putOpt("name", name);
            if (brands != null) {
                json.put("brands", new JSONArray(brands));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
