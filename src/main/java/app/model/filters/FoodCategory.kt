/*
 * Maps food categories to their display string resources and parses comma-separated category names
 * into them.
 */
package app.model.filters

import com.app.tgtg.R

enum class FoodCategory(val stringResId: Int) {
    SHOW_ALL(R.string.generic_category_show_all),
    OTHER(R.string.generic_category_other),
    MEAL(R.string.generic_category_meals),
    BAKED_GOODS(R.string.generic_category_baked_goods),
    GROCERIES(R.string.generic_category_groceries);

    companion object {
        /**
         * Each part is trimmed and compared case-insensitively with every constant name. Unknown
         * parts are dropped and repeats are kept. For example, "meal,MEAL , fish" gives [MEAL,
         * MEAL]. A null input, or one where nothing matches, returns a fresh empty list. SHOW_ALL
         * is only produced if the text names it.
         */
        fun parseList(str: String?): ArrayList<FoodCategory> {
            str?.let {
                val categories = ArrayList<FoodCategory>()
                str.split(",")
                    .map { it.trim() }
                    .forEach { type ->
                        values().forEach { value ->
                            if (type.equals(value.name, true)) {
                                categories.add(value)
                            }
                        }
                    }
                if (categories.size > 0) {
                    return categories;
                }
            }
            return ArrayList()
        }
    }
}
