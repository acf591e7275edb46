/*
 * Wires a Facebook LoginButton so that a successful login fetches the user's name and email
 * through a Graph "me" request, whose answer reaches the listener via FacebookProfileCallback.
 * Cancel and error go straight to the listener. Construction initializes the SDK, sets the email
 * and public_profile permissions, logs out any current session, and then registers the callback on
 * the button with callbackManager.
 */
package app.auth.social

import android.os.Bundle

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton

class FacebookLoginHelper(val loginButton: LoginButton) {

    private val EMAIL = "email"
    private val PUBLIC_PROFILE = "public_profile"

    var callbackManager: CallbackManager
    var listener: LoginListener? = null

    interface LoginListener{
        fun onUserInfo(userId:String,name: String,email: String)
        fun onCancel()
        fun onError(error: FacebookException)
    }

    init {
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        callbackManager = CallbackManager.Factory.create()
        loginButton.setPermissions(listOf(EMAIL, PUBLIC_PROFILE))
        // Clears any current Facebook session before the button is wired up.
        LoginManager.getInstance().logOut()
        val manager = callbackManager
        val callback = object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    // The access token is reported to the listener as the userId.
                    val token: String = result.accessToken.token
                    // The request uses the new access token, and FacebookProfileCallback gets the
                    // token string as its userId.
                    val request = GraphRequest.newMeRequest(
                        result.accessToken,
                        FacebookProfileCallback(
                            this@FacebookLoginHelper, token
                        )
                    )
                    val parameters = Bundle()
                    // Limits the Graph response to name and email, the only fields the profile
                    // callback reads.
                    parameters.putString("fields", "name,email")
                    request.parameters = parameters
                    // The call returns at once, and the listener hears about the profile later,
                    // from the callback.
                    request.executeAsync()
                }

                override fun onCancel() {
                        listener?.onCancel()
                }

                override fun onError(error: FacebookException) {
                        listener?.onError(error)
                }
            }
        // Registers the login callback with the callback manager
        loginButton.registerCallback(manager, callback)
    }
}
