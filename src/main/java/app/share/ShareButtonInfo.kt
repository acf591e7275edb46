/*
 * Holds the icon, label and tag for one share choice.
 */
package app.share

import android.graphics.drawable.Drawable

data class ShareButtonInfo(var icon: Drawable?, var label: String?, var tag: Any?) {
    override fun toString(): String {
        return "InstagramButtonInfo(icon=$icon, label=$label, tag=$tag)"
    }
}
