package app.location.picker

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.app.tgtg.R

class SearchTouchListener(private val host: LocationPickerView.ClearSearchAction) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Only a finger lift counts as a tap on the clear icon.
        if (event.action == MotionEvent.ACTION_UP) {
            // Index 2 is the right-hand compound drawable
            if ((host.picker.findCachedViewById(R.id.searchField) as EditText).compoundDrawables[2] != null) {
                // A tap within the right drawable's width from the field's right edge counts. rawX
                // is in screen coordinates.
                if (event.rawX >= (host.picker.findCachedViewById(R.id.searchField) as EditText).right - (host.picker.findCachedViewById(
                        R.id.searchField
                    ) as EditText).compoundDrawables[2].bounds.width()
                ) {
                    host.picker.onBackPressed()
                    host.picker.onLocationConfirmed()
                    LocationPickerView.presenterOf(host.picker).clearSearch()
                    // Consuming the event stops the field from handling this tap.
                    return true
                }
            }
        }
        return false
    }
}
