package app.core.ui.activities.more.contactus.autorefund

// The auto refund screen's name for the holder of its activity, through which it closes.
typealias AutoRefundNavigator = app.autorefund.AutoRefundActivityHolder
