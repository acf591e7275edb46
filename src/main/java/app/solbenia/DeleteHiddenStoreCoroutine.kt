/*
 * Removes an item's store from the user's hidden stores through the shared debug API client, then
 * reloads the unlocked stores, so the list is refreshed whether or not the removal went through.
 * An unauthorized error triggers one token refresh through the default client, followed by a
 * single retry.
 */
package app.solbenia

import app.api.ApiClient
import app.cache.dao.UserSession
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.solbenia.request.RemoveHiddenStoreRequest
import com.app.tgtg.model.remote.item.response.Item
import java.net.HttpURLConnection
import app.util.isHttpStatusCode

suspend fun deleteHiddenStore(viewModel: SolbeNiaViewModel, item: Item) {
      try {
          // Both clients are created on first use and kept in shared static fields, so later calls
          // reuse them.
          if (ApiClient.debugInstance == null) {
              ApiClient.debugInstance = ApiClient(true, true, null)
          }
          val apiService = ApiClient.debugInstance!!.apiService

          val request = RemoveHiddenStoreRequest(
              item.store.store_id,
              UserSession.instance.userData.userId
          )
          apiService.removeHiddenStore(request)

          viewModel.fetchUnlockedStores()
      } catch (e: Exception) {
          // On 401 the token is refreshed and the request retried once; on other errors the
          // unlocked stores are reloaded without the removal
          if (e.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED)) {
              try {
                  if (ApiClient.defaultInstance == null) {
                      ApiClient.defaultInstance = ApiClient(false, true, null)
                  }
                  val defaultApiService = ApiClient.defaultInstance!!.apiService

                  // A missing refresh token makes the !! throw, which lands in the inner catch and
                  // only reloads the stores.
                  val refreshResponse = defaultApiService.refreshToken(
                      RefreshToken().setToken(
                          UserSession.instance.refreshToken!!
                      )
                  )
                  val refreshBody = refreshResponse.body()

                  // New tokens are stored only when the refresh succeeded with a body; otherwise
                  // the removal is not retried.
                  if (refreshBody != null && refreshResponse.isSuccessful) {
                      UserSession.instance.saveTokens(refreshBody.accessToken, refreshBody.refreshToken)

                      if (ApiClient.debugInstance == null) {
                          ApiClient.debugInstance = ApiClient(true, true, null)
                      }
                      val apiService = ApiClient.debugInstance!!.apiService

                      val request = RemoveHiddenStoreRequest(
                          item.store.store_id,
                          UserSession.instance.userData.userId
                      )
                      // A second failure here is not refreshed again; it falls to the inner catch.
                      apiService.removeHiddenStore(request)

                      viewModel.fetchUnlockedStores()
                  } else {
                      viewModel.fetchUnlockedStores()
                  }
              } catch (e2: Exception) {
                  viewModel.fetchUnlockedStores()
              }
          } else {
              viewModel.fetchUnlockedStores()
          }
      }
  }
