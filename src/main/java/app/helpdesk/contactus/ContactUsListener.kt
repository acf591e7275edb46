/*
 * Callbacks for the contact form: cancel, entry or message submission, an email edit request, and
 * retry.
 */
package app.helpdesk.contactus

import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData

interface ContactUsListener {
    fun onCancel()
    fun onEntrySubmitted(contactUsEntryData: ContactUsEntryData)
    fun onEmailEditRequested()
    fun onMessageSubmitted(email: String, message: String, reason: Int)
    fun onRetry()
}
