/*
 * Item-screen code calls these as extensions on the value they act on: a pickup string, a
 * millisecond count, a Context, an Item or an Activity. Each function passes its receiver to the
 * helper as the first argument and returns the helper's result unchanged, so any change in
 * behaviour belongs in TimeUtil or ItemViewUtils.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.widget.ImageView
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState

// The item screen's receiver-style forms of the TimeUtil and ItemViewUtils helpers; each one
// hands over to the helper that holds the behaviour.

fun String?.isPastPickup(): Boolean = TimeUtil.isPastPickup(this)

/**
 * The receiver may be null, and the result is always a Long, so TimeUtil.parseUtcMillis decides
 * how a null or unparsable string is turned into a number.
 */
fun String?.parseUtcMillis(): Long = TimeUtil.parseUtcMillis(this)

fun Long.daysBetween(): String = TimeUtil.daysBetween(this)

fun Context.pickupIntervalText(pickupInterval: PickupInterval?, itemState: ItemState, multiLine: Boolean): SpannableStringBuilder =
    TimeUtil.pickupIntervalText(this, pickupInterval, itemState, multiLine)

fun Context.getDisplayName(item: Item): String = ItemViewUtils.getItemDisplayName(this, item)

fun Context.getStatusLabelOrDefault(item: Item): String = ItemViewUtils.getStatusLabel(this, item)

fun Context.getStatusDrawableOrDefault(item: Item): Drawable? = ItemViewUtils.getStatusDrawable(this, item)

fun Item.isAvailableForSale(): Boolean = ItemViewUtils.isAvailableForSale(this)

fun Activity.loadRestImage(photoUrl: String?, imageView: ImageView) = ItemViewUtils.loadRestImage(this, photoUrl, imageView)

fun Activity.loadCircleImage(photoUrl: String?, imageView: ImageView) = ItemViewUtils.loadCircleImage(this, photoUrl, imageView)
