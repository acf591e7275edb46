/*
 * Maps dietary preferences to their display string resources and parses comma-separated names into
 * them.
 */
package app.model.filters

import com.app.tgtg.R

enum class DietaryPreference(val stringResId: Int) {
    VEGETARIAN(R.string.generic_preference_vegetarian),
    VEGAN(R.string.generic_preference_vegan);

    companion object {
        /**
         * Each part is trimmed and matched case-insensitively against the constant names; unknown
         * parts are skipped and duplicates are kept. For example, "vegan, Vegetarian,x" gives
         * [VEGAN, VEGETARIAN]. A null or empty input gives a new empty list.
         */
        fun parseList(str: String?): ArrayList<DietaryPreference> {
            str?.let {
                val types = ArrayList<DietaryPreference>()
                str.split(",")
                    .map { it.trim() }
                    .forEach { type ->
                        values().forEach { value ->
                            if (type.equals(value.name, true)) {
                                types.add(value)
                            }
                        }
                    }
                if (types.size > 0) {
                    return types;
                }
            }
            return ArrayList()
        }
    }
}
