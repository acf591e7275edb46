/*
 * Lets the user pick a collection window in half-hour steps with two NumberPickers and writes the
 * choice into a TimeWindow as minute offsets from midnight. The init block builds a minutes list
 * and a label list in 24-hour or am/pm form and sets up both pickers with the labels. It then
 * positions the pickers: a full-day window (0 to 1440) becomes the next half hour from now until
 * the end of the day, and any other window is matched to picker indices. FilterTimePickerListener
 * is created with 0 for the start picker and 1 for the end picker.
 */
package app.filter.timepicker

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import app.model.filters.TimeWindow
import com.app.tgtg.R
import unnamed.FilterTimePickerListener
import java.util.ArrayList
import java.util.Calendar

class CollectionTimeFilterView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null,
            var collectionTimeInterval: TimeWindow = TimeWindow(),
            defStyleAttr: Int = 0) : LinearLayout(context, null, defStyleAttr) {

    // Holds one label per picker index, in the same order as minutes.
    private var displayedValues: Array<String>
    private val minutes = ArrayList<Int>()

    init {
        inflate(context, R.layout.filter_selector_collection_time_item,
                this)

        (0..24).forEach { hourIndex ->
            val hourStartInMinutes = hourIndex * 60
            // Index i maps to i*30 minutes, so index 17 is 510 (8:30); the pickers' last index,
            // 48, maps to 1440.
            minutes.add(hourStartInMinutes)
            minutes.add(hourStartInMinutes + 30)
        }

        val displayedValues = ArrayList<String>()
        if (DateFormat.is24HourFormat(context)) {
            (0..23).forEach { hour ->
                displayedValues.add("$hour:00")
                displayedValues.add("$hour:30")
            }
            displayedValues.add("24:00")
        } else {
            displayedValues.add("12:00 am")
            displayedValues.add("12:30 am")
            (1..11).forEach { hour ->
                displayedValues.add("$hour:00 am")
                displayedValues.add("$hour:30 am")
            }
            displayedValues.add("12:00 pm")
            displayedValues.add("12:30 pm")
            (1..11).forEach { hour ->
                displayedValues.add("$hour:00 pm")
                displayedValues.add("$hour:30 pm")
            }
            // The final label is midnight at the end of the day, matching 1440.
            displayedValues.add("12:00 am")
        }
        this.displayedValues = displayedValues.toTypedArray()

        setupPicker(findViewById(R.id.startTimePicker), FilterTimePickerListener(0, this))
        setupPicker(findViewById(R.id.endTimePicker), FilterTimePickerListener(1, this))

        if (collectionTimeInterval.startMinute == 0 && collectionTimeInterval.endMinute == 1440) {
            // For example, at 14:10 this gives 850. The first entry at or above 850 is 870 at
            // index 29, so the start picker shows 14:30 and the end picker moves to its last index
            // (end of day).
            var currentMinutes = getMinutesSinceMidnight().toInt()
            for (index in minutes.indices) {
                if (minutes[index] >= currentMinutes) {
                    findViewById<NumberPicker>(R.id.startTimePicker).value = index
                    findViewById<NumberPicker>(R.id.endTimePicker).value = findViewById<NumberPicker>(R.id.endTimePicker).maxValue
                    saveSelectedInterval()
                    break
                }
            }
        } else {
            // Only exact half-hour matches move a picker; an offset off the grid leaves that
            // picker at its current index.
            minutes.forEachIndexed { index, i ->
                if (i == collectionTimeInterval.startMinute) {
                    findViewById<NumberPicker>(R.id.startTimePicker).value = index
                }
                if (i == collectionTimeInterval.endMinute) {
                    findViewById<NumberPicker>(R.id.endTimePicker).value = index
                }
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(DividerHeightListener(this, this))
    }

    private fun getMinutesSinceMidnight(): Long {
        val midnight = Calendar.getInstance()
        // HOUR is the 12-hour field, so AM_PM is also set to AM below to land on 00:00 of today.
        midnight.set(Calendar.HOUR, 0)
        midnight.set(Calendar.MINUTE, 0)
        midnight.set(Calendar.SECOND, 0)
        midnight.set(Calendar.MILLISECOND, 0)

        midnight.set(Calendar.AM_PM, Calendar.AM)

        val calendar = Calendar.getInstance()
        val miliseconds = calendar.timeInMillis - midnight.timeInMillis
        return miliseconds / DateUtils.MINUTE_IN_MILLIS
    }


    fun setupPicker(picker: NumberPicker, listener: NumberPicker.OnValueChangeListener) {
        picker.minValue = 0
        picker.maxValue = displayedValues.size - 1
        picker.displayedValues = displayedValues
        picker.wrapSelectorWheel = false
        picker.setOnValueChangedListener(listener)
    }

    // Maps both pickers' indices back through minutes and writes the result into the same
    // TimeWindow object that was passed in, so its holder sees the change.
    fun saveSelectedInterval() {
        collectionTimeInterval.also {
            it.startMinute = minutes[findViewById<NumberPicker>(R.id.startTimePicker).value]
            it.is24Hour = DateFormat.is24HourFormat(context)
            it.endMinute = minutes[findViewById<NumberPicker>(R.id.endTimePicker).value]
            it.is24Hour = DateFormat.is24HourFormat(context)
        }
    }
}
