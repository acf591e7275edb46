/*
 * Fills the debug menu's server selector from the environment list fetched through the shared
 * default ApiClient, then checks the button for the current server. The fetched entries are stored
 * in popUpWindow.servers. One radio button is added per entry, with its list index as its view id,
 * so the second loop can select a button by index. Both ApiClient.defaultInstance and
 * ApiClient.server are created on first need when absent.
 */
package app.ui.feedback

import android.util.TypedValue
import android.widget.RadioButton
import androidx.core.content.res.ResourcesCompat
import app.api.ApiClient
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.Server

class LoadServerListCoroutine(private val popUpWindow: DebugMenuTrigger) {
    suspend fun loadServerList() {
        if (ApiClient.defaultInstance == null) {
            ApiClient.defaultInstance = ApiClient(false, true)
        }
        val apiService = ApiClient.defaultInstance!!.apiService
        val response = apiService.getEnvironmentList()
        // A null response leaves servers null, so no buttons are added and nothing is checked.
        popUpWindow.servers = if (response != null) response.entries else null
        val servers = popUpWindow.servers
        if (servers != null) {
            for ((i, server) in servers.withIndex()) {
                val serverSelector = popUpWindow.serverSelector
                if (serverSelector != null) {
                    val radio = RadioButton(popUpWindow.activity)
                    radio.text = server.name
                    radio.id = i
                    radio.setButtonDrawable(R.drawable.radio_button_background)
                    radio.setPadding(ItemViewUtils.dpToPx(8), ItemViewUtils.dpToPx(8), ItemViewUtils.dpToPx(8), ItemViewUtils.dpToPx(8))
                    radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
                    radio.typeface = ResourcesCompat.getFont(radio.context, R.font.open_sans)
                    serverSelector.addView(radio)
                }
            }
        }
        if (ApiClient.server == null) {
            ApiClient.server = Server()
        }
        val currentServer = ApiClient.server
        val allServers = popUpWindow.servers
        if (allServers != null) {
            for ((i, s) in allServers.withIndex()) {
                // Domains are compared ignoring case, and every matching index is passed to check.
                if (s.domain.equals(currentServer.domain, ignoreCase = true)) {
                    popUpWindow.serverSelector?.check(i)
                }
            }
        }
    }
}
