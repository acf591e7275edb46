/*
 * Tests CollectionTimeFilterView, whose two NumberPickers select times in half-hour steps, so a
 * picker value is minutes divided by 30. The view is built around a TimeWindow, and moving a
 * picker through FilterTimePickerListener writes the new minutes back into that same window
 * object. When one picker lands on the other's time, the other is pushed half an hour away.
 */
package app.filter.timepicker

import android.widget.NumberPicker
import app.model.filters.TimeWindow
import com.app.tgtg.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.FilterTimePickerListener

@RunWith(RobolectricTestRunner::class)
class CollectionTimeFilterViewTest {

    /**
     * The window passed in is the object the view updates, as the later asserts on window show.
     */
    private fun open(window: TimeWindow) = CollectionTimeFilterView(RuntimeEnvironment.getApplication(), null, window)

    @Test
    fun opensOnTheStoredWindowInHalfHourSteps() {
        val view = open(TimeWindow(8 * 60, 17 * 60))
        // 8:00 is 480 minutes, and 480 / 30 = 16.
        assertEquals(16, view.findViewById<NumberPicker>(R.id.startTimePicker).value)
        // 17:00 is 1020 minutes, and 1020 / 30 = 34.
        assertEquals(34, view.findViewById<NumberPicker>(R.id.endTimePicker).value)
    }

    @Test
    fun aPickerMovedPastTheOtherPushesItHalfAnHourAwayAndTheWindowIsStored() {
        val window = TimeWindow(8 * 60, 17 * 60)
        val view = open(window)
        val start = view.findViewById<NumberPicker>(R.id.startTimePicker)
        val end = view.findViewById<NumberPicker>(R.id.endTimePicker)

        // End moved onto the start (8:00): the start goes back to 7:30.
        end.value = 16
        // The listener is built with 1 for the end picker here and 0 for the start picker below,
        // and it is called with the picker, its old value 34 and its new value 16.
        FilterTimePickerListener(1, view).onValueChange(end, 34, 16)
        // 16 - 1 = 15 steps, which is 450 minutes, or 7:30.
        assertEquals(15, start.value)
        assertEquals(7 * 60 + 30, window.startMinute)
        assertEquals(8 * 60, window.endMinute)

        // Start moved onto the end (8:00 again): the end goes on to 8:30.
        start.value = 16
        FilterTimePickerListener(0, view).onValueChange(start, 15, 16)
        // 16 + 1 = 17 steps, which is 510 minutes, or 8:30.
        assertEquals(17, end.value)
        assertEquals(8 * 60, window.startMinute)
        assertEquals(8 * 60 + 30, window.endMinute)
    }
}
