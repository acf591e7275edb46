/*
 * Lets the share presenter start intents, through a normal or a fallback path, and close the
 * screen.
 */
package app.lottie

import android.content.Intent

interface ShareNavigation {

    fun startFallbackIntent(intent: Intent)

    fun finish()

    fun startIntent(intent: Intent)
}
