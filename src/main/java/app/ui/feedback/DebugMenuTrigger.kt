/*
 * Turns a view into a hidden trigger: seven clicks within three seconds open a centred popup with
 * a server selector and confirm and cancel buttons. The popup's views and the server list are kept
 * in fields so the consumers and the coroutine built here reach them through this trigger.
 */
package app.ui.feedback

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.events.ThrottledClickListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.Server
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DebugMenuTrigger(@JvmField internal val activity: Activity, internal val view: View) {
    @JvmField
    internal var popupWindow: PopupWindow? = null
    internal var popupView: View? = null
    internal var serverSelector: RadioGroup? = null
    internal var confirmButton: Button? = null
    internal var cancelButton: Button? = null

    /**
     * Time of the first click in the current run, not of the latest click.
     */
    internal var lastClickTime = 0L
    internal var clickCount = 0

    internal var servers: List<Server>? = null

    init {
        view.setOnClickListener {
            val clickTime = System.currentTimeMillis()

            // The window is measured from the first click: clicks at 0, 400 … 2400 ms reach a
            // count of 7, while a click at 3100 ms after a run that started at 0 restarts the
            // count at 1.
            if (lastClickTime == 0L || clickTime - lastClickTime > 3_000) {
                lastClickTime = clickTime
                clickCount = 1
            } else {
                clickCount++
            }

            // Only the seventh click opens it; later clicks in the same run keep counting without
            // reopening.
            if (clickCount == 7) {//7 Clicks in 3 seconds trigger debug menu
                val wrapper = view
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                popupView = inflater.inflate(R.layout.debug_build_pop_up, null)

                if (popupView != null) {
                    popupWindow = PopupWindow(
                        popupView,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )

                    confirmButton = popupView!!.findViewById(R.id.btnConfirm)
                    cancelButton = popupView!!.findViewById(R.id.btnCancel)
                    serverSelector = popupView!!.findViewById(R.id.rgServerSelector)

                    // The server list is loaded only when the activity is a CoroutineScope;
                    // otherwise servers stays null.
                    if (activity is CoroutineScope) {
                        activity.launch { LoadServerListCoroutine(this@DebugMenuTrigger).loadServerList() }
                    }

                    confirmButton?.setOnClickListener(ThrottledClickListener(ServerChangeConsumer(this)))
                    cancelButton?.setOnClickListener(ThrottledClickListener(DismissPopupConsumer(this)))

                    popupWindow?.isFocusable = true
                    popupWindow?.showAtLocation(wrapper, Gravity.CENTER, 0, 0)

                    ItemViewUtils.dimPopupBackground(popupWindow!!)
                }
            }
        }
    }

    companion object {
        /**
         * Returns null until servers is set; otherwise takes the entry at the index given by the
         * selector's checked id, and throws if the selector is null.
         */
        @JvmStatic
        fun getSelectedServer(trigger: DebugMenuTrigger): Server? {
            return if(trigger.servers != null) trigger.servers!![trigger.serverSelector!!.checkedRadioButtonId] else null
        }
    }
}
