/*
 * Shows the header above location-based content: the chosen location's title and icon, the search
 * radius, and a change button whose click goes to LocationHeaderClickHandler. It observes two
 * per-user entries in AppSettings2.usersettings, a location name and a radius stored as a Long,
 * through observers built with this view. The host context must be a LifecycleOwner.
 * refreshLocation reads the same settings directly and redraws the radius and title together.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.ui.feedback.CityNameObserver
import app.ui.feedback.LocationHeaderClickHandler
import app.ui.feedback.RadiusObserver
import app.util2.DisplayFormatter
import app.util2.LongPreferenceLiveData
import app.util2.StringPreferenceLiveData
import com.app.tgtg.R
import app.util.setFilteredOnClickListener

class LocationHeaderView(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context!!, attrs) {

    var onChangeLocation: (() -> Unit)? = null

    init {
        inflate(context, R.layout.location_header_view, this)
        with(findViewById<TextView>(R.id.btnChangeLocation)) {
            this.setFilteredOnClickListener(LocationHeaderClickHandler(this@LocationHeaderView))
        }

        // The keys are read once here, with the user id current at construction. The default name
        // is the your-location string.
        StringPreferenceLiveData(AppSettings2.usersettings, yourLocationKey, resources.getString(R.string.location_picker_your_location))
            .observe(context as LifecycleOwner, CityNameObserver(this))
        // The default is 0.0 encoded with toBits, which is 0L.
        LongPreferenceLiveData(AppSettings2.usersettings, customRadiusKey, 0.0.toBits()).observe(context as LifecycleOwner, RadiusObserver(this))
    }

    fun showRadius(radius: Double) {
        findViewById<TextView>(R.id.tvChooseRadius).visibility = VISIBLE
        findViewById<TextView>(R.id.tvChooseRadius).text = context.getString(R.string.location_picker_distance_toolbar).format(
            if (radius == 0.0) {
                DisplayFormatter.formatDistanceRounded(if (DisplayFormatter.isUsCountry()) 8.045 else 10.0)
            } else DisplayFormatter.formatDistanceRounded(radius)
        )
    }

    fun showLocationTitle(cityName: String) {
        // Branches on fixed strings stored in AppSettings2.selectedLocation, and any other value
        // leaves the header unchanged. In the first two cases an empty cityName falls back to a
        // generic label.
        when (AppSettings2.selectedLocation) {
            "Selected location" -> {
                findViewById<TextView>(R.id.tvLocationTitle).text =
                    if (cityName.isEmpty()) resources.getString(R.string.location_picker_chosen_location) else cityName
                setLocationIcon(R.drawable.ic_map_marker_green)
            }
            "Your location" -> {
                findViewById<TextView>(R.id.tvLocationTitle).text =
                    if (cityName.isEmpty()) resources.getString(R.string.location_picker_your_location) else cityName
                setLocationIcon(R.drawable.ic_location_arrow_solid)
            }
            "No selected location" -> {
                // With no selected location the radius line is hidden. The title uses the
                // no-selected-location string, or the your-location string when that resource
                // resolves empty.
                findViewById<TextView>(R.id.tvChooseRadius).visibility = GONE
                findViewById<TextView>(R.id.tvLocationTitle).text =
                    if (resources.getString(R.string.location_picker_no_selected_location).isEmpty())
                        resources.getString(R.string.location_picker_your_location)
                    else
                        resources.getString(R.string.location_picker_no_selected_location)
                setLocationIcon(R.drawable.ic_map_marker_green)

                // Clears the stored name for the current user by writing null under the same key
                // that refreshLocation reads.
                val userId = UserSession.instance.userData.userId
                AppSettings2.usersettings.edit()
                    .putString("${userId}_yourlocation", null)
                    .apply()
            }
        }
    }

    fun refreshLocation() {
        // The radius comes from AppSettings2.radius rather than from the observed preference. The
        // name is then read under the current user's key.
        showRadius(AppSettings2.radius)
        val userId = UserSession.instance.userData.userId
        showLocationTitle(
            AppSettings2.usersettings.getString("${userId}_yourlocation", "")!!
        )
    }

    fun setLocationIcon(icon: Int) {
        // The icon is set as the ImageView's background, not as its image source.
        findViewById<ImageView>(R.id.ivMapMarker).background = ContextCompat.getDrawable(context, icon)
    }

    companion object {
        /**
         * Both keys are built on each access, with the user id current
         * then. refreshLocation and showLocationTitle build the key from the current id on each
         * call.
         */
        val yourLocationKey: String get() = "${UserSession.instance.userData.userId}_yourlocation"

        val customRadiusKey: String get() = "${UserSession.instance.userData.userId}_customSelectedRadiusLong"
    }
}
