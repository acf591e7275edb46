/*
 * Inflates a contact row for a RecyclerView and fills the email, phone, website and tax id from a
 * store. Each value shares a helper that hides both its text and its icon when the value is blank.
 * Tapping the website opens it through the navigator.
 */
package app.store.detail

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation

/**
 * To show about the store and its contact information
 */
class StoreContactView(context: Context) : BaseStoreView(context) {
    init {
        View.inflate(context, R.layout.store_view_contact_details, this)
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun bind(store: StoreInformation) {
        store.apply {
            //contact details
            bindContactField(email, findViewById(R.id.tvEmail), findViewById(R.id.ivEmail))
            bindContactField(phoneNumber, findViewById(R.id.tvPhone), findViewById(R.id.ivPhone))
            bindContactField(website, findViewById(R.id.tvWebsite), findViewById(R.id.ivWebsite))

            // The tax line is the localized label, a space, then the id. A null or blank id passes
            // an empty string instead, so the helper hides that row.
            bindContactField(
                if (!taxIdentifier.isNullOrBlank()) "${resources.getString(R.string.checkout_view_label_tax_id)} $taxIdentifier" else "",
                findViewById(R.id.tvCvr),
                findViewById(R.id.ivCvr)
            )

            // The listener is attached even when the website row is hidden. The cast means this
            // view must be created with an Activity context, or a tap throws.
            findViewById<TextView>(R.id.tvWebsite).setFilteredOnClickListener {
                Navigator.openUrl(context as Activity, store.website)
            }

        }
    }

    /**
     * Bind Text and its icon to the respective field
     * @param strTextToShow:String field's string
     * @param tv: TextView
     * @param iv: ImageView
     */
    private fun bindContactField(strTextToShow: String?, tv: TextView, iv: ImageView) {
        // Null, empty and whitespace-only text all count as blank here. Any other text is shown
        // exactly as given.
        if (strTextToShow.isNullOrBlank()) {
            tv.visibility = View.GONE
            iv.visibility = View.GONE
        } else {
            tv.text = strTextToShow
        }
    }
}
