/*
 * Sends ContactUsEntryData through an Android Parcel and back, checking that the values the
 * contact form is opened with survive the trip. The first case uses constructor arguments, as the
 * help desk does. The test reads them back under other property names: contactReason as reason,
 * prefilledContactTopic as subReason and caller as enterFrom, with order left null. The second
 * case sets mutable properties on an empty instance, as a deep link does, and reads category back
 * as supportType.
 */
package com.app.tgtg.activities.tabmorestuff.contactus.model

import android.os.Parcel
import app.refund.reason.ContactReason
import app.refund.reason.ContactTopic
import app.refund.reason.RefundReasonCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactUsEntryDataTest {

    /**
     * The parcel's data position must go back to 0 after writing, or the CREATOR would read from
     * the end and find nothing. The parcel is recycled only after the copy has been created.
     */
    private fun throughParcel(data: ContactUsEntryData): ContactUsEntryData {
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return ContactUsEntryData.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun whatTheHelpDeskAndTheDeepLinkPreselectReachesTheContactForm() {
        val fromHelpDesk = throughParcel(
            ContactUsEntryData(
                contactReason = ContactReason.BAD_ORDER_EXPERIENCE,
                prefilledContactTopic = ContactTopic.STORE_CLOSED,
                shouldshowReasonSelection = true,
                caller = "helpDesk"
            )
        )
        assertEquals(ContactReason.BAD_ORDER_EXPERIENCE, fromHelpDesk.reason)
        assertEquals(ContactTopic.STORE_CLOSED, fromHelpDesk.subReason)
        assertTrue(fromHelpDesk.shouldshowReasonSelection)
        assertEquals("helpDesk", fromHelpDesk.enterFrom)
        assertNull(fromHelpDesk.order)

        // The no-argument constructor followed by property assignments covers the deep link path,
        // where the order ID and the reason are preselected.
        val fromDeepLink = throughParcel(ContactUsEntryData().apply {
            orderId = "42"
            orderPreselected = true
            category = RefundReasonCategory.BUSINESS
            reason = ContactReason.INVOICES
            reasonPreselected = true
        })
        assertEquals("42", fromDeepLink.orderId)
        assertTrue(fromDeepLink.orderPreselected && fromDeepLink.reasonPreselected)
        // supportType returns the value written through category, so the two names refer to one
        // stored value.
        assertEquals(RefundReasonCategory.BUSINESS, fromDeepLink.supportType)
        assertEquals(ContactReason.INVOICES, fromDeepLink.reason)
    }
}
