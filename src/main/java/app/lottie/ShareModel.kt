package app.lottie

import android.net.Uri
import app.share.ShareHelper

interface ShareModel {

    fun setMonth(month: Int)

    /**
     * onUriPrepared receives the loaded Uri, which may be null.
     */
    fun loadImageUri(target: String, onUriPrepared: e1.j.j.a<Uri>)

    val sharer: ShareHelper

    fun logViewed()

    val imageScale: Float
}
