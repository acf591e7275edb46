/*
 * Backs the shareable-moment screen with per-user preference writes, the screen height and image
 * export. The month and the two viewed flags are stored under keys prefixed with the current user
 * id. loadImageUri downloads the image at a path as a bitmap through Glide, writes it as a JPEG in
 * the app's private files directory and hands a FileProvider Uri for that file to the caller's
 * consumer. If the write fails, the consumer is not called.
 */
package app.lottie

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.DisplayMetrics
import androidx.core.content.FileProvider
import androidx.core.util.Consumer
import app.base.BaseActivity
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import com.app.tgtg.BuildConfig
import app.share.ShareHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream

class ShareableMomentModel(private val activity: BaseActivity, private val sharingService: ShareHelper) : ShareModel {

    override fun setMonth(month: Int) {
        val userId = UserSession.instance.userData.userId
        // The key has the form "<userId>_month", so each user keeps their own value. apply()
        // writes it asynchronously.
        AppSettings2.usersettings.edit().putInt("${userId}_month", month).apply()
    }

    override val sharer: ShareHelper
        get() = sharingService

    /**
     * This is the raw display height in pixels, not a ratio. The view subtracts half the image
     * height from it to get a vertical offset.
     */
    override val imageScale: Float
        get() {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels.toFloat()
    }

    /**
     * Sets two per-user flags to true, "<userId>_hasBeenShown" and
     * "<userId>_shareableMomentDismissable". Both reads of the user id return the same session's
     * id.
     */
    override fun logViewed() {
        val userId = UserSession.instance.userData.userId
        AppSettings2.usersettings.edit().putBoolean("${userId}_hasBeenShown", true).apply()
        val userId2 = UserSession.instance.userData.userId
        AppSettings2.usersettings.edit().putBoolean("${userId2}_shareableMomentDismissable", true).apply()
    }

    override fun loadImageUri(path: String, consumer: Consumer<Uri>) {
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bmp = resource
                val dir = File(sharingService.context.filesDir.toString() + "/app_share")
                // mkdir creates only this one level, under filesDir, and its result is not
                // checked.
                if (!dir.exists()) {
                    dir.mkdir()
                }
                // The millisecond prefix gives each export a new file name, such as
                // "12345shareable_moment.jpg", so earlier exports are not overwritten.
                val shareableFilePath = System.currentTimeMillis()
                val file = File(sharingService.context.filesDir.toString() + "/app_share/" + shareableFilePath + "shareable_moment.jpg")

                // If the write fails, the error is printed, the file is removed and no Uri is
                // passed on.
                try {
                    // Passing false truncates the file. use() closes the stream even if compress
                    // throws, and the block yields compress's own success flag.
                    val written = FileOutputStream(file, false).use { out ->
                        val ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        out.flush()
                        ok
                    }
                    if (!written) {
                        file.delete()
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    file.delete()
                    return
                }

                // The Uri authority is the application ID. The Uri is only produced after a
                // successful write.
                val shareableUri = FileProvider.getUriForFile(sharingService.context, BuildConfig.APPLICATION_ID, file)
                consumer.accept(shareableUri)
            }

            // Nothing needs releasing here: the bitmap is used only inside onResourceReady and is
            // not kept.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }

        // The request is bound to the activity's lifecycle. DiskCacheStrategy.ALL caches both the
        // original download and the decoded result on disk.
        Glide.with(activity)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(path)
                .into(target)
    }
}
