/*
 * Toggles an item's favorite state on the server, then mirrors the change in the item, the
 * adapter, the heart icon and a shared settings flag. The request goes through a lazily created
 * debug client. On a 401 it refreshes the tokens through the default client, saves them and sends
 * the same request once more. Local state changes only after a request returns without throwing,
 * and any failure, including a failed refresh, is silently dropped.
 */
package app.browse.item

import android.widget.ImageView
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import com.app.tgtg.R
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import app.util.isHttpStatusCode

suspend fun updateFavorite(adapter: BrowseListItem, item: Item, holder: BrowseListItem.ItemViewHolder) {
    try {
        try {
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true, null)
            }
            ApiClient.debugInstance!!.apiService.setFavorite(
                item.information.itemId!!, SetFavoriteRequest(!item.favorite)
            )
        } catch (e: Exception) {
            if (e.isHttpStatusCode(401)) {
                // Access token expired: refresh it and retry once
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true, null)
                }
                val refreshResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                    RefreshToken().setToken(UserSession.instance.refreshToken!!)
                )
                val refreshRes = refreshResponse.body()

                // A missing body or a non-success status rethrows the original 401, which the
                // outer catch swallows, so the item stays unchanged.
                if (refreshRes == null || !refreshResponse.isSuccessful) throw e

                UserSession.instance.saveTokens(refreshRes.accessToken, refreshRes.refreshToken)
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.setFavorite(item.information.itemId!!, SetFavoriteRequest(!item.favorite))
            } else throw e
        }

        // The flag flips only here, so it matches the state just sent: favorite=false sends true,
        // then becomes true.
        item.favorite = !item.favorite
        adapter.onFavoriteChanged(item)
        val ivFavorite = holder.view.findViewById<ImageView>(R.id.ivFavorite)
        ivFavorite.setImageResource(if (item.favorite) R.drawable.ic_icons_heart_active else R.drawable.ic_icons_heart_inactive)
        AppSettings2.favoritesChanged = true
    } catch (t: Throwable) {
        // Failures are silently ignored
    }
}
