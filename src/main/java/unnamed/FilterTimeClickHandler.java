/*
 * Handles the two collection-time controls on FilterActivity, chosen by kind. Kind 0 opens a
 * bottom sheet showing the current collection time in 12- or 24-hour form, and changes made there
 * go to a CollectionTimeChangedListener. Kind 1 resets the time window and redraws it. Both kinds
 * work on the same store filter held by the activity's view model.
 */
package unnamed;

import android.text.format.DateFormat;
import android.view.View;

import app.filter.timepicker.CollectionTimeChangedListener;
import app.filter.timepicker.FilterBottomSheet;

import com.app.tgtg.activities.filter.FilterActivity;

import java.util.Objects;

public final class FilterTimeClickHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object activity;

    public FilterTimeClickHandler(int i, Object obj) {
        super(1);
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) obj, "it");
                FilterActivity filterActivity = (FilterActivity) this.activity;
                // Resets the collection time to the whole day.
                filterActivity.getViewModel().getStoreFilter().setStartHour(0);
                ((FilterActivity) this.activity).getViewModel().getStoreFilter().setStartMinute(0);
                ((FilterActivity) this.activity).getViewModel().getStoreFilter().setEndHour(24);
                ((FilterActivity) this.activity).getViewModel().getStoreFilter().setEndMinute(0);
                // The view is refreshed only after all four fields are set, so
                // updateCollectionTime receives the full 0:00 to 24:00 window rather than a partly
                // changed one.
                FilterActivity filterActivity2 = (FilterActivity) this.activity;
                filterActivity2.updateCollectionTime(filterActivity2.getViewModel().getStoreFilter());
                return kotlin.Unit.INSTANCE;
            }
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) obj, "it");
        FilterActivity filterActivity3 = (FilterActivity) this.activity;
        Objects.requireNonNull(filterActivity3);
        // DateFormat.is24HourFormat reads the device's clock preference, so the same filter can be
        // shown with different text on different devices.
        new FilterBottomSheet(filterActivity3,
                filterActivity3.getViewModel().getStoreFilter().formatCollectionTime(DateFormat.is24HourFormat(filterActivity3)),
                new CollectionTimeChangedListener(filterActivity3)).show();
        return kotlin.Unit.INSTANCE;
    }
}
