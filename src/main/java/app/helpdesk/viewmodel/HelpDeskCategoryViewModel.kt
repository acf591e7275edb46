/*
 * Holds a help-desk category and a CategorySelectListener as plain mutable fields, both null until
 * a caller sets them.
 */
package app.helpdesk.viewmodel

import androidx.lifecycle.ViewModel
import app.helpdesk.contactus.CategorySelectListener
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory

class HelpDeskCategoryViewModel : ViewModel() {
    var category : HelpDeskCategory? = null
    var questionRepository : CategorySelectListener? = null
}
