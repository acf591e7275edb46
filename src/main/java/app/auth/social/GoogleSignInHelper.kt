/*
 * Prepares Google sign-in for an activity: init reads the web client ID from resources, builds
 * options requesting an ID token and the email, and then creates a client from them.
 */
package app.auth.social

import android.app.Activity

import com.app.tgtg.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class GoogleSignInHelper(val activity: Activity) {

    var signInOptions: GoogleSignInOptions
    var signInClient: GoogleSignInClient
    var listener :SignInListener? = null

    interface SignInListener{
        fun onSuccess(userId: String,name: String,email: String)
        fun onCancel()
    }

    init {
        // Builds the sign-in options from the defaults, requesting an ID token for the web client
        // and the email address
        val clientId: String = this.activity.resources.getString(R.string.default_web_client_id)
        signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .requestEmail()
            .build()
        // The client keeps the options passed here, so reassigning signInOptions afterwards does
        // not change it.
        signInClient = GoogleSignIn.getClient(this.activity, signInOptions)
    }

}
