package app.model.option

import android.content.Context
import app.store.detail.badge.Badge
import com.app.tgtg.R

/**
 * Milestones of months a store has been selling through the app, in ascending threshold order; a
 * store shows the highest one it has reached.
 */
enum class MonthsOnPlatformBadge(override val minValue: Int) : Badge {
    MONTHS_6(6),
    MONTHS_12(12),
    MONTHS_24(24),
    MONTHS_36(36);

    override val title: Int
        get() = R.string.store_badge_months_on_platform_title
    override val value: Int
        get() = minValue
    override val sortOrder: Int
        get() = ordinal

    // For example "12+ months saving food"
    override fun getLabel(context: Context?): String? =
        context?.getString(R.string.store_badge_months_on_platform, minValue)
}
