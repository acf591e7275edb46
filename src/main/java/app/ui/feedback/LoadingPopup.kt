/*
 * Full-screen, non-focusable popup that shows a loading animation over a dimmed window. show does
 * nothing when the anchor is missing, its activity is finishing or it has no window token, and
 * only a successful show sets the flag that isShowing reports; hide dismisses and clears it.
 */
package app.ui.feedback

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.app.tgtg.R
import com.app.tgtg.customview.TGTGLoadingView

class LoadingPopup(private val context: Context) : PopupWindow(context) {
    private val loadingView: TGTGLoadingView
    private var showing = false

    init {

        val view = LayoutInflater.from(context).inflate(R.layout.loading_modal_view, null)

        contentView = view

        loadingView = contentView.findViewById(R.id.loadingAnimation)

        height = LinearLayout.LayoutParams.MATCH_PARENT
        width = LinearLayout.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Non-focusable and not outside-touchable, so the popup takes no key focus and does not
        // close on taps outside it.
        isFocusable = false
        isOutsideTouchable = false
        elevation = 20f

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun hide() {
        dismiss()
        showing = false
    }

    fun show(anchorView: View?) {
        if (anchorView != null && anchorView.context != null) {
            val activity = anchorView.context
            if (activity is Activity) {
                // A finishing activity gets no popup; the call returns without changing the flag.
                if (activity.isFinishing) {
                    return
                }
            }

            // Without a window token the anchor is not attached to a window, so nothing is shown.
            if (anchorView.windowToken != null && context != null) {
                showAtLocation(anchorView, Gravity.CENTER, 0, 0)

                // The window root that has to be dimmed sits one level higher on newer APIs
                val container: View?
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    container = contentView.parent.parent as View
                } else {
                    container = contentView.parent as View
                }

                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val p = container.layoutParams as WindowManager.LayoutParams
                // Adds dim-behind to the root's existing window flags with a 0.6 dim amount and
                // applies both through updateViewLayout.
                p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                p.dimAmount = 0.6f
                wm.updateViewLayout(container, p)

                loadingView.visibility = View.VISIBLE
                showing = true
            }
        }
    }

    /**
     * Reports the local flag, not the base PopupWindow state.
     */
    override fun isShowing(): Boolean {
        return showing
    }
}
