/*
 * Shows a focusable white popup listing countries by display name; tapping a row reports the
 * matching Country to an optional listener and then closes the popup.
 */
package app.ui.feedback

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import com.app.tgtg.R
import com.app.tgtg.model.remote.Country

class CountryPopup(
    context: Context?,
    private val countries: ArrayList<Country>,
    private val listener: CountrySelectionListener?
) : PopupWindow(context) {

    interface CountrySelectionListener {
        fun onCountrySelected(country: Country)
    }

    init {

        contentView = LayoutInflater.from(context).inflate(R.layout.country_popup, null)

        height = LinearLayout.LayoutParams.WRAP_CONTENT
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.WHITE))

        elevation = 20f
        // Focusable, so the popup receives the back key and input instead of the window beneath
        // it.
        isFocusable = true

        // Names are added in the same order as countries, so a row position indexes straight into
        // countries.
        val data = ArrayList<String>()

        for (country in countries) {
            data.add(country.displayName)
        }

        // Throws if the context passed in is null.
        val adapter = ArrayAdapter<String>(context!!, R.layout.country_list_item, data)

        val countryList = contentView.findViewById<ListView>(R.id.countryList)
        countryList.adapter = adapter

        contentView.findViewById<ListView>(R.id.countryList)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            // With no listener the tap still dismisses the popup.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                listener?.onCountrySelected(countries[position])
                dismiss()
            }
        }
    }
}
