/*
 * Callback that receives the help desk category the user selected.
 */
package app.helpdesk.contactus

import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory

interface CategorySelectListener {
    fun onCategorySelected(category: HelpDeskCategory)
}
