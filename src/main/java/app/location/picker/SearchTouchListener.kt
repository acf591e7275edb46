/*
 * Treats a finger lift over the search field's right-hand drawable as a tap on that icon. Such a
 * tap runs the picker's back handling, confirms the location, clears the presenter's map and
 * consumes the event; any other touch is left unhandled.
 */
package app.location.picker

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.app.tgtg.R

class SearchTouchListener(private val picker: LocationPickerView) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Index 2 is the right-hand compound drawable
            if ((picker.findViewById<View>(R.id.searchField) as EditText).compoundDrawables[2] != null) {
                // event.x is relative to the view, so adding left puts it in the parent's
                // coordinates, which are compared with right minus the icon's width.
                if (event.x + (picker.findViewById<View>(R.id.searchField) as EditText).left >= (picker.findViewById<View>(R.id.searchField) as EditText).right - (picker.findViewById<View>(
                        R.id.searchField
                    ) as EditText).compoundDrawables[2].bounds.width()
                ) {
                    picker.onBackPressed()
                    picker.onLocationConfirmed()
                    picker.presenter.clearMap()
                    return true
                }
            }
        }
        return false
    }
}
