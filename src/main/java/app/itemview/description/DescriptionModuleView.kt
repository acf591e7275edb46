/*
 * Shows an item's description card, which is either a generic layout or the item's own text, plus
 * up to two tags for food category and diet. Two one-shot global layout listeners measure the text
 * after layout. DescriptionLayoutListener, added at construction, caps long text at five lines and
 * makes a tap expand it. DescriptionLineCountListener, added on each bind that has a description,
 * records the line count that the expansion animates to.
 */
package app.itemview.description

import android.animation.ValueAnimator
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.model.filters.DietaryPreference
import app.model.filters.FoodCategory
import app.util.isNotEmptyCollection
import app.util.setFilteredOnClickListener as onClick
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

class DescriptionModuleView(context: Context) : BaseItemView(context) {

    /**
     * Line count of the description captured by DescriptionLineCountListener; it stays 0 until
     * then, is set only once, and the expanded height is lineHeight times this value.
     */
    var collapsedLineCount: Int = 0

    init {
        View.inflate(context, R.layout.item_view_description, this)
        // Fires once, on the first global layout after construction, and measures the
        // description's lines at that moment.
        viewTreeObserver.addOnGlobalLayoutListener(DescriptionLayoutListener(this, this))
        findViewById<RelativeLayout>(R.id.allergensBtn).onClick(AllergensClickAction(this))
    }

    override fun bindItem(item: Item) {
        this.item = item

        // A null or empty description shows the generic layout instead of the item text.
        if (ItemViewUtils.isNullOrEmpty(item.information.description)) {
            findViewById<LinearLayout>(R.id.genericDescriptionLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.itemDescriptionLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.genericDescriptionLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.itemDescriptionLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.description).text = item.information.description

            // A new listener is added on every such bind, but it writes collapsedLineCount only
            // while that value is still 0.
            viewTreeObserver.addOnGlobalLayoutListener(
                DescriptionLineCountListener(
                    this,
                    this
                )
            )
        }
        // Clears tags from a previous bind so that rebinding does not duplicate them.
        findViewById<LinearLayout>(R.id.typeLayout).removeAllViews()


        // Matches itemCategory to a FoodCategory name ignoring case. Only MEAL, BAKED_GOODS and
        // GROCERIES map to text, and anything else, including null or no match, yields an empty
        // string and so no tag.
        val category = item.information.itemCategory?.let { itm ->
            FoodCategory.values().find { it.name.equals(itm, true) }
        }?.let { category ->
            when (category) {
                FoodCategory.MEAL -> R.string.generic_category_meals
                FoodCategory.BAKED_GOODS -> R.string.generic_category_baked_goods
                FoodCategory.GROCERIES -> R.string.generic_category_groceries
                else -> null
            }
        }.let {
            when (it) {
                null -> ""
                else -> context.getString(it)
            }
        }

        var diet = ""
        // Only the first diet category is used: "vegan" matches VEGAN, while an unknown value or a
        // null first entry leaves diet empty.
        if (item.information.dietCategories.isNotEmptyCollection()) {
            item.information.dietCategories!![0]?.let { itm ->
                DietaryPreference.values().find { it.name.equals(itm, true) }
            }?.let { diet ->
                when (diet) {
                    DietaryPreference.VEGETARIAN -> R.string.generic_preference_vegetarian
                    DietaryPreference.VEGAN -> R.string.generic_preference_vegan
                }
            }.let {
                diet = when (it) {
                    null -> ""
                    else -> context.getString(it)
                }
            }
        }

        if (category.isNotBlank()) {
            findViewById<LinearLayout>(R.id.typeLayout).addView(createTag(category))
        }

        if (diet.isNotBlank()) {
            findViewById<LinearLayout>(R.id.typeLayout).addView(createTag(diet))
        }

        // The row is hidden when neither tag was added, so an empty row takes no space.
        if (category.isBlank() && diet.isBlank()) {
            findViewById<LinearLayout>(R.id.typeLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.typeLayout).visibility = View.VISIBLE
        }

        // The announced text is the title, an ellipsis and the description, or only the title and
        // ellipsis when the description is null.
        val accDescription =
            resources.getString(R.string.item_view_description_title) + "... " + (item.information.description ?: "")
        findViewById<RelativeLayout>(R.id.descriptionContent).contentDescription = accDescription
    }

    fun createTag(text: String): View {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.marginEnd = ItemViewUtils.dpToPx(8)

        // Each tag is a TextView styled by body_green through a themed context, with an 8 dp end
        // margin spacing it from the next tag.
        val label = TextView(ContextThemeWrapper(context, R.style.body_green))
        label.layoutParams = lp
        label.background = label.context.getDrawable(R.drawable.item_view_tag_background)
        label.text = text

        return label
    }

    // Limits long descriptions to five lines; a tap on the layout expands them
    class DescriptionLayoutListener(
        private val view: View,
        private val moduleView: DescriptionModuleView
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // The listener removes itself first, so the measuring and click setup below happen
            // only once.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val description = moduleView.findViewById<TextView>(R.id.description)
            if (description.lineCount < 5) {
                moduleView.findViewById<ImageView>(R.id.readMoreChevron).visibility = View.INVISIBLE
                // Shorter text gets room for one more line than it has, so 3 lines of 40 px give a
                // 160 px height.
                description.height = description.lineHeight * (description.lineCount + 1)
            } else {
                description.maxLines = 5
                moduleView.findViewById<RelativeLayout>(R.id.itemDescriptionLayout)
                    .setOnClickListener {
                        // Clearing the listener makes expansion one-way, so further taps do
                        // nothing.
                        moduleView.findViewById<RelativeLayout>(R.id.itemDescriptionLayout)
                            .setOnClickListener(null)
                        description.maxLines = Integer.MAX_VALUE
                        // While the text reports five or more lines, the start is the five-line
                        // collapsed height; with lineHeight 40 and collapsedLineCount 8 it grows
                        // from 200 to 320 px over 350 ms.
                        val startValue = if (description.lineCount >= 5) {
                            description.lineHeight * 5
                        } else {
                            description.lineCount * description.lineHeight
                        }
                        val endValue = description.lineHeight * moduleView.collapsedLineCount
                        val animator = ValueAnimator.ofInt(startValue, endValue)
                        animator.duration = 350
                        animator.addUpdateListener(DescriptionHeightUpdateListener(description))
                        animator.start()
                        moduleView.findViewById<ImageView>(R.id.readMoreChevron).visibility =
                            View.INVISIBLE
                    }
            }

        }
    }

    class DescriptionLineCountListener(
        private val view: View,
        private val moduleView: DescriptionModuleView
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Keeps the first nonzero measurement, so later binds do not move the expansion
            // target.
            if (moduleView.collapsedLineCount == 0) {
                moduleView.collapsedLineCount = moduleView.findViewById<TextView>(R.id.description).lineCount
            }
        }
    }

}
