/*
 * Stores help-desk screen state: the topic listener, the toolbar title resource and an optional
 * order.
 */
package app.helpdesk.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.helpdesk.contactus.CategoryChooseListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order

class HelpDeskViewModel : ViewModel() {
    var topicNavigator : CategoryChooseListener? = null
    val toolbarTitleRes = R.string.helpdesk_topic_toolbar_title

    var order : Order? = null
    /**
     * Evaluates order != null only on first access, so set order before reading this; later
     * changes to order are not reflected.
     */
    val hasOrder by lazy { MutableLiveData(order != null) }
}
