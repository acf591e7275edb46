/*
 * Shows a styled, long-duration Snackbar on the activity's content view, with an optional delay.
 * scheduleShow chooses the path. Without a BaseActivity, it shows at once or posts
 * SnackbarShowRunnable after the delay. With one, it waits for the first margins emission, and
 * SnackbarMarginsListener sets bottomMargin before showing.
 */
package app.ui.feedback

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import app.base.BaseActivity
import com.app.tgtg.R
import com.google.android.material.snackbar.Snackbar

class SnackbarHelper(activity: Activity) {
    var message = ""
    internal var delay: Long? = null
    /**
     * This is separate from the constructor's activity, which only supplies the content view. It
     * stays null unless a caller assigns it.
     */
    var activity: BaseActivity? = null
    private var view: View = activity.findViewById(android.R.id.content)
    internal var bottomMargin = 0
    private var textColor = view.resources.getColor(android.R.color.white)

    fun setMessage(@StringRes message: Int): SnackbarHelper {
        this.message = view.resources.getString(message)
        return this
    }

    fun setDelay(delayMs: Long): SnackbarHelper {
        this.delay = delayMs
        return this
    }

    fun show(){
        val snack = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        val snackLayout = snack.view

        val params = snackLayout.layoutParams as ViewGroup.MarginLayoutParams
        // The margins are in pixels, so a bottomMargin of 48 gives 24, 24, 24, 72.
        params.setMargins(24, 24, 24, 24 + bottomMargin)
        snackLayout.layoutParams = params

        snackLayout.background = view.resources.getDrawable(R.drawable.snackbar_bg)
        snackLayout.elevation = 6f

        val snackLayoutText: TextView = snackLayout.findViewById(R.id.snackbar_text)
        snackLayoutText!!.typeface = ResourcesCompat.getFont(view.context, R.font.open_sans_regular)
        snackLayoutText.setTextColor(textColor)
        snack.show()
    }

    fun scheduleShow(){
        if(activity == null) {
            if(delay != null){
                // Handler() binds to the calling thread's Looper, so scheduleShow must run on a
                // Looper thread.
                Handler().postDelayed(SnackbarShowRunnable(this), delay!!)
            }else{
                this.show()
            }
        }else{
            if(delay != null){
                // Key 0 is chosen only when delay is set, which the listener relies on when it
                // reads delay!!. take(1) handles only the first emitted insets.
                val disposable = activity!!.getMargins().take(1).subscribe(SnackbarMarginsListener(0, this))
                activity!!.addDisposable(disposable)
            }else{
                val disposable = activity!!.getMargins().take(1).subscribe(SnackbarMarginsListener(1, this))
                activity!!.addDisposable(disposable)
            }
        }
    }
}
