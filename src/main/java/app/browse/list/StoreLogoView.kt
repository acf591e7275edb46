/*
 * Inflates the multiple-store layout into this view and loads logoUrl as a circular image into its
 * logo.
 */
package app.browse.list

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import app.util2.ItemViewUtils
import com.app.tgtg.R

class StoreLogoView(context: Context, val logoUrl: String?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, null, defStyleAttr) {

    init {
        inflate(context, R.layout.multiple_store_view, this)

        // The logo's context is cast to Activity for the image loader, so any other kind of
        // context throws a ClassCastException.
        findViewById<ImageView>(R.id.logo).context.let { context ->

            (context as Activity).let {
                ItemViewUtils.loadCircleImage(
                    it,
                    logoUrl,
                    findViewById<ImageView>(R.id.logo).findViewById(R.id.logo)
                )
            }
        }
    }
}
