/*
 * Gives the share presenter its image, delivered later through a callback, plus the ShareHelper,
 * the image scale and view logging.
 */
package app.lottie

import android.net.Uri
import androidx.core.util.Consumer
import app.share.ShareHelper

interface ShareModel {

    fun setMonth(month: Int)

    fun loadImageUri(target: String, onUriPrepared: Consumer<Uri>)

    val sharer: ShareHelper

    fun logViewed()

    val imageScale: Float
}
