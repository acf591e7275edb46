/*
 * Writes a switch's checked state into the shared store filter's isEnabled flag. It then
 * republishes that same filter object through filterLiveData so observers react.
 */
package app.filter.timepicker

import android.widget.CompoundButton
import com.app.tgtg.activities.filter.FilterActivity

class FilterToggleListener(
    private val activity: FilterActivity
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        with(activity) {
            viewModel.apply {
                storeFilter.isEnabled = isChecked
                filterLiveData.value = storeFilter
            }
        }
    }
}
