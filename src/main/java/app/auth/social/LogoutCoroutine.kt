/*
 * Logs out through the debug API client, creating it if absent, and clears the local user whether
 * the server call succeeds or throws an Exception.
 */
package app.auth.social

import android.content.Context
import app.api.ApiClient

suspend fun UserService.logoutCoroutine(
    context: Context
) {
    try {
        if (ApiClient.debugInstance == null) {
            ApiClient.debugInstance = ApiClient(true, true)
        }
        val restApi = ApiClient.debugInstance

        restApi!!.apiService.logout()
        clearUser(context)
    } catch (e: Exception) {
        clearUser(context)
    }
}
