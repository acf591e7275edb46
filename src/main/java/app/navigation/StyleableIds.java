/*
 * Holds three fixed arrays of attribute resource ids, one with one entry, one with two and one
 * with seven.
 */
package app.navigation;

public final class StyleableIds {

    public static final int[] singleAttrIds = new int[] {
            2130969347
    };
    public static final int[] pairAttrIds = new int[] {
            2130969024,
            2130969496
    };
    public static final int[] multiAttrIds = new int[] {
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969344
    };
}
