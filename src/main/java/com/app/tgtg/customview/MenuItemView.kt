/*
 * A ConstraintLayout that inflates a menu row and fills its title, subtitle, icon and arrow once,
 * from XML attributes, in the constructor. The styled attributes are recycled in the finally
 * block, so every value must be read inside the try. After construction, the setTitle and
 * setSubTitle methods replace the text directly. They throw a null-pointer exception if the layout
 * lacked the matching view.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import app.navigation.StyleableIds
import com.app.tgtg.R

class MenuItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var title: TextView? = null
    var subTitle: TextView? = null
    var icon: ImageView? = null
    var arrow: ImageView? = null

    init {

        val styledAttributes =
            context.obtainStyledAttributes(attrs, StyleableIds.multiAttrIds, 0, 0)
        // Inflation must come before the findViewById calls, or all four fields stay null.
        inflate(context, R.layout.menu_item, this)

        title = findViewById(R.id.tvMenuTitle)
        subTitle = findViewById(R.id.tvSubTitle)
        icon = findViewById(R.id.favIcon)
        arrow = findViewById(R.id.ivArrow)

        // Attribute indices refer to positions in StyleableIds.multiAttrIds
        try {
            title?.text = styledAttributes.getString(3)
            // In the layout editor, the subtitle is read from index 6 instead of index 2.
            subTitle?.text = styledAttributes.getString(
                if (isInEditMode) {
                    6
                } else 2
            )

            // The arrow is hidden only when attribute 1 is explicitly false, and a missing value
            // leaves it visible.
            arrow?.visibility =
                if (styledAttributes.getBoolean(1, true)) View.VISIBLE else View.GONE

            // A value of -1 marks a missing icon. Both that case and a drawable that cannot be
            // resolved hide the icon view.
            val iconResource =
                styledAttributes.getResourceId(0, -1)
            TextViewCompat.setTextAppearance(title!!, styledAttributes.getResourceId(5, R.style.body_black))
            // This colour is set after the text appearance, so it overrides any colour from that
            // style. It defaults to black.
            title?.setTextColor(styledAttributes.getColor(4, resources.getColor(android.R.color.black)))
            if (iconResource != -1) {
                val drawable= AppCompatResources.getDrawable(context, iconResource)
                if (drawable == null) {
                    icon?.visibility = View.GONE
                } else {
                    icon?.setImageDrawable(drawable)
                }
            } else {
                icon?.visibility = View.GONE
            }
        } finally {
            styledAttributes.recycle()
        }

    }

    fun setTitle(mTitle: Int) {
        title!!.setText(mTitle)
    }

    fun setTitle(title: String?) {
        this.title!!.text = title
    }

    fun setSubTitle(subTitle: String?) {

        this.subTitle!!.text=subTitle
    }

}
