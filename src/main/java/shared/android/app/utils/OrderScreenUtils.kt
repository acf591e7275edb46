package shared.android.app.utils

import android.content.Context
import android.widget.TextView
import app.util2.ItemViewUtils

/**
 * The order screen's top-level forms of the ItemViewUtils helpers it calls.
 */
fun bindNameViews(context: Context, storeNameView: TextView, storeName: String?, itemNameView: TextView, itemName: String?, qt: Int) =
    ItemViewUtils.bindNameViews(context, storeNameView, storeName, itemNameView, itemName, qt)

fun dpToPx(dp: Int): Int = ItemViewUtils.dpToPx(dp)

fun isNetworkAvailable(context: Context): Boolean = ItemViewUtils.isNetworkAvailable(context)
