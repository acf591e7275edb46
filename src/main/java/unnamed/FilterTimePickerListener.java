/*
 * Keeps a start and an end NumberPicker on a CollectionTimeFilterView in order. The mode says
 * which picker this listener watches: 0 the start picker, 1 the end picker. When a new value meets
 * or passes the other picker, the other picker is moved one step past it. The view then saves the
 * interval.
 */
package unnamed;

import android.widget.NumberPicker;

import app.filter.timepicker.CollectionTimeFilterView;

import com.app.tgtg.R;

public final class FilterTimePickerListener implements NumberPicker.OnValueChangeListener {
    public final int mode;
    public final Object owner;

    public FilterTimePickerListener(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int i, int i2) {
        int i3 = this.mode;
        if (i3 != 0) {
            if (i3 == 1) {
                NumberPicker startTimePicker = (NumberPicker) ((CollectionTimeFilterView) this.owner).findViewById(R.id.startTimePicker);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(startTimePicker, "this@FilterTimePickerView.startTimePicker");
                // Keeps the start time before the chosen end time.
                if (i2 <= startTimePicker.getValue()) {
                    // Example: with start at 10, choosing end 10 or 8 sets start to 9 or 7.
                    NumberPicker startTimePicker2 = (NumberPicker) ((CollectionTimeFilterView) this.owner).findViewById(R.id.startTimePicker);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(startTimePicker2, "this@FilterTimePickerView.startTimePicker");
                    startTimePicker2.setValue(i2 - 1);
                }
                ((CollectionTimeFilterView) this.owner).saveSelectedInterval();
                return;
            }
            throw null;
        }
        // Mode 0: the start picker changed. The end picker is checked and adjusted first, so the
        // interval saved afterwards is already ordered.
        NumberPicker endTimePicker = (NumberPicker) ((CollectionTimeFilterView) this.owner).findViewById(R.id.endTimePicker);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(endTimePicker, "this@FilterTimePickerView.endTimePicker");
        // Keeps the end time after the chosen start time.
        if (i2 >= endTimePicker.getValue()) {
            // Example: with end at 18, choosing start 18 or 20 sets end to 19 or 21.
            NumberPicker endTimePicker2 = (NumberPicker) ((CollectionTimeFilterView) this.owner).findViewById(R.id.endTimePicker);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(endTimePicker2, "this@FilterTimePickerView.endTimePicker");
            endTimePicker2.setValue(i2 + 1);
        }
        ((CollectionTimeFilterView) this.owner).saveSelectedInterval();
    }
}
