// Stand-in for Adyen Checkout 3.x Action (billing SDK, not usable here): the follow-up step a payment answer
// asks for (redirect, 3DS2 ...), read from its JSON.
package com.adyen.checkout.base.model.payments.response;

import com.adyen.checkout.core.model.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Action extends ModelObject {
    public static final Serializer<Action> SERIALIZER = new Serializer<Action>() {
        @Override
        public JSONObject serialize(Action modelObject) {
            JSONObject json = new JSONObject();
            try {
                json.putOpt("type", modelObject.type);
                json.putOpt("paymentData", modelObject.paymentData);
                json.putOpt("paymentMethodType", modelObject.paymentMethodType);
                if (modelObject instanceof RedirectAction) {
                    json.putOpt("url", ((RedirectAction) modelObject).getUrl());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }

        @Override
        public Action deserialize(JSONObject jsonObject) {
            String type = jsonObject.optString("type", null);
            // Only redirect gets its own subclass in this stub; the SDK also turns other types,
            // such as the 3DS2 fingerprint and challenge, into their own Action classes.
            Action action = RedirectAction.ACTION_TYPE.equals(type)
                    ? new RedirectAction(jsonObject.optString("url", null)) : new Action();
            action.type = type;
            action.paymentData = jsonObject.optString("paymentData", null);
            action.paymentMethodType = jsonObject.optString("paymentMethodType", null);
            return action;
        }
    };

    private String type;
    private String paymentData;
    private String paymentMethodType;

    public String getType() {
        return type;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }
}
