/*
 * Maps a click to a dietary filter choice on FilterActivity, chosen by kind: 0 clears the choice,
 * 1 selects vegetarian, 2 selects vegan, and any other kind throws. Each branch requires a
 * non-null view and returns Unit.
 */
package unnamed;

import android.view.View;

import app.model.filters.DietaryPreference;

import com.app.tgtg.activities.filter.FilterActivity;

public final class FilterDietClickHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object activity;

    public FilterDietClickHandler(int i, Object obj) {
        super(1);
        this.kind = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    View view2 = (View) obj;
                    // checkNotNullParameter throws if the click delivers a null view, before the
                    // filter is touched.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "it");
                    FilterActivity.selectDiet((FilterActivity) this.activity, DietaryPreference.VEGAN);
                    return kotlin.Unit.INSTANCE;
                }
                throw null;
            }
            View view3 = (View) obj;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view3, "it");
            FilterActivity.selectDiet((FilterActivity) this.activity, DietaryPreference.VEGETARIAN);
            return kotlin.Unit.INSTANCE;
        }
        View view4 = (View) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view4, "it");
        // Passing null to selectDiet is how the no-preference option is expressed here.
        FilterActivity.selectDiet((FilterActivity) this.activity, (DietaryPreference) null);
        return kotlin.Unit.INSTANCE;
    }
}
