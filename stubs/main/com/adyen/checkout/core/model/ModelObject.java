// Stand-in for Adyen Checkout 3.x com.adyen.checkout.core.model.ModelObject (billing SDK, not usable here):
// the JSON serializer contract of the payment models.
package com.adyen.checkout.core.model;

import org.json.JSONObject;

public abstract class ModelObject {
    public interface Serializer<T extends ModelObject> {
        JSONObject serialize(T modelObject);

        T deserialize(JSONObject jsonObject);
    }
}
