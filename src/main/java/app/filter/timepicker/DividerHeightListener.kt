/*
 * Copies the measured height of the picker's stroke view onto the selection divider of both the
 * start and end number pickers. It does this on a single global layout pass.
 */
package app.filter.timepicker

import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.NumberPicker
import com.app.tgtg.R

class DividerHeightListener(
    private val strokeView: View,
    private val picker: CollectionTimeFilterView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregisters itself first so later layout passes don't repeat the work.
        strokeView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val dividerHeight = picker.findViewById<View>(R.id.stroke).height
        // selectionDividerHeight needs API 29 or higher. A zero height leaves the pickers' default
        // dividers untouched.
        if (Build.VERSION.SDK_INT > 28 && dividerHeight > 0) {
            if (picker.findViewById<NumberPicker>(R.id.startTimePicker) != null &&
                picker.findViewById<NumberPicker>(R.id.endTimePicker) != null
            ) {
                picker.findViewById<NumberPicker>(R.id.startTimePicker).selectionDividerHeight =
                    dividerHeight
                picker.findViewById<NumberPicker>(R.id.endTimePicker).selectionDividerHeight =
                    dividerHeight
            }
        }
    }
}
