/*
 * Answers a WebView file-input request by opening a system chooser for image content, with a
 * camera capture option added when possible. The WebView's callback is stored on the activity, and
 * the chooser is started for a result with request code 0x94. Any callback still pending is first
 * answered with null. If camera or storage permission is denied, both are requested and false is
 * returned, so no chooser is shown for this request.
 */
package app.ui.webview

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.app.tgtg.R
import com.app.tgtg.activities.webview.WebViewActivity
import java.io.File
import java.io.IOException

class FileChooserClient(private val activity: WebViewActivity): WebChromeClient() {
    override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>?>,
            fileChooserParams: FileChooserParams
    ): Boolean {
        // Both checks compare against PERMISSION_DENIED, so the chooser opens only when neither
        // permission is denied.
        if (ContextCompat.checkSelfPermission(
                        activity,
                        android.Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_DENIED &&
                ContextCompat.checkSelfPermission(
                        activity,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_DENIED
        ) {
            // Only one callback is kept; the earlier one is answered with null so its request ends
            // before the new callback replaces it.
            if (activity.filePathCallback != null) {
                activity.filePathCallback?.onReceiveValue(null)
                activity.filePathCallback = null
            }
            activity.filePathCallback = filePathCallback
            var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera option is prepared only if some installed app can handle image capture.
            if (takePictureIntent!!.resolveActivity(activity.packageManager) != null) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    photoFile = activity.createImageFile()
                    takePictureIntent!!.putExtra("PhotoPath", activity.picturePath)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The path is kept on the activity with a "file:" prefix, while EXTRA_OUTPUT
                    // points the camera at the same file.
                    activity.picturePath = "file:" + photoFile.absolutePath
                    takePictureIntent!!.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile)
                    )
                } else {
                    // Without a file to write into, the camera intent is dropped, so the chooser
                    // offers only content selection.
                    takePictureIntent = null
                }
            }
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"
            val intentArray: Array<Intent>
            // When no camera intent is left, the array is empty and EXTRA_INITIAL_INTENTS adds
            // nothing beyond the content picker.
            intentArray = if (takePictureIntent != null) {
                arrayOf(takePictureIntent)
            } else {
                arrayOf()
            }
            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.webview_browse_files_dialog_title))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
            activity.startActivityForResult(chooserIntent, 0x94)
            // Returning true tells the WebView that this client has taken charge of the callback.
            return true
        }

        // Both permissions are requested together under code 12345. Returning false leaves the
        // request to the WebView's default handling, and the stored callback is left as it was.
        ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                12345
        )
        return false
    }
}
