/*
 * Builds and shows a centered confirmation popup from texts, colors, an icon and callbacks set
 * through chained setters. show() inflates the layout, binds the texts and styles the buttons. It
 * wires each button to PopupButtonListener, which reads this builder's action when clicked and
 * then dismisses the window. Texts and styling are read once in show(), but the actions and
 * performNegativeAction are read later, at click or dismiss time. CoverVisibilityListener hides
 * the icon if the description overflows.
 */
package app.ui.feedback

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import app.ui.events.ThrottledClickListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.customview.BottomFadingScrollView

/**
 * With a null activity, the string setters store null and show() returns null without showing
 * anything.
 */
class ConfirmPopupBuilder(private val activity: Activity?) {
    var messageText: CharSequence? = null

    var titleText: String? = null

    private var positiveText: String? = null
    internal var positiveAction: (() -> Unit)? = null

    private var negativeText: String? = null
    internal var negativeAction: (() -> Unit)? = null
    /**
     * When true, every dismissal runs negativeAction instead of dismissAction, including one
     * caused by the positive button or an outside touch.
     */
    var performNegativeAction = false

    private var dismissAction: (() -> Unit)? = null
    private var anchorView: View? = null
    /**
     * -1 means no icon, and show() then hides the cover image.
     */
    var iconRes: Int = -1
    var focusable: Boolean = true
    var positiveColor: Int = R.color.brand_green_dark
    var negativeColor: Int = android.R.color.black
    var typeface: Int = R.font.open_sans_regular
    var allCaps: Boolean = true
    var animated: Boolean = false

    fun setMessage(@StringRes message: Int): ConfirmPopupBuilder {
        this.messageText = activity?.resources?.getString(message)
        return this
    }

    fun setTitle(@StringRes title: Int): ConfirmPopupBuilder {
        this.titleText = activity?.resources?.getString(title)
        return this
    }

    fun setPositiveText(@StringRes positiveText: Int): ConfirmPopupBuilder {
        this.positiveText = activity?.resources?.getString(positiveText)
        return this
    }

    fun setNegativeText(@StringRes negativeText: Int): ConfirmPopupBuilder {
        this.negativeText = activity?.resources?.getString(negativeText)
        return this
    }

    fun setDismissAction(dismissListener: () -> Unit): ConfirmPopupBuilder {
        dismissAction = dismissListener
        return this
    }

    fun setPositiveAction(positiveBtnAction: () -> Unit): ConfirmPopupBuilder {
        this.positiveAction = positiveBtnAction
        return this
    }

    fun setNegativeAction(negativeBtnAction: () -> Unit): ConfirmPopupBuilder {
        this.negativeAction = negativeBtnAction
        return this
    }

    /**
     * A null text hides the view and leaves the layout's default text unused. An empty string
     * keeps the view shown.
     */
    fun bindText(view: TextView, text: CharSequence?) {
        if (text != null) {
            view.text = text
        } else {
            view.visibility = View.GONE
        }
    }

    fun setAnchorView(anchorView: View): ConfirmPopupBuilder {
        this.anchorView = anchorView
        return this
    }

    fun show(): PopupWindow? {
        if (activity == null) {
            return null
        }

        val popupContent = MaxHeightLinearLayout(activity)
        val size = Point()
        val wm = activity.windowManager
        wm.defaultDisplay.getSize(size)
        // Width is the screen width less dpToPx(64), capped at dpToPx(400). For example, if those
        // return 168 and 1050 on a 1080-px screen, the width is 912. maxHeight, the screen height
        // less dpToPx(64), is passed to the layout when it is inflated.
        var width = size.x - ItemViewUtils.dpToPx(64)
        val maxHeight = size.y - ItemViewUtils.dpToPx(64)
        if (width > ItemViewUtils.dpToPx(400)) {
            width = ItemViewUtils.dpToPx(400)
        }
        popupContent.inflateWithMaxHeight(maxHeight, R.layout.confirm_popup)

        val popupWindow = PopupWindow(popupContent, width, WindowManager.LayoutParams.WRAP_CONTENT)

        val tvTitle = popupContent.findViewById<TextView>(R.id.tvTitle)
        val tvDescription = popupContent.findViewById<TextView>(R.id.tvDescription)
        val btnPositive = popupContent.findViewById<Button>(R.id.btnPositive)
        val btnNegative = popupContent.findViewById<Button>(R.id.btnNegative)
        val ivCover = popupContent.findViewById<ImageView>(R.id.ivCover)
        val svDescription : BottomFadingScrollView = popupContent.findViewById(R.id.svDescription)

        bindText(tvTitle, titleText)
        bindText(tvDescription, messageText)
        bindText(btnPositive, positiveText)
        bindText(btnNegative, negativeText)

        // Only the negative button gets the allCaps, text color and font settings. The positive
        // button gets only its background tint.
        btnNegative.isAllCaps = allCaps

        if (iconRes != -1) {
            ivCover.setImageResource(iconRes)
        } else {
            ivCover.visibility = View.GONE
        }

        ViewCompat.setBackgroundTintList(
                btnPositive,
                ColorStateList.valueOf(ContextCompat.getColor(activity, positiveColor)))

        btnNegative.setTextColor(activity.resources.getColor(negativeColor))

        btnNegative.typeface = ResourcesCompat.getFont(activity, typeface)


        // Each listener runs its matching action and then dismisses the window, which also fires
        // the dismiss listener below, so the dismiss-time action follows the button's own.
        btnPositive.setOnClickListener(ThrottledClickListener(PopupButtonListener(0, this , popupWindow)))
        btnNegative.setOnClickListener(ThrottledClickListener(PopupButtonListener(1, this , popupWindow)))

        // Runs on every dismissal. It calls negativeAction only when performNegativeAction is set,
        // otherwise dismissAction.
        popupWindow.setOnDismissListener {
            if (performNegativeAction) {
                this.negativeAction?.invoke()
            } else {
                dismissAction?.invoke()
            }
        }

        // One flag sets both focus and outside touchability, so they are always enabled or
        // disabled together.
        popupWindow.isFocusable = focusable
        popupWindow.isOutsideTouchable = focusable

        if (animated) {
            popupWindow.animationStyle = R.anim.fade_in_duration_500
        }

        val anchor = anchorView
        if (anchor == null) {
            popupWindow.showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
        } else {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        }

        ItemViewUtils.dimPopupBackground(popupWindow)

        // The overflow check waits for a layout pass, when the scroll view and its content have
        // measured heights. If the observer is not alive, no listener is added and the cover
        // stays.
        val vto = svDescription.viewTreeObserver
        if (vto.isAlive) {
            vto.addOnGlobalLayoutListener(CoverVisibilityListener(svDescription, ivCover))
        }

        return popupWindow
    }
}
