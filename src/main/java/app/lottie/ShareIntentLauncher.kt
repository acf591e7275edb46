/*
 * Carries out share navigation for the shareable-moment activity. The main path wraps the share
 * intent in a system chooser and waits for a result, and finishing returns to the main screen.
 */
package app.lottie

import android.content.Intent
import app.navigation.Navigator
import com.app.tgtg.activities.shareablemoment.ShareableMomentActivity

class ShareIntentLauncher(val activity: ShareableMomentActivity) : ShareNavigation {
    override fun startIntent(shareIntent: Intent) {
        // The chooser has an empty title and is started for a result under request code 123.
        activity.startActivityForResult(Intent.createChooser(shareIntent, ""), 123)
    }

    override fun finish() {
        Navigator.openMain(activity)
    }

    override fun startFallbackIntent(shareIntent: Intent) {
        activity.startActivity(shareIntent)
    }
}
