/*
 * Shows an item's rating section: either a single "not enough ratings" badge, or the average
 * rating as text, a line saying how many ratings over how many months, and up to three badges for
 * positive reasons. All the work happens in bindItem, which can run again on the same view. It
 * first takes the previous bind's badges out of badgeLayout and empties the list, then rebuilds
 * everything. addBadge only collects badges; they reach the layout in the last step of bindItem.
 * Views are fetched through findCachedView.
 */
package app.itemview.description

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.feedback.BadgeView2
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.PositiveRatingReasons
import java.text.DecimalFormat
import java.util.Locale
import app.util.isNotEmptyCollection

class ItemRatingView(context: Context) : BaseItemView(context) {

    /**
     * Badges built by the latest bindItem, kept so the next bind can detach them from badgeLayout.
     */
    private var badges: ArrayList<BadgeView2> = arrayListOf()
    /**
     * Map from view id to the view found under this layout; created on first use by
     * findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Inflates with this view as the parent, so the ids read later are children of it.
        inflate(context, R.layout.item_view_item_rating, this)
        // Full width and content height as a RecyclerView row.
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun bindItem(item: Item) {
        this.item = item

        // Removes the previous bind's badges from the layout before the list is cleared; clearing
        // the list alone would leave them on screen beside the new ones.
        badges.forEach {
            (findCachedView(R.id.badgeLayout) as LinearLayout).removeView(it)
        }
        badges.clear()

        // With no average rating, only the "none" badge layout is made visible. The rating,
        // explainer and reason badges are hidden.
        if (item.information.averageOverallRating == null) {
            (findCachedView(R.id.ratingLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.explainer) as TextView).visibility = View.GONE
            (findCachedView(R.id.badgeLayout) as LinearLayout).visibility = View.GONE
            val title = context.getString(R.string.item_view_item_badge_none_title)
            val description = context.getString(R.string.item_view_item_badge_none_description)
            // Unlike the reason badges, this one also gets a description, and 0 goes where they
            // pass their 1-based position.
            val noneBadge = BadgeView2(
                context,
                R.drawable.ic_icons_ratings_not_enough,
                title,
                description,
                0
            )
            (findCachedView(R.id.overallRatingBadgeLayout) as LinearLayout).removeAllViews()
            (findCachedView(R.id.overallRatingBadgeLayout) as LinearLayout).addView(noneBadge)
            (findCachedView(R.id.overallRatingBadgeLayout) as LinearLayout).visibility =
                View.VISIBLE
        } else {
            (findCachedView(R.id.ratingLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.badgeLayout) as LinearLayout).visibility = View.VISIBLE

            (findCachedView(R.id.explainer) as TextView).visibility = View.VISIBLE

            // Only this branch changes the border's visibility.
            findCachedView(R.id.overallRatingBadgeBorder)!!.visibility = View.VISIBLE

            val tv: TextView = findCachedView(R.id.ratingValue) as TextView

            // The "#.0" pattern keeps one decimal place and rounds. For example, a rating of 4.67
            // shows as "4.7 / 5.0". An integer part of zero is not printed, so 0.5 becomes ".5".
            val df = DecimalFormat("#.0")
            tv.text = df.format(item.information.averageOverallRating!!.rating) + " / 5.0"

            // Reasons are walked only when isNotEmptyCollection passes; the safe call below still
            // covers a null list.
            if (item.information.positiveRatingReasons.isNotEmptyCollection()) {
                // 1-based position of the reason in the list
                var position = 1
                item.information.positiveRatingReasons?.forEach {
                    // Each reason string is uppercased with the default locale and compared with
                    // the PositiveRatingReasons constant names. A null entry, or a name matching
                    // no constant, adds no badge.
                    when (it?.uppercase(Locale.getDefault())) {
                        PositiveRatingReasons.POSITIVE_FEEDBACK_GREAT_VALUE.name -> {
                            addBadge(
                                BadgeView2(
                                    context,
                                    R.drawable.ic_icons_ratings_great_value,
                                    context.getString(R.string.item_view_item_badge_value_title),
                                    position
                                )
                            )
                        }
                        PositiveRatingReasons.POSITIVE_FEEDBACK_GREAT_QUANTITY.name -> {
                            addBadge(
                                BadgeView2(
                                    context,
                                    R.drawable.ic_icons_ratings_great_amount_food,
                                    context.getString(R.string.item_view_item_badge_amount_title),
                                    position
                                )
                            )
                        }
                        PositiveRatingReasons.POSITIVE_FEEDBACK_DELICIOUS_FOOD.name -> {
                            addBadge(
                                BadgeView2(
                                    context,
                                    R.drawable.ic_icons_ratings_delicious_food,
                                    context.getString(R.string.item_view_item_badge_delicious_title),
                                    position
                                )
                            )
                        }
                        PositiveRatingReasons.POSITIVE_FEEDBACK_FRIENDLY_STAFF.name -> {
                            addBadge(
                                BadgeView2(
                                    context,
                                    R.drawable.ic_icons_ratings_friendly_staff,
                                    context.getString(R.string.item_view_item_badge_friendly_staff_title),
                                    position
                                )
                            )
                        }
                        PositiveRatingReasons.POSITIVE_FEEDBACK_GREAT_VARIETY.name -> {
                            addBadge(
                                BadgeView2(
                                    context,
                                    R.drawable.ic_icons_ratings_variety_of_food,
                                    context.getString(R.string.item_view_item_badge_variety_title),
                                    position
                                )
                            )
                        }
                        PositiveRatingReasons.POSITIVE_FEEDBACK_QUICK_COLLECTION.name -> {
                            addBadge(
                                BadgeView2(
                                    context,
                                    R.drawable.ic_icons_ratings_quick_collection,
                                    context.getString(R.string.item_view_item_badge_quick_collection_title),
                                    position
                                )
                            )
                        }
                    }
                    // Advances for every reason, matched or not, so numbers can skip. Reasons
                    // [POSITIVE_FEEDBACK_GREAT_VALUE, an unknown name,
                    // POSITIVE_FEEDBACK_FRIENDLY_STAFF] give badges at positions 1 and 3.
                    position++
                }
            }

            // A count of zero or below is treated as 1, so the explainer never shows a count under
            // 1. For example, ratingCount 0 with monthCount 6 selects the one-rating,
            // multiple-months string filled with "6".
            val ratingCount = if (item.information.averageOverallRating!!.ratingCount > 0) {
                item.information.averageOverallRating!!.ratingCount
            } else {
                1
            }

            val monthCount = if (item.information.averageOverallRating!!.monthCount > 0) {
                item.information.averageOverallRating!!.monthCount
            } else {
                1
            }

            // Four strings cover singular and plural ratings and months; counts are passed to the
            // format strings as text.
            if (ratingCount == 1) {
                if (monthCount == 1) {
                    (findCachedView(R.id.explainer) as TextView).text =
                        context.getString(
                            R.string.item_view_item_badge_explainer_1_rating_1_month
                        )
                } else {
                    (findCachedView(R.id.explainer) as TextView).text = String.format(
                        context.getString(
                            R.string.item_view_item_badge_explainer_1_rating_multiple_months
                        ),
                        monthCount.toString()
                    )
                }
            } else {
                if (monthCount == 1) {
                    (findCachedView(R.id.explainer) as TextView).text = String.format(
                        context.getString(
                            R.string.item_view_item_badge_explainer_multiple_ratings_1_month
                        ),
                        ratingCount.toString()
                    )
                } else {
                    (findCachedView(R.id.explainer) as TextView).text = String.format(
                        context.getString(
                            R.string.item_view_item_badge_explainer_multiple_ratings_multiple_months
                        ),
                        ratingCount.toString(),
                        monthCount.toString()
                    )
                }
            }

            // Badges reach the layout only when at least three were made, and only the first three
            // in list order are added. With one or two badges, none are added.
            if (badges.isNotEmpty() && badges.count() >= 3) {
                (findCachedView(R.id.badgeLayout) as LinearLayout).visibility =
                    View.VISIBLE

                badges.filterIndexed { i: Int, _: BadgeView2 ->
                    i < 3
                }.forEach {
                    // addView throws for a view that already has a parent, so a badge still
                    // attached is detached first.
                    if (it.parent != null) {
                        (findCachedView(R.id.badgeLayout) as LinearLayout).removeView(it)
                    }
                    (findCachedView(R.id.badgeLayout) as LinearLayout).addView(it)
                }
            }
        }
    }

    /**
     * Only records the badge; it is laid out at the end of bindItem, if at all.
     */
    private fun addBadge(view: BadgeView2) {
        badges.add(view)
    }

    /**
     * Searches this view for an id once and caches the result. A null result is stored but still
     * reads as a miss, so an absent id is searched again on every call, and the cast at each call
     * site then throws.
     */
    private fun findCachedView(resource: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        return if (viewCache!![resource] == null) {
            findViewById<View>(resource).also {
                viewCache!![resource] = it
            }
        } else {
            viewCache!![resource]
        }
    }
}
