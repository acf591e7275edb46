/*
 * Click listener whose click does nothing.
 */
package app.discover

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}

}
