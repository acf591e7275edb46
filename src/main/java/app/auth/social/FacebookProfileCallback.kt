package app.auth.social

import b.f.o

import com.facebook.GraphRequest

import b.g.c.l.i

import org.json.JSONException
import org.json.JSONObject

class FacebookProfileCallback(
    val owner: FacebookLoginHelper,
    val userId : String
) : GraphRequest.d {

    override fun a(obj: JSONObject?, response: o) {
        try {
            // The listener is called only when response.d is null and obj is present; any other
            // response is dropped without notice.
            if (response.d == null && obj != null) {
                // A missing name throws JSONException, so the listener is skipped. A missing email
                // becomes an empty string instead.
                val name: String = obj.getString("name")
                var email: String = ""
                if (obj.has("email")) {
                    email = obj.optString("email")
                }
                owner.listener?.onUserInfo(userId, name, email)
            }
        } catch (e: JSONException) {
            i.a().c(e)
        }
    }
}
