/*
 * Navigation target for an activity: createIntent builds an explicit intent to clazz carrying the
 * bundle's extras; clearTop and singleTop are not applied there.
 */
package app.nav

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class ActivityTarget(
        clazz: Class<*>,
        bundle: Bundle? = null,
        val clearTop: Boolean = false,
        val singleTop: Boolean = false
) : NavigationTarget(clazz, bundle) {

    fun createIntent(activity: Activity) =
            Intent(activity, clazz).apply {
                bundle?.let(::putExtras)
            }
}
