/*
 * Builds a rating summary for an item: overall trust-score badges, a row of positive-reason
 * badges, and an explainer line telling how many ratings over how many months the score rests on.
 * Each bindItem first clears the views and the badges list left by the previous bind. Trust-score
 * badges are added straight to overallRatingBadgeLayout. Reason badges are only collected in
 * badges, and the first three are shown together at the end, but only when at least three were
 * collected. The explainer and the reason row are switched on and off by visibility, and child
 * views come from findCachedView's lazily created map.
 */
package app.itemview.description

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.feedback.BadgeView2
import app.util.isNotEmptyCollection

import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemBadge
import com.app.tgtg.model.remote.item.response.PositiveRatingReasons

class ItemBadgesView(context: Context) : BaseItemView(context) {

    /**
     * Map from view id to the child found for it; it stays null until the first findCachedView
     * call.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * Reason badges collected during one bind. The list is kept until the next bind so that
     * exactly these views can be removed from badgeLayout.
     */
    var badges = ArrayList<BadgeView2>()

    init {
        inflate(context, R.layout.item_view_item_badge, this)
        // Fills the width of a RecyclerView row and wraps its content height.
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

    }

    override fun bindItem(item: Item) {

        this.item = item
        (findCachedView(R.id.overallRatingBadgeLayout) as LinearLayout).removeAllViews()
        (findCachedView(R.id.badgeLayout) as LinearLayout).let { l -> badges.forEach { l.removeView(it) } }
        // The list is cleared only after the removal above, because the old entries are what tell
        // which views to take out of badgeLayout.
        badges.clear()
        //overall badge
        item.information.itemBadges?.forEach { b ->
            when (b.badgeType?.toUpperCase()) {
                "OVERALL_RATING_TRUST_SCORE" -> {
                    // For example, a percentage of 92 gives "92%", which is placed into the loved
                    // or liked description string.
                    val per = "${b.percentage}%"

                    // The rating group is compared upper-cased. Any other value, or null, adds no
                    // badge, and each matching ItemBadge adds its own badge.
                    when (b.ratingGroup?.toUpperCase()) {
                        "LOVED" -> {
                            (findCachedView(R.id.overallRatingBadgeLayout) as LinearLayout).addView(
                                BadgeView2(
                                    context, R.drawable.ic_icons_ratings_people_love,
                                    context.getString(R.string.item_view_item_badge_love_title),
                                    String.format(
                                        context.getString(R.string.item_view_item_badge_love_description),
                                        per
                                    ),
                                    0
                                )
                            )
                        }
                        "LIKED" -> {
                            (findCachedView(R.id.overallRatingBadgeLayout) as LinearLayout).addView(
                                BadgeView2(
                                    context, R.drawable.ic_icons_ratings_people_like,
                                    context.getString(R.string.item_view_item_badge_like_title),
                                    String.format(
                                        context.getString(R.string.item_view_item_badge_like_description),
                                        per
                                    ),
                                    0
                                )
                            )
                        }
                        "NONE" -> {
                            (findCachedView(R.id.overallRatingBadgeLayout) as LinearLayout).addView(
                                BadgeView2(
                                    context, R.drawable.ic_icons_ratings_not_enough,
                                    context.getString(R.string.item_view_item_badge_none_title),
                                    context.getString(R.string.item_view_item_badge_none_description),
                                    0
                                )
                            )
                        }
                    }
                }
            }
        }

        if (item.information.positiveRatingReasons.isNotEmptyCollection()) {
            // 1-based position of the reason in the list, passed on to each badge
            var position = 1
            // position counts every entry, including null or unknown reasons. For example, reasons
            // [X, GREAT_VALUE] give the value badge position 2.
            item.information.positiveRatingReasons?.forEach { r ->

                when (r?.toUpperCase()) {
                    // The reason is matched upper-cased against the enum constant's name.
                    PositiveRatingReasons.POSITIVE_FEEDBACK_GREAT_VALUE.name -> {
                        addBadge(
                            BadgeView2(
                                context, R.drawable.ic_icons_ratings_great_value,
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
                // The counter advances after the when, whether or not the reason matched.
                position++
            }
        }

        // badgeType is compared exactly here, not upper-cased as in the loop above, so a
        // lower-case type can get a badge but no explainer. Both counts must be non-null to count
        // as valid.
        val validBadgeInfo: ItemBadge? =
            item.information.itemBadges?.firstOrNull { b ->
                b.badgeType == "OVERALL_RATING_TRUST_SCORE"
                        && b.monthCount != null && b.userCount != null
            }

        //explainer
        if (validBadgeInfo != null) {
            findCachedView(R.id.explainer)!!.visibility = View.VISIBLE

            // A count of zero or less falls back to 1. For example, userCount 0 with monthCount 6
            // picks the one-rating, multiple-months text filled with "6".
            val ratingsTotal = if (validBadgeInfo.userCount!! > 0) {
                validBadgeInfo.userCount
            } else {
                1
            }
            val ratingPeriod = if (validBadgeInfo.monthCount!! > 0) {
                validBadgeInfo.monthCount
            } else {
                1
            }
            // One of four strings is chosen by whether each count is exactly 1, and only the
            // counts above 1 are formatted into the text.
            if (ratingsTotal == 1) {
                if (ratingPeriod == 1) {
                    findCachedView(R.id.explainer).apply {
                        this as TextView
                        text =
                            context.getString(R.string.item_view_item_badge_explainer_1_rating_1_month)

                    }
                } else {
                    findCachedView(R.id.explainer).apply {
                        this as TextView
                        text = String.format(
                            context.getString(R.string.item_view_item_badge_explainer_1_rating_multiple_months),
                            ratingPeriod.toString()
                        )


                    }
                }
            } else {
                if (ratingPeriod == 1) {
                    findCachedView(R.id.explainer).apply {
                        this as TextView
                        text = String.format(
                            context.getString(R.string.item_view_item_badge_explainer_multiple_ratings_1_month),
                            ratingsTotal.toString()
                        )

                    }
                } else {
                    findCachedView(R.id.explainer).apply {
                        this as TextView
                        text = String.format(
                            context.getString(R.string.item_view_item_badge_explainer_multiple_ratings_multiple_months),
                            ratingsTotal.toString(),
                            ratingPeriod.toString()
                        )

                    }
                }
            }
        } else {
            // With no valid trust-score entry, the explainer is hidden.
            findCachedView(R.id.explainer).apply {
                this as TextView
                this.visibility = View.GONE
            }
        }
        // The reason row is shown only when three or more badges were collected; with one or two,
        // this block does not run.
        if (badges.isNotEmpty() && badges.size >= 3) {
            findCachedView(R.id.overallRatingBadgeBorder)!!.visibility = View.VISIBLE
            findCachedView(R.id.badgeLayout).apply {
                this as LinearLayout
                visibility = View.VISIBLE


                // Only the first three in reason order are shown; any further collected badges are
                // never added.
                badges.take(3).forEach { b ->
                    if (b.parent != null)
                        removeView(b)
                    addView(b)
                }
            }

        }
    }

    /**
     * Only collects the badge; it is placed on screen at the end of bindItem.
     */
    fun addBadge(view: BadgeView2) {
        badges.add(view)
    }

    // Looks a child view up once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null from findViewById is stored as well, so an id that is absent is looked up again
        // on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

}
