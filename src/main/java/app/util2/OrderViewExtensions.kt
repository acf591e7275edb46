package app.util2

import android.app.Activity
import android.content.Context
import android.widget.PopupWindow

/**
 * Receiver-style forms of the ItemViewUtils helpers, as the order, rating and contact screens call
 * them.
 */
fun Context.showErrorToast(throwable: Throwable) = ItemViewUtils.showErrorToast(this, throwable)

fun Int.dp(): Int = ItemViewUtils.dpToPx(this)

fun PopupWindow.dimPopupBackground() = ItemViewUtils.dimPopupBackground(this)

fun Activity.hideKeyboard() = ItemViewUtils.hideKeyboard(this)
