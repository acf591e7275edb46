/*
 * Shows the allergens popup for the description module. Stores with weCare true get their own
 * title and message, while a false weCare or any null along item, store or weCare falls back to
 * the generic text.
 */
package app.itemview.description

import android.app.Activity
import android.view.View
import app.ui.feedback.ConfirmPopupBuilder
import com.app.tgtg.R

class AllergensClickAction(
    private val moduleView: DescriptionModuleView
) : (View) -> Unit {

    override fun invoke(view: View) {
        // The cast requires the module view to live in an Activity context.
        ConfirmPopupBuilder(moduleView.context as Activity).apply {
            setTitle(if (moduleView.item?.store?.weCare == true) R.string.wecare_allergens_title else R.string.allergens_popup_title)
            iconRes = R.drawable.camrambola_shining_star
            setMessage(if (moduleView.item?.store?.weCare == true) R.string.wecare_allergens else R.string.allergens_popup_text)
            setPositiveText(R.string.allergens_popup_positive_button)
            show()
        }
    }

}
