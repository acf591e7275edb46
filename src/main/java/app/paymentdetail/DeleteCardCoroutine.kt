/*
 * Deletes a saved card on the server and, when the server answers success, removes it locally from
 * stored settings, the Room database and the Android keystore. The outcome goes to
 * deleteResultEvent as a pair of success flag and list position. A 401 leads to one token refresh
 * and one retry. Any other error, or a failed refresh or retry, lands in the outer catch, which
 * posts false for the position. DeleteCardRunnable launches it in the view model's scope.
 */
package app.paymentdetail

import android.app.Application
import androidx.room.CoroutinesRoom
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.BioDataDao
import app.cache.dao.BioDataDeleteCallable
import app.cache.dao.UserSession
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.payment.request.DeleteCardRequest
import com.app.tgtg.model.remote.payment.response.DeleteCardResponse
import java.security.KeyStore
import app.util.isHttpStatusCode

suspend fun PaymentDetailViewModel.deleteCardCoroutine(
    deleteCardRequest: DeleteCardRequest,
    position: Int
) {
    try {
        var response: DeleteCardResponse
        try {
            // The shared client is created lazily on first use; the same check repeats before the
            // retry.
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            response = ApiClient.debugInstance!!.apiService.deleteSavedCard(deleteCardRequest)

        } catch (exception: java.lang.Exception) {
            // Only a 401 is retried; every other error is rethrown to the outer catch.
            if (exception.isHttpStatusCode(401)) {
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true)
                }
                // The refresh uses the other shared client; a null stored refresh token makes `!!`
                // throw, which also ends in a false result.
                val refreshResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                    RefreshToken().setToken(UserSession.instance.refreshToken!!)
                )
                if (refreshResponse.isSuccessful && refreshResponse.body() != null) {
                    val refreshTokenResponse = refreshResponse.body()
                    // Both new tokens are saved before the single retry.
                    UserSession.instance.saveTokens(refreshTokenResponse!!.accessToken, refreshTokenResponse.refreshToken)

                    if (ApiClient.debugInstance == null) {
                        ApiClient.debugInstance = ApiClient(true, true)
                    }
                    // There is no second refresh: if this retry fails, the error goes to the outer
                    // catch.
                    response = ApiClient.debugInstance!!.apiService.deleteSavedCard(deleteCardRequest)
                } else {
                    throw exception
                }
            } else {
                throw exception
            }
        }

        // Compares the server result text case-insensitively; the local cleanup below runs
        // only when the result is success.
        deleteResultEvent.value = Pair(response.result.equals("success", ignoreCase = true), position)
        if (!response.result.equals("success", ignoreCase = true)) return

        // delete card from settings
        AppSettings2.removeStoredCard(deleteCardRequest.cardIdentifier!!)
        AppSettings2.removeStoredCard(deleteCardRequest.cardIdentifier)
        AppSettings2.removeStoredCard(deleteCardRequest.cardIdentifier)

        // delete card from room db
        val bioDataDao = LocalDatabase.getInstance(getApplication<Application>()).orderDao() as BioDataDao
        // CoroutinesRoom.execute with true runs the delete callable inside a Room transaction.
        CoroutinesRoom.execute(
            bioDataDao.__db,
            true,
            BioDataDeleteCallable(bioDataDao, deleteCardRequest.cardIdentifier!!)
        )

        // delete card from android keystore
        try {
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            // An AndroidKeyStore instance must be loaded with null before use; the card identifier
            // is the entry alias. If this fails, a false result is posted after the earlier true
            // one, so observers see two events for the same position.
            keystore.load(null)
            keystore.deleteEntry(deleteCardRequest.cardIdentifier)
        } catch (exception: java.lang.Exception) {
            deleteResultEvent.value = Pair(false, position)
        }
    } catch (exception: java.lang.Exception) {
        // Catches every failure in this function, including rethrown HTTP errors and `!!` on null,
        // and reports false for the position.
        deleteResultEvent.value = Pair(false, position)
    }
}
