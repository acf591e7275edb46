package app.ui.feedback

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import app.locationpicker.ValueChangeListener
import app.util2.DisplayFormatter
import com.app.tgtg.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util.setFilteredOnClickListener

/**
 * Bottom sheet dialog presenting distance options.
 * Each option is rendered as a [DistanceItemView]; selecting one
 * notifies the [ValueChangeListener] after a short delay and dismisses the sheet.
 */
class DistanceBottomSheet(
    context: Context,
    private val selectedDistance: Double,
    private val listener: ValueChangeListener
) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {

    /**
     * This property is declared before init, so it is already inflated when setContentView runs.
     */
    private val contentView: View =
        View.inflate(context, R.layout.overlay_distance_bottomsheet, null)

    private val distanceOptions = arrayListOf(3.0, 5.0, 10.0, 15.0, 30.0)

    /**
     * Built only when the US branch first reads it. Each sheet gets its own fresh list.
     */
    private val milesOptions: ArrayList<Double> by lazy { DefaultMilesProvider() }

    private fun addDistances(distances: ArrayList<Double>) {
        val distanceItems = ArrayList<DistanceItemView>()

        for (distance in distances) {
            val distanceItem = DistanceItemView(context, distance)
            // The lookup only finds the list after setContentView in init, so that call must stay
            // first.
            findViewById<LinearLayout>(R.id.distanceList)!!.addView(distanceItem)
            distanceItems.add(distanceItem)

            // Exact double equality: selectedDistance must match an option exactly, or no item
            // starts checked.
            if (distance == selectedDistance) {
                distanceItem.setChecked(true)
            }

            // distanceItems already holds every option by the time any click can arrive, so all
            // siblings get unchecked.
            distanceItem.setFilteredOnClickListener {
                // Check only this item, deselect all the others.
                for (item in distanceItems) {
                    item.setChecked(false)
                }
                distanceItem.setChecked(true)

                // Report the choice and close after a short delay.
                Handler().postDelayed({
                    listener.onValueChanged(distanceItem.distance)
                    dismiss()
                }, 250)
            }
        }
    }

    init {
        // The content view is set before the options are added, because addDistances looks up the
        // list inside it.
        setContentView(contentView)

        if (DisplayFormatter.isUsCountry()) {
            addDistances(milesOptions)
        } else {
            addDistances(distanceOptions)
        }
    }
}
