package com.app.tgtg.activities.filter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.app.tgtg.R

/**
 * Dialog with two time pickers, "from" and "to", opened on the range given in the arguments
 * FROM_HOURS, FROM_MINUTES, TO_HOURS and TO_MINUTES. Saving hands the range to the callback;
 * cancelling leaves it unchanged.
 */
class SupportRangeTimePickerDialogFragment() : DialogFragment() {
    private lateinit var pickerContext: Context
    private lateinit var activity: Activity
    private var callback: SelectedTimeIntervalCallback? = null

    constructor(pickerContext: Context, activity: Activity, callback: SelectedTimeIntervalCallback) : this() {
        this.pickerContext = pickerContext
        this.activity = activity
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (a rotation, a restored process), the dialog has no callback to
        // hand the range to, so it closes instead of showing.
        if (callback == null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val is24Hour = DateFormat.is24HourFormat(pickerContext)
        val fromPicker = TimePicker(pickerContext).apply {
            setIs24HourView(is24Hour)
            hour = args.getInt("FROM_HOURS", 0)
            minute = args.getInt("FROM_MINUTES", 0)
        }
        // 24:00 (the end of the day) shows as 0:00 on the picker and is read back as 24:00.
        val toPicker = TimePicker(pickerContext).apply {
            setIs24HourView(is24Hour)
            hour = args.getInt("TO_HOURS", 24) % 24
            minute = args.getInt("TO_MINUTES", 0)
        }
        val content = LinearLayout(pickerContext).apply {
            orientation = LinearLayout.VERTICAL
            addView(fromPicker)
            addView(toPicker)
        }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.filter_item_title_collection_time)
            .setView(content)
            .setPositiveButton(R.string.filter_save) { _, _ ->
                val toHours = if (toPicker.hour == 0 && toPicker.minute == 0) 24 else toPicker.hour
                callback!!.onTimeIntervalSelected(fromPicker.hour, fromPicker.minute, toHours, toPicker.minute)
            }
            .setNegativeButton(R.string.location_settings_cancel, null)
            .create()
    }
}
