/*
 * Splits a picked time window, given in minutes of the day, into hour and minute fields on the
 * activity's shared store filter. It then republishes that filter through the collection-time live
 * data.
 */
package app.filter.timepicker

import app.model.filters.TimeWindow
import com.app.tgtg.activities.filter.FilterActivity

class CollectionTimeChangedListener(
    private val activity: FilterActivity
) : (TimeWindow) -> Unit {

    override fun invoke(collectionTimeInterval: TimeWindow) {
        with(activity) {
            viewModel.apply {
                storeFilter.apply {
                    // Example: a startMinute of 570 gives hour 9 and minute 30.
                    startHour = collectionTimeInterval.startMinute / 60
                    startMinute = collectionTimeInterval.startMinute % 60

                    endHour = collectionTimeInterval.endMinute / 60
                    endMinute = collectionTimeInterval.endMinute % 60
                }
                collectionTimeLiveData.value = storeFilter
            }
        }
    }
}
