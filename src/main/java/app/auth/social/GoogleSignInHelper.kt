package app.auth.social

import android.accounts.Account
import android.app.Activity

import com.app.tgtg.R
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

import java.util.ArrayList
import java.util.HashSet
import java.util.Objects

class GoogleSignInHelper(val activity: Activity) {

    var signInOptions: GoogleSignInOptions
    var signInClient: b.g.a.d.a.a.d.a
    var listener :SignInListener? = null

    interface SignInListener{
        fun onSuccess(userId: String,name: String,email: String)
        fun onCancel()
    }

    init {
        val defaultGOO = GoogleSignInOptions.s0

        // Builds the sign-in options from the defaults, requesting an ID token for the web client
        Objects.requireNonNull(defaultGOO, "null reference")
        // The scopes are copied so that the adds and removes below leave the shared default
        // options unchanged.
        val scopes = HashSet<Scope>(defaultGOO.v0)
        val serverClientId: String? = defaultGOO.A0
        val account: Account? = defaultGOO.w0
        val clientId: String = this.activity.resources.getString(R.string.default_web_client_id)
        b.g.a.d.b.a.j(clientId)
        // The defaults may have no server client id, or one equal to default_web_client_id. Any
        // other id is the mismatch this message names.
        b.g.a.d.b.a.e(serverClientId == null || serverClientId == clientId, "two different server client ids provided")
        scopes.add(GoogleSignInOptions.o0)
        // When r0 is present, q0 is dropped so the two are never requested together.
        if (scopes.contains(GoogleSignInOptions.r0)) {
            val liteScope = GoogleSignInOptions.q0
            if (scopes.contains(liteScope)) {
                scopes.remove(liteScope)
            }
        }
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.p0)
        }

        signInOptions = GoogleSignInOptions(
            3,
            ArrayList(scopes),
            account,
            true,
            defaultGOO.y0,
            defaultGOO.z0,
            clientId,
            defaultGOO.B0,
            GoogleSignInOptions.i(defaultGOO.C0),
            defaultGOO.D0
        )
        signInClient =  b.g.a.d.a.a.d.a(this.activity, signInOptions);
    }

}
