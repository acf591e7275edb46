package com.app.tgtg.activities.filter

/** Receives the collection time range picked in [SupportRangeTimePickerDialogFragment]. */
fun interface SelectedTimeIntervalCallback {
    fun onTimeIntervalSelected(fromHours: Int, fromMinutes: Int, toHours: Int, toMinutes: Int)
}
