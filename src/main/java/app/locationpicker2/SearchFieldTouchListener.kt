/*
 * Touch listener for the search field that treats a finger lifted over the right-hand compound
 * drawable as a clear action. It closes the search with onBackPressed and onLocationConfirmed,
 * resets the map through the presenter's clearMap and consumes the event. Every other touch
 * returns false, so the EditText handles it as usual.
 */
package app.locationpicker2

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.app.tgtg.R

class SearchFieldTouchListener(val fragment:LocationPickerFragment.SearchTouchOwner) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable; when it is null there is no clear area to hit.
            if (fragment.fragment.requireView().findViewById<EditText>(R.id.searchField).getCompoundDrawables()[2] != null) {
                // A tap on the right compound drawable clears the search
                val clearButtonStart: Float =
                    (fragment.fragment.requireView().findViewById<EditText>(R.id.searchField)
                        .getRight() - fragment.fragment.requireView().findViewById<EditText>(R.id.searchField)
                        .getCompoundDrawables()[2].getBounds()
                        .width()).toFloat()
                val searchFieldOnScreen = IntArray(2)
                fragment.fragment.requireView().findViewById<EditText>(R.id.searchField).getLocationOnScreen(searchFieldOnScreen)
                // Converts the raw screen x into parent coordinates. Example: screen left 20, left
                // 16, rawX 950 gives 946, which is at least 940, so it counts as a hit.
                if (event.rawX - searchFieldOnScreen[0] + fragment.fragment.requireView().findViewById<EditText>(R.id.searchField).getLeft() >= clearButtonStart) {
                    fragment.fragment.onBackPressed()
                    fragment.fragment.onLocationConfirmed()
                    LocationPickerFragment.getPresenter(fragment.fragment).clearMap()
                    return true
                }
            }
        }
        return false
    }
}
