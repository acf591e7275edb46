package app.auth.social

import android.os.Bundle

import b.f.b0.h0
import b.f.c0.m
import b.f.c0.o
import b.f.c0.p
import b.f.j
import b.f.k
import b.f.x

import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.widget.LoginButton

class FacebookLoginHelper(val loginButton: LoginButton) {

    private val EMAIL = "email"
    private val PUBLIC_PROFILE = "public_profile"

    var callbackManager: b.f.f
    /**
     * This is read at each callback, so it can be set after construction; events that arrive while
     * it is null are dropped.
     */
    var listener: LoginListener? = null

    interface LoginListener{
        fun onUserInfo(userId:String,name: String,email: String)
        fun onCancel2()
        fun onError(error: FacebookException)
    }

    init {
        // Switch the SDK user setting on, recording when it changed
        if (!b.f.b0.k0.i.a.b(x::class.java)) {
            try {
                x.d.b = true
                x.d.d = System.currentTimeMillis()
                if (x.b_4.get()) {
                    x.k(x.d)
                } else {
                    x.e()
                }
            } catch (e: Throwable) {
                b.f.b0.k0.i.a.a(e, x::class.java)
            }
        }
        j.p = true
        callbackManager = b.f.b0.e()
        loginButton.setPermissions(listOf(EMAIL, PUBLIC_PROFILE))
        o.b().d()
        val manager = callbackManager
        val callback = object : b.f.i<p> {
                override fun onSuccess(result: p) {
                    // The value of result.a.v0 is reported to the listener as the userId.
                    val token: String = result.a.v0
                    val request = GraphRequest(
                        result.a,
                        "me",
                        null,
                        null,
                        k(
                            FacebookProfileCallback(
                                this@FacebookLoginHelper, token
                            )
                        )
                    )
                    val parameters = Bundle()
                    // Only name and email are requested, the two fields the profile callback
                    // reads.
                    parameters.putString("fields", "name,email")
                    request.i = parameters
                    request.e()
                }

                override fun onCancel() {
                        listener?.onCancel2()
                }

                override fun a(error: FacebookException) {
                        listener?.onError(error)
                }
            }
        val loginManager: o = loginButton.loginManager
        // Registers the login callback with the callback manager
        if (manager !is b.f.b0.e) {
            throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
        }
        val requestCode = e1.h.b.g.n(1)
        val loginCallback = m(loginManager, callback)
        h0.f(loginCallback, "callback")
        manager.b_4.put(requestCode, loginCallback)
    }
}
