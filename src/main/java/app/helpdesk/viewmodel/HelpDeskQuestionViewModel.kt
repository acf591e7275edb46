/*
 * Keeps the current help-desk category, question and ContactUsListener as nullable mutable fields
 * that callers set, and nothing here observes or checks them.
 */
package app.helpdesk.viewmodel

import androidx.lifecycle.ViewModel
import app.helpdesk.contactus.ContactUsListener
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion

class HelpDeskQuestionViewModel : ViewModel() {
    var category : HelpDeskCategory? = null
    var question : HelpDeskQuestion? = null
    var categoryRepository : ContactUsListener? = null
}
