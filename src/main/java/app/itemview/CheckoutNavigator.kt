/*
 * Handles item navigation from checkout: opening an item shows the embedded checkout as a dialog,
 * and ending a load leaves the screen.
 */
package app.itemview

import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.navigation.Navigator.openMain
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.item.response.Item

class CheckoutNavigator(
    private val activity: Activity,
    private val checkoutTag: String?
) : ItemNavigator {

    override fun openItem(item: Item) {
        // The activity must be an AppCompatActivity, since the dialog is shown with its support
        // fragment manager under the tag CHECKOUT.
        EmbeddedCheckoutFragment
            .FACTORY
            .newInstance(item, checkoutTag, "adyencheckout://com.app.tgtg.itemview")
            .show((activity as AppCompatActivity).supportFragmentManager, "CHECKOUT")
    }

    override fun setLoading(loading: Boolean) {
        if (!loading) {
            Toast.makeText(
                activity,
                activity.getString(R.string.item_view_error_on_load_store),
                Toast.LENGTH_SHORT
            ).show()
        }
        // This runs for either flag value, and when this activity is the task root, main is opened
        // instead of finishing it.
        if (!activity.isFinishing) {
            if (activity.isTaskRoot) {
                openMain(activity)
            } else {
                activity.finish()
            }
        }
    }
}
