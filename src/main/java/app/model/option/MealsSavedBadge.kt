package app.model.option

import android.content.Context
import app.store.detail.badge.Badge
import com.app.tgtg.R

/**
 * Milestones of meals a store has saved, in ascending threshold order; a store shows the highest
 * one it has reached.
 */
enum class MealsSavedBadge(override val minValue: Int) : Badge {
    MEALS_100(100),
    MEALS_500(500),
    MEALS_1000(1000),
    MEALS_5000(5000),
    MEALS_10000(10000);

    override val title: Int
        get() = R.string.store_badge_meals_saved_title
    override val value: Int
        get() = minValue
    override val sortOrder: Int
        get() = ordinal

    // For example "1000+ meals saved"
    override fun getLabel(context: Context?): String? =
        context?.getString(R.string.store_badge_meals_saved, minValue)
}
