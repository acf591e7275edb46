/*
 * Carries out the contact-us flow's navigation on the hosting BaseActivity: a combined camera and
 * file chooser, the auto-refund screen, the email edit screen, and closing with a result. If the
 * camera or storage permission is missing, the picker path only requests the permissions and
 * returns, so openImagePicker has to be called again after they are granted. When the picker does
 * launch, it stores the camera output Uri in capturedImageUri, which the activity can read when
 * the result for request code 148 comes back. Each screen is started for a result with its own
 * request code.
 */
package app.contactus

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.base.BaseActivity
import app.util2.hideKeyboard
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.edit.EditDataActivity
import com.app.tgtg.activities.tabmorestuff.contactus.autorefund.AutoRefundActivity
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import java.io.File

internal class ContactUsNavigator(
    private val activity: BaseActivity
) : SupportFlowListener {
    /**
     * Set to a new FileProvider Uri on each picker launch, or null when the external files
     * directory is unavailable; camera apps receive it as EXTRA_OUTPUT.
     */
    internal var capturedImageUri: Uri? = null
    override fun openImagePicker() {
        // -1 is PackageManager.PERMISSION_DENIED; if either permission is denied, nothing is
        // launched.
        if (ContextCompat.checkSelfPermission(
                activity,
                "android.permission.CAMERA"
            ) == -1 ||
            ContextCompat.checkSelfPermission(
                activity,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) == -1
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    "android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ),
                12345
            )
            return
        }
        capturedImageUri = null
        val realPath = activity.getExternalFilesDir("")?.path
        // The companion counter gives each file a distinct name within the process, e.g.
        // capturedImage_0 and then capturedImage_1. The package name is used as the authority, so
        // a FileProvider with that authority has to be declared.
        capturedImageUri = if (realPath == null) {
            null
        } else {
            val file = File(
                realPath,
                "capturedImage_${capturedImageCount++}"
            )
            FileProvider.getUriForFile(
                activity,
                activity.applicationContext.packageName,
                file
            )
        }
        val intentList = ArrayList<Intent>()
        val packageManager = activity.packageManager
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
        val imageCaptureIntents =
            packageManager.queryIntentActivities(intent, 0)
        // One explicit intent per camera app, each granted read and write access to the output Uri
        // so it can save the photo there.
        for (imageCaptureIntent in imageCaptureIntents) {
            val intentCapture = Intent(intent)
            intentCapture.component = ComponentName(
                imageCaptureIntent.activityInfo.packageName,
                imageCaptureIntent.activityInfo.name
            )
            intentCapture.setPackage(
                imageCaptureIntent.activityInfo.packageName
            )
            capturedImageUri?.let {
                activity.grantUriPermission(
                    imageCaptureIntent.activityInfo.packageName,
                    it,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, it)
            }
            intentList.add(intentCapture)
        }
        // File and gallery pickers are added after the camera intents, so the last list entry is a
        // file picker whenever one resolves.
        val browseFileIntent = Intent(Intent.ACTION_GET_CONTENT)
        browseFileIntent.type = "image/*"
        val fileIntents =
            packageManager.queryIntentActivities(browseFileIntent, 0)
        for (fileIntent in fileIntents) {
            val intentFile = Intent(browseFileIntent)
            intentFile.component = ComponentName(
                fileIntent.activityInfo.packageName,
                fileIntent.activityInfo.name
            )
            intentFile.setPackage(fileIntent.activityInfo.packageName)
            intentList.add(intentFile)
        }
        // Prefer the system documents UI as the chooser's main intent, else the last one.
        var outputIntent: Intent =
            intentList[intentList.size - 1]
        // Intents without a component are skipped. If no camera or file app resolved, the list is
        // empty and the lookup above has already thrown IndexOutOfBoundsException.
        for (intent1 in intentList) {
            if (intent1.component == null) {
                continue
            }
            if (intent1.component!!.className ==
                "com.android.documentsui.DocumentsActivity"
            ) {
                outputIntent = intent1
                break
            }
        }
        // The main intent is removed so it does not appear twice; the remaining intents become
        // extra initial choices in the chooser.
        intentList.remove(outputIntent)
        val chooserIntent = Intent.createChooser(
            outputIntent,
            activity.getString(R.string.contact_us_browse_files_dialog_title)
        )
        chooserIntent.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            intentList.toTypedArray<Parcelable>()
        )
        // Request code 148 identifies this picker's result in the activity.
        activity.startActivityForResult(
            chooserIntent,
            148
        )
    }

    /**
     * Passes the support response under "supportTicketResponse" and starts with request code 1000;
     * the slide-up transition is applied after startActivityForResult.
     */
    override fun openAutoRefund(data: ConsumerSupportResponse) {
        Intent(activity, AutoRefundActivity::class.java).also {
            it.putExtra(
                "supportTicketResponse",
                data
            )
            activity.startActivityForResult(
                it,
                1000
            )
            activity.overridePendingTransition(
                R.anim.slide_in_from_bottom_to_top,
                R.anim.stay
            )
        }
    }

    /**
     * Asks EditDataActivity to edit the email through the "DATA" extra, with request code 1003.
     */
    override fun openEditEmail() {
        Intent(
            activity,
            EditDataActivity::class.java
        ).also {
            it.putExtra(
                "DATA",
                "EMAIL"
            )
            activity.startActivityForResult(
                it,
                1003
            )
            activity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }
    }

    /**
     * Result code 1001 is set before onBackPressed, so it is already in place if going back
     * finishes the activity; the keyboard is hidden first.
     */
    override fun closeWithSuccess() {
        activity.setResult(1001)
        activity.hideKeyboard()
        activity.onBackPressed()
    }

    companion object {
        /**
         * Shared by all navigator instances and never reset, so file names keep increasing for as
         * long as the process lives.
         */
        private var capturedImageCount = 0
    }
}
