package app.autorefund

import com.app.tgtg.activities.tabmorestuff.contactus.autorefund.AutoRefundActivity

/**
 * Only holds the activity.
 */
class AutoRefundActivityHolder(
    val activity: AutoRefundActivity
)
