/*
 * Maps bucket labels to their title and subtitle string resources. Each constant carries a label
 * string, a title resource and a nullable subtitle resource. The companion lookups compare a
 * label, ignoring case, against the constants in declaration order and use the first match.
 */
package app.discover.bucket

import androidx.annotation.StringRes
import com.app.tgtg.R

/**
 * label is the key the lookups match on. subtitleRes is null for FAVORITES, NOTHING_TO_SAVE,
 * RECOMMENDED and ESSENTIAL_BAGS.
 */
enum class BucketType(val label: String, @StringRes val titleRes: Int, @StringRes val subtitleRes: Int?) {

    /**
     * Labels are compared ignoring case, so incoming strings need not match this casing. Labels
     * should stay unique, because only the first matching constant is returned.
     */
    FAVORITES("Favorites",R.string.discover_bucket_favourites,null),
    LAST_TODAY("LastToday",R.string.discover_bucket_last_today,R.string.discover_browsable_bucket_card_last_today),
    TOMORROW("Tomorrow",R.string.discover_bucket_tomorrow,R.string.discover_browsable_bucket_card_tomorrow),
    NEAR_BY("NearBy",R.string.discover_bucket_nearby,R.string.discover_browsable_bucket_card_nearby),
    COLLECT_NOW("CollectNow",R.string.discover_bucket_collect_now,R.string.discover_browsable_bucket_card_collect_now),
    MEALS("Meals",R.string.discover_bucket_meals,R.string.discover_browsable_bucket_card_meals),
    BAKED_GOODS("BakedGoods",R.string.discover_bucket_baked_goods,R.string.discover_browsable_bucket_card_baked_goods),
    GROCERIES("Groceries",R.string.discover_bucket_groceries,R.string.discover_browsable_bucket_card_groceries),
    VEGETARIAN("Vegetarian",R.string.discover_bucket_vegetarian,R.string.discover_browsable_bucket_card_vegetarian),
    BREAKFAST("Breakfast",R.string.discover_bucket_breakfast,R.string.discover_browsable_bucket_card_breakfast),
    LUNCH("Lunch",R.string.discover_bucket_lunch,R.string.discover_browsable_bucket_card_lunch),
    DINNER("Dinner",R.string.discover_bucket_dinner,R.string.discover_browsable_bucket_card_dinner),
    EVERYTHING_ELSE("EverythingElse",R.string.discover_bucket_generic,R.string.discover_browsable_bucket_card_generic),
    SOLD_OUT("SoldOut",R.string.discover_bucket_just_missed_it,R.string.discover_browsable_bucket_card_just_missed_it),
    NOTHING_TO_SAVE("NothingToSave",R.string.discover_bucket_nothing_to_save,null),
    UNLOCKED("Unlocked",R.string.discover_bucket_hidden_stores, R.string.discover_browsable_bucket_card_hidden_stores),
    RECOMMENDED("Recommended",R.string.discover_bucket_recommended,null),
    ESSENTIAL_BAGS("EssentialBags",R.string.discover_bucket_essential_bags,null),
    VEGAN("Vegan",R.string.discover_bucket_vegan,R.string.discover_browsable_bucket_card_vegan),
    HIGHEST_RATING("HighestRating",R.string.discover_bucket_highest_rating,R.string.discover_browsable_bucket_card_highest_rating),
    MORNING("Morning",R.string.discover_bucket_morning,R.string.discover_browsable_bucket_card_morning),
    AFTERNOON("Afternoon",R.string.discover_bucket_afternoon,R.string.discover_browsable_bucket_card_afternoon),
    EVENING("Evening",R.string.discover_bucket_evening,R.string.discover_browsable_bucket_card_evening),
    SALES_ENDING_SOON("SalesEndingSoon",R.string.discover_bucket_sales_ending_soon,R.string.discover_browsable_bucket_card_sales_ending_soon),
    NEW_STORES("NewStores",R.string.discover_bucket_new_stores,R.string.discover_browsable_bucket_card_new_stores),
    FUTURE("Future", R.string.discover_bucket_future_date,R.string.discover_browsable_bucket_card_future_date),
    LAST_CHANCE_TO_SAVE("LastChanceToSave", R.string.discover_bucket_last_chance_to_save,R.string.discover_browsable_bucket_card_last_chance_to_save),
    SUPER_MARKET("Supermarket", R.string.discover_bucket_supermarket,R.string.discover_browsable_bucket_card_supermarket);

    companion object {

        /**
         * A null or unknown label gives -1 instead of a resource: "nearby" finds NEAR_BY and
         * returns its title, while "foo" returns -1. For subtitles, "lasttoday" yields
         * LAST_TODAY's subtitle, "Favorites" yields null and "foo" yields -1.
         */
        fun findTitleRes(labelName: String?) = values().find { it.label.equals(labelName, true) }?.titleRes ?: -1
        // A matching type without a subtitle yields null; no match yields -1
        fun findSubtitleRes(labelName: String?): Int? = values().find { it.label.equals(labelName, true) }.let { if (it == null) -1 else it.subtitleRes }

    }
}
