/*
 * When the debug menu's server selection changes, shows a confirmation popup naming the current
 * ApiClient server and the selected one. Yes attaches ServerSelectedAction with 0 and no attaches
 * it with 1, each holding this consumer. The received value must be a View.
 */
package app.ui.feedback

import android.view.View
import androidx.core.util.Consumer
import app.api.ApiClient
import com.app.tgtg.model.remote.Server
import unnamed.ServerSelectedAction

class ServerChangeConsumer<T>(@JvmField val popUpWindow: DebugMenuTrigger): Consumer<T> {
    override fun accept(o: T) {
        val view = o as View
        val backingStringBuilder = StringBuilder("You are changing from ")
        // Creates a default Server when none is set, so its name can be read for the message.
        if (ApiClient.server == null) {
            ApiClient.server = Server()
        }
        val message = backingStringBuilder.append(ApiClient.server.name).append(" to ").append(DebugMenuTrigger.getSelectedServer(popUpWindow)?.name).toString()
        val popupBuilder = ConfirmPopupBuilder(popUpWindow.activity)
        popupBuilder.titleText = "Are you sure ?"
        popupBuilder.messageText = message
        popupBuilder.setPositiveText(android.R.string.yes)
        popupBuilder.setPositiveAction(ServerSelectedAction(0, this))
        popupBuilder.setNegativeText(android.R.string.no)
        popupBuilder.setNegativeAction(ServerSelectedAction(1, this))
        popupBuilder.show()
    }
}
