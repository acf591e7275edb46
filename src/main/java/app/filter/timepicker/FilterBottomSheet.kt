/*
 * Shows a bottom-sheet dialog that hosts a CollectionTimeFilterView built from the given time
 * window, with clear and save buttons. Both buttons pass the picker's collectionTimeInterval to
 * onDone and then dismiss the dialog. Clear first resets the pickers to their full range.
 */
package app.filter.timepicker

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import app.model.filters.TimeWindow
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class FilterBottomSheet(
    context: Context,
    var collectionTimeInterval: TimeWindow,
    val onDone: (interval: TimeWindow) -> Unit
) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {

    /**
     * lateinit because it is assigned near the end of init, after the button listeners that read
     * it are registered. Those listeners only run on a click, once init has finished.
     */
    private lateinit var timePicker: CollectionTimeFilterView

    init {
        setContentView(View.inflate(this.context, R.layout.filter_selector_bottom_sheet, null))

        findViewById<TextView>(R.id.title)!!.text =
            context.resources.getString(R.string.filter_item_title_collection_time)

        // Sets start to 0 and end to the picker's maxValue, then calls saveSelectedInterval so
        // collectionTimeInterval holds the reset range before onDone reads it.
        findViewById<TextView>(R.id.clearButton)!!.setFilteredOnClickListener {

            timePicker.findViewById<NumberPicker>(R.id.startTimePicker).value = 0
            timePicker.findViewById<NumberPicker>(R.id.endTimePicker).value =
                timePicker.findViewById<NumberPicker>(R.id.endTimePicker).maxValue
            timePicker.saveSelectedInterval()
            onDone(timePicker.collectionTimeInterval)
            dismiss()
        }

        findViewById<TextView>(R.id.saveButton)!!.setFilteredOnClickListener {
            onDone(timePicker.collectionTimeInterval)
            dismiss()
        }

        timePicker = CollectionTimeFilterView(
            context, null, collectionTimeInterval
        )

        findViewById<LinearLayout>(R.id.content)!!.addView(
            timePicker
        )
    }
}
