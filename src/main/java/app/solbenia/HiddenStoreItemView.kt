/*
 * Shows one hidden store as a list row with its name, item name and round logo, and routes clicks
 * to one of two callbacks. The caller assigns item to fill the row and calls setMode to choose
 * between opening the store, by tapping the whole row, and removing it, by tapping the delete
 * icon. Each click handler reads item at click time and passes it to onShowConsumer or
 * onDeleteConsumer.
 */
package app.solbenia

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

/**
 * Represents a [Item] entity in lists of hidden stores.
 */
class HiddenStoreItemView(
    context: Context, val onShowConsumer: Consumer<Item>, val onDeleteConsumer: Consumer<Item>
) : LinearLayout(context) {
    /**
     * The null initializer writes the backing field without running the setter; assigning null
     * later throws at the !!.
     */
    var item: Item? = null
        set(value) {
            val newItem = value!!
            field = newItem

            val storeName = newItem.store.storeNameAndBranch
            // For example, store name Bakery North with item name Bag shows Bakery North (Bag);
            // without a store name, only the item name is shown.
            val displayName = if (storeName != null) {
                storeName + " (" + ItemViewUtils.getItemDisplayName(context, newItem) + ")"
            } else {
                ItemViewUtils.getItemDisplayName(context, newItem)
            }
            findViewById<TextView>(R.id.tvTitle).text = displayName

            val storeLogoView = findViewById<ImageView>(R.id.ivStoreLogo)
            val url = newItem.information.logoPicture.currentUrl
            // The logo view's context must be an Activity, or the cast throws.
            ItemViewUtils.loadCircleImage(storeLogoView.context as Activity, url, findViewById(R.id.ivStoreLogo))
        }

    init {
        // Inflates the row layout as children of this view, so the lookups by id elsewhere only
        // work after construction.
        View.inflate(context, R.layout.hidden_store_list_item, this)
    }

    /**
     * Enable or disable a small feedback effect when touching the view
     */
    fun setClickFeedback(show: Boolean) {
        if (show) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(outValue.resourceId)
        } else {
            findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(0)
        }
    }

    /**
     * @param mode One of [MODE_OPEN_BROWSER] or [MODE_REMOVE]
     */
    fun setMode(mode: Int) {
        when (mode) {
            MODE_OPEN_BROWSER -> {
                findViewById<ImageView>(R.id.ivOpen).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE

                setClickFeedback(true)
                // The setOnClickListener call below makes the row clickable again, so the whole
                // row responds to taps.
                isClickable = false

                setOnClickListener(
                    ItemClickHandler(
                        MODE_OPEN_BROWSER, this
                    )
                )
            }

            MODE_REMOVE -> {
                findViewById<ImageView>(R.id.ivOpen).visibility = View.GONE
                findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE

                setClickFeedback(false)
                // In this mode the row has no listener and is not clickable; only the delete icon
                // reacts.
                setOnClickListener(null)
                isClickable = false

                findViewById<ImageView>(R.id.ivDelete).setOnClickListener(
                    ItemClickHandler(
                        MODE_REMOVE,
                        this
                    )
                )
            }
        }
    }

    /**
     * An [OnClickListener] that will behave differently, depending on what was passed as "kind" to the constructor.
     */
    class ItemClickHandler(
        val kind: Int,
        val itemView: HiddenStoreItemView
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (kind) {
                MODE_OPEN_BROWSER -> {
                    // Passes the item as set at click time; it is null if item was never assigned.
                    itemView.onShowConsumer.accept(itemView.item)
                }

                MODE_REMOVE -> {
                    itemView.onDeleteConsumer.accept(itemView.item)
                }

                else -> throw NullPointerException()
            }
        }
    }

    companion object {
        const val MODE_OPEN_BROWSER: Int = 0
        const val MODE_REMOVE: Int = 1
    }
}
