package app.autorefund

import com.app.tgtg.activities.tabmorestuff.contactus.autorefund.AutoRefundActivity

/**
 * Only holds the activity and exposes no members.
 */
internal class AutoRefundActivityHolder(
    private val activity: AutoRefundActivity
)
