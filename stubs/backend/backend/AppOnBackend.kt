package backend

import app.api.ApiClient
import app.auth.social.UserService
import app.cache.dao.AppSettings2
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest
import kotlinx.coroutines.runBlocking

/**
 * Test helper beside the backend replacement: starts it and points the app's stored server setting at it,
 * as the debug server menu does.
 */
fun Backend.startForTheApp(): Backend = apply {
    trustItsCertificate()
    val server = Server("Local", start(), false)
    AppSettings2.appsettings.edit().putString("currentServer", server.toJson()).commit()
    ApiClient.server = server
    // As the server menu does: drop the cached clients (static, so kept from an earlier test) to rebuild them for it.
    ApiClient.defaultInstance = null
    ApiClient.debugInstance = null
    ApiClient.testInstance = null
}

/** Makes a user on the backend and logs it in through the app's UserService, which keeps its tokens and data. */
fun signUpAndLogIn(email: String = "ana@example.org", password: String = "secret") = runBlocking {
    val api = ApiClient(false, true).apiService
    api.signUpByEmail(SignUpByEmailRequest(email = email, password = password, deviceType = "ANDROID"))
    UserService().login(api.loginByEmail(LoginByEmailRequest("ANDROID", email, password)))
}

/** Stops it and drops the app's in-memory session (static, so a later test would start logged in). */
fun Backend.stopForTheApp() {
    stop()
    app.cache.dao.UserSession.instance.updateSession()
}
