package app.auth.social


import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.json.JSONException
import org.json.JSONObject

class FacebookProfileCallback(
    val owner: FacebookLoginHelper,
    val userId : String
) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(obj: JSONObject?, response: GraphResponse?) {
        try {
            // The listener gets the user info when response.error is null and obj is present; any
            // other response reaches it as an error.
            if (response?.error == null && obj != null) {
                // A missing name throws JSONException, which reaches the listener as an error. A
                // missing email becomes an empty string instead.
                val name: String = obj.getString("name")
                var email: String = ""
                if (obj.has("email")) {
                    email = obj.optString("email")
                }
                owner.listener?.onUserInfo(userId, name, email)
            } else {
                owner.listener?.onError(response?.error?.exception ?: FacebookException("No profile in the response"))
            }
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            owner.listener?.onError(FacebookException(e))
        }
    }
}
