/*
 * Holds the state for sharing a trivia card: triviaData carries the trivia, shareContext supplies
 * a ShareHelper, and buildShareImage renders the trivia to a JPEG once and keeps its URI in
 * shareImageUri. The share functions read both properties to post an intent to shareIntent, so
 * buildShareImage must succeed before they run. trackShare logs the chosen medium.
 */
package app.trivia.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.FileProvider
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.event.SingleEvent
import app.nav.SingleEventLiveData
import app.share.ShareHelper
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.trivia.Trivia
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModel
import com.facebook.CallbackManager
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FileOutputStream

class ShareableTriviaViewModel : ViewModel() {

    /**
     * Must be set before buildShareImage or any share function runs, because it provides the
     * Context and the file-name counter.
     */
    var shareContext: ShareHelper? = null

    /**
     * Null until an image is saved; once it is set, buildShareImage returns early without drawing
     * again.
     */
    var shareImageUri: Uri? = null

    var pendingShare: CallbackManager? = null

    var shareStatus = SingleEventLiveData<Boolean>()

    var shareIntent = SingleEventLiveData<Intent?>()

    var shareDone = SingleEventLiveData<Boolean>()

    private val triviaLiveData: MutableLiveData<SingleEvent<Trivia>> by lazy {
        MutableLiveData<SingleEvent<Trivia>>()
    }

    val triviaData: MutableLiveData<SingleEvent<Trivia>>
        get() = triviaLiveData

    // Draws the trivia title and description onto a copy of the trivia image,
    // saves it as a JPEG and keeps a FileProvider URI to it for sharing.
    fun buildShareImage(): Boolean {
       // Only the first successful build draws; later calls reuse the stored URI even if
       // triviaData has changed since.
       if (shareImageUri == null) {
           val shareHelper = shareContext!!

           // The image, title and description are resource ids, and the trivia event and all three
           // ids must be present.
           val resource: Int = triviaData.value!!.content.image!!
           val bm: Bitmap = BitmapFactory.decodeResource(
               shareHelper.context.resources,
               resource
           )

           val someTitle: String = shareHelper.context.getString(triviaData.value!!.content.shareableTitle!!)
           val someMessage: String = shareHelper.context.getString(triviaData.value!!.content.description!!)

           // Decoded bitmaps can be immutable, so the text is drawn on a mutable copy, which falls
           // back to ARGB_8888 when the config is null.
           val bitmap = bm.copy(bm.config ?: Bitmap.Config.ARGB_8888, true)

           var cursorY: Float

           val canvas = Canvas(bitmap)
           // If dpToPx(80) gives 240, a 1080px-wide image wraps its text at 840px and titleX is
           // (1080 - 840) / 2 = 120, which centres the block.
           val contentWidth = canvas.width - ItemViewUtils.dpToPx(80)
           val titleTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
           titleTextPaint.color = ContextCompat.getColor(shareHelper.context, android.R.color.white)
           titleTextPaint.textSize = ItemViewUtils.dpToPx(38).toFloat()
           titleTextPaint.typeface = ResourcesCompat.getFont(shareHelper.context, R.font.gilroy_black)
           val titleStaticLayout = StaticLayout(someTitle, titleTextPaint, contentWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)

           val titleHeight: Int = titleStaticLayout.height

           val titleX: Float = (bitmap.width - contentWidth)/2.0f
           cursorY = ItemViewUtils.dpToPx(140).toFloat()

           canvas.save()
           // StaticLayout draws from the canvas origin, so the canvas is moved to the text
           // position and then restored, so that the message offset starts from zero again.
           canvas.translate(titleX, cursorY)
           titleStaticLayout.draw(canvas)
           canvas.restore()


           val messageTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
           messageTextPaint.color = ContextCompat.getColor(shareHelper.context, android.R.color.white)
           messageTextPaint.textSize = ItemViewUtils.dpToPx(26).toFloat()
           messageTextPaint.typeface = ResourcesCompat.getFont(shareHelper.context, R.font.open_sans_bold)
           val messageStaticLayout = StaticLayout(someMessage, messageTextPaint, contentWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)

           val messageX: Float = (bitmap.width - contentWidth)/2.0f
           // The message starts 24dp below the title's measured height, so a title that wraps onto
           // more lines pushes it down.
           cursorY += (titleHeight + ItemViewUtils.dpToPx(24))

           canvas.save()
           canvas.translate(messageX, cursorY)
           messageStaticLayout.draw(canvas)
           canvas.restore()


           val dir: File = File(shareHelper.context.filesDir.toString() + "/tgtg_share")
           if (!dir.exists()) {
               dir.mkdir()
           }
           // The counter is advanced after use, so each build writes a new file instead of
           // overwriting the last one.
           val image = File(shareHelper.context.filesDir.toString() + "/tgtg_share/" + shareHelper.imageCounter + "_triviaShare.jpg")
           shareHelper.imageCounter++
           try {
               FileOutputStream(image).use {
                   // check turns a false result from compress into an exception, which the catch
                   // below handles.
                   check(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it))
                   it.flush()
                   it.close()
               }
           } catch (e: Exception) {
               // A failed write is logged and no URI is stored, so a later call builds the image again.
               e.printStackTrace()
               image.delete()
               return false
           }
           // getUriForFile needs this authority to match a FileProvider that covers the tgtg_share
           // folder.
           val uri: Uri = FileProvider.getUriForFile(shareHelper.context, "com.app.tgtg", image)
           shareImageUri = uri
       }

        return shareImageUri != null

    }

    /**
     * Sends a sharing-initiated event with Type set to Trivia and the given media.
     */
    fun trackShare(media: String){
        val params = HashMap<String, Any>()
        params["Type"] = "Trivia"
        params["Media"] = media
        EventTrackingManager.trackEvent(AnalyticsEvent.CORE_SHARING_INITIATED, params)
    }

}
