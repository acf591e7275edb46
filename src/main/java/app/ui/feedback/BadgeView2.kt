/*
 * Builds a badge row from item_badge_layout: each constructor stores the icon, title, optional
 * description and badge index, then calls bindViews, which inflates the layout into this
 * LinearLayout and fills it. The icon and description views are made visible only when a value was
 * supplied, so the four-argument constructor, which leaves description null, keeps the description
 * view as the layout declares it. Only the badge at index 0 gets a brand dark green title.
 */
package app.ui.feedback

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.app.tgtg.R
import kotlinx.android.synthetic.main.item_badge_layout.view.*

/**
 * A view for a badge with an optional icon and description
 */
class BadgeView2 : LinearLayout {
    var icon: Int? = null
    var title: String? = null
    var description: String? = null
    var badgeIndex: Int? = null

    constructor(context: Context, @DrawableRes icon: Int, title: String, badgeIndex: Int?) : super(context) {
        this.icon = icon
        this.title = title
        this.badgeIndex = badgeIndex
        bindViews()
    }

    constructor(
        context: Context,
        @DrawableRes icon: Int,
        title: String,
        description: String,
        badgeIndex: Int?
    ) : super(context) {
        this.title = title
        this.icon = icon
        this.description = description
        this.badgeIndex = badgeIndex
        bindViews()
    }

    // Expects the fields to be set first; each call inflates another copy of the layout into this
    // view.
    fun bindViews() {
        inflate(context, R.layout.item_badge_layout, this)
        if (icon != null) {
            ivBadgeIcon.setImageResource(icon!!)
            ivBadgeIcon.visibility = View.VISIBLE
        }

        tvCategoryTitle.text = title
        if (description != null) {
            tvCategoryDescription.text = description
            tvCategoryDescription.visibility = View.VISIBLE
        }

        if (badgeIndex == 0) {
            tvCategoryTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.brand_green_dark
                )
            )
        }
    }
}
