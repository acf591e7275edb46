/*
 * Callback that receives the help desk category the user chose.
 */
package app.helpdesk.contactus

import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory

interface CategoryChooseListener {
    fun onCategoryChosen(category: HelpDeskCategory)
}
