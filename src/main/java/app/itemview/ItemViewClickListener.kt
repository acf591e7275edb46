/*
 * Dispatches clicks on the back and favorite buttons by action code; any other code does nothing.
 */
package app.itemview

import android.view.View

// action 0 handles the back button, action 1 the favorite button
class ItemViewClickListener(private val action: Int, private val itemView: ItemView) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Calling showLoading first dismisses the popup and stops it reappearing.
                itemView.showLoading()
                itemView.host.onBackPressed()

            }
            1 -> {
                itemView.presenter.onFavoriteClicked()
            }
        }
    }

}
