/*
 * Finds which social apps are installed, builds the matching share buttons, and builds the content
 * and intents that carry a share to each app. buildShareButtons checks each app with
 * isPackageInstalled and makes one square button per available target through createButton,
 * tagging it with its ShareTarget. For image shares, createShareImageUri draws a title onto a
 * drawable, writes it under the app's files directory and returns a FileProvider URI, which the
 * Instagram and Snapchat intent builders take as input. Link shares go through a Facebook
 * ShareDialog, and the caller's CallbackManager must be fed activity results for the callback to
 * fire.
 */
package app.share

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.FileProvider

import app.util2.ItemViewUtils
import com.facebook.CallbackManager
import com.facebook.share.widget.ShareDialog

import com.app.tgtg.R
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class ShareHelper(val context: Context) {

    /**
     * Prefix for saved share images, so each call on this instance writes a new file; it restarts
     * at 0 for every new ShareHelper.
     */
    var imageCounter = 0
    /**
     * Button width and height in pixels, also used for the layout params.
     */
    val size = ItemViewUtils.dpToPx(48)
    val margin = ItemViewUtils.dpToPx(10)
    /**
     * Applied as raw pixels, not converted from dp.
     */
    val elevation = 10

    fun buildShareButtons(): List<Button> {
        val buttons = ArrayList<Button>()
        if (isPackageInstalled("com.facebook.katana")) {
            buttons.add(createButton(ShareTarget.FACEBOOK, R.drawable.share_button_facebook_purchase))
        }
        if (isPackageInstalled("com.instagram.android")) {
            buttons.add(createButton(ShareTarget.INSTAGRAM, R.drawable.share_button_instagram_purchase))
        }
        if (isPackageInstalled("com.snapchat.android")) {
            buttons.add(createButton(ShareTarget.SNAPCHAT, R.drawable.share_button_snapchat_purchase))
        }
        // Twitter is only offered while at most two other targets are shown
        if (isPackageInstalled("com.twitter.android") && buttons.size <= 2) {
            buttons.add(createButton(ShareTarget.TWITTER, R.drawable.share_button_twitter_purchase))
        }
        // The generic target is always added last, so the list is never empty. With Facebook,
        // Instagram and Snapchat installed, the size is 3, Twitter is skipped, and four buttons
        // result.
        buttons.add(createButton(ShareTarget.OTHER, R.drawable.share_button_generic_purchase))

        return buttons
    }

    fun getInstagramShareTargets(): List<ShareButtonInfo> {
        val targets = ArrayList<ShareButtonInfo>()

        val targetShareIntent = Intent(Intent.ACTION_SEND)
        targetShareIntent.type = "image/*"
        targetShareIntent.setPackage("com.instagram.android")

        val packageManager = context.packageManager
        context.packageManager.queryIntentActivities(targetShareIntent, 0)
                .mapTo(targets) {
                    ShareButtonInfo(it.loadIcon(packageManager), it.loadLabel(packageManager).toString(), it.activityInfo.name)
                }

        return targets
    }

    fun shareLink(sharingURL: String, callbackManager: CallbackManager, success: Runnable) {
        val builder = ShareLinkContent.Builder()
        builder.setContentUrl(Uri.parse(sharingURL))
        val hashtagBuilder = ShareHashtag.Builder()
        hashtagBuilder.setHashtag("#TooGoodToGo")
        builder.setShareHashtag(hashtagBuilder.build())
        val content = builder.build()
        // The context must be an Activity, or this cast throws ClassCastException.
        val dialog = ShareDialog(context as Activity)
        dialog.show(content)
        // Success runs on success, cancel and error alike, because ShareHelperCallback does not
        // tell the three apart.
        dialog.registerCallback(callbackManager, ShareHelperCallback(success))
    }

    fun createInstagramFeedIntent(image: Uri): Intent {
        val feedShareIntent = Intent(Intent.ACTION_SEND)
        feedShareIntent.type = "image/*"
        feedShareIntent.putExtra(Intent.EXTRA_STREAM, image)
        feedShareIntent.setPackage("com.instagram.android")
        // The explicit component takes precedence over the package when the intent is resolved.
        feedShareIntent.component = ComponentName("com.instagram.android", "com.instagram.share.handleractivity" + ".ShareHandlerActivity")
        return feedShareIntent
    }

    fun createInstagramStoryIntent(image: Uri): Intent {
        val storiesIntent = Intent("com.instagram.share.ADD_TO_STORY")
        storiesIntent.setDataAndType(image, "image/*")
        // Assigning the flags replaces any earlier ones; the read grant lets Instagram open the
        // content URI.
        storiesIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        storiesIntent.setPackage("com.instagram.android")
        return storiesIntent
    }

    fun createSnapchatIntent(uri: Uri): Intent {
        val snapchatIntent = Intent(Intent.ACTION_SEND)
        snapchatIntent.type = "image/*"
        snapchatIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // setClassName sets an explicit component in the Snapchat package.
        snapchatIntent.setClassName("com.snapchat.android", "com.snapchat.android.LandingPageActivity")
        return snapchatIntent
    }

    fun createTwitterIntent(sharingText: String): Intent {
        // The hashtag goes in the text parameter and sharingText in the url parameter, both
        // URI-encoded.
        val url = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", Uri.encode("#TooGoodToGo"), Uri.encode(sharingText))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.setPackage("com.twitter.android")
        return intent
    }

    // Draws the upper-cased title centered on the image, saves it as JPEG and returns its content URI
    fun createShareImageUri(imageRes: Int): Uri {
        val bitmap = BitmapFactory.decodeResource(context.resources, imageRes)
        val text = context.getString(R.string.purchase_success_shareable_image_title).toUpperCase(Locale.getDefault())

        // Canvas needs a mutable bitmap, and decoded resources may be immutable, so the code draws
        // on a mutable copy. ARGB_8888 is the fallback when the config is unknown.
        val newBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(newBitmap)

        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        paint.color = ContextCompat.getColor(context, android.R.color.white)
        paint.textSize = ItemViewUtils.dpToPx(70).toFloat()
        paint.typeface = ResourcesCompat.getFont(context, R.font.gilroy_black)

        // The wrap width is the image width minus 200dp. For example, with a 1080 px image and
        // dpToPx(200) returning 600, lines wrap at 480 px, and x below becomes 300.
        val textWidth = canvas.width - ItemViewUtils.dpToPx(200)
        val textLayout = StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)

        val textHeight = textLayout.height
        val x = (newBitmap.width - textWidth) / 2.0f
        val y = (newBitmap.height - textHeight) / 2.0f

        // save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save()
        canvas.translate(x, y)
        textLayout.draw(canvas)
        canvas.restore()

        val dir = File(context.filesDir.toString() + "/tgtg_share")

        if (!dir.exists()) {
            // mkdir creates only this one level under filesDir.
            dir.mkdir()
        }

        val path = File("${context.filesDir}/tgtg_share/" + imageCounter + "_" + "latestShare" + ".jpg")
        imageCounter++

        try {
            // use closes the stream even if compress throws. On failure, the trace is printed and
            // the URI is still returned.
            FileOutputStream(path).use { out ->
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // getUriForFile throws IllegalArgumentException unless a provider with this authority is
        // configured to cover the tgtg_share path.
        return FileProvider.getUriForFile(context, "com.app.tgtg", path)
    }

    /**
     * The tag holds the ShareTarget so click handling can tell buttons apart. The bottom margin is
     * twice the other margins.
     */
    fun createButton(target: ShareTarget, res: Int) = Button(context).apply {
        width = size
        height = size
        // The qualified reference is needed because Button's own elevation property shadows the
        // field.
        elevation = this@ShareHelper.elevation.toFloat()
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(margin, margin, margin, margin * 2)
        layoutParams.width = size
        layoutParams.height = size
        setLayoutParams(layoutParams)
        tag = target
        background = context.getDrawable(res)

        if (ItemViewUtils.isAccessibilityTouchEnabled(context)) {
            // Speaks the enum name, such as FACEBOOK.
            contentDescription = tag.toString()
        }
    }

    fun isPackageInstalled(packagename: String): Boolean {
        return try {
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // which maps to false.
            context.packageManager.getApplicationInfo(packagename, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }


}
