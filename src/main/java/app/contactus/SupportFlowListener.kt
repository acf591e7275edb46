/*
 * Navigation requests a support flow sends to its host; ContactUsNavigator implements them.
 */
package app.contactus

import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse

interface SupportFlowListener {
    fun openImagePicker()

    fun openEditEmail()

    fun openAutoRefund(response: ConsumerSupportResponse)

    fun closeWithSuccess()
}
