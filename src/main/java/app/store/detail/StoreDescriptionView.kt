/*
 * Inflates a row holding the store's description, up to one months badge and one meals badge, and
 * a small Google map. The embedded MapView starts with the given saved state and requests its map
 * asynchronously. Because bind and onMapReady can finish in either order, each checks whether the
 * other has already supplied the store or the GoogleMap before addStoreMarker runs. That method
 * places the marker, centres and styles the map, and turns off its gestures and toolbar. Tapping
 * the map area opens directions when an address and coordinates exist.
 */
package app.store.detail

import android.content.Context
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.model.option.DisplayOption
import app.model.option.MealsSavedBadge
import app.model.option.MonthsOnPlatformBadge
import app.ui.feedback.BadgeView
import app.util.isNotEmptyCollection
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException

/**
 * To show the description created by store, other milestones achieved and a google map small view
 * @param savedState: Bundle? of MapView
 */
class StoreDescriptionView(context: Context, savedState: Bundle?) : BaseStoreView(context),
    OnMapReadyCallback {
    private var savedState: Bundle? = null
    /**
     * Tier chosen by bind from a months-on-platform milestone. It is null when no such milestone
     * matched a tier.
     */
    private var monthsBadge: DisplayOption? = null
    private var mealsBadge: DisplayOption? = null
    /**
     * Stays null until the async map request calls onMapReady; bind checks it before adding the
     * marker.
     */
    private var googleMap: GoogleMap? = null
    var mapView: MapView? = null

    init {
        View.inflate(context, R.layout.store_view_description, this)
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mapView = findViewById(R.id.mapviewGoogle)
        // MapView needs onCreate with the saved state before the map is requested. getMapAsync
        // then calls onMapReady on this view once the map exists.
        findViewById<MapView>(R.id.mapviewGoogle).onCreate(savedState)
        findViewById<MapView>(R.id.mapviewGoogle).getMapAsync(this)
        this.savedState = savedState
    }

    override fun bind(store: StoreInformation) {
        this.store = store
        //store description
        if (store.description.isNullOrBlank()) {
            findViewById<TextView>(R.id.description).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.description).apply {
                visibility = View.VISIBLE
                text = store.description
            }
        }

        //store milestones
        if (store.milestones.isNotEmptyCollection()) {
            findViewById<LinearLayout>(R.id.badgeLayout).visibility = View.VISIBLE
            store.milestones?.let { milestones ->
                for (milestone in milestones) {
                    // Types are matched after upper-casing, so case does not matter; null or
                    // unknown types are skipped.
                    when (milestone.type?.toUpperCase()) {
                        "MEALS_SAVED" -> {
                            // A missing or non-numeric value counts as 0.
                            val mealCount = milestone.value?.toIntOrNull() ?: 0
                            // Picks the last declared entry whose minValue is at most the count.
                            // For example, with entries declared at minima 10, 50 and 100, a count
                            // of 60 selects the 50 entry and a count of 5 selects none.
                            mealsBadge =
                                MealsSavedBadge.values().lastOrNull { it.minValue <= mealCount }
                        }
                        "MONTHS_ON_PLATFORM" -> {
                            val monthCount = milestone.value?.toIntOrNull() ?: 0
                            monthsBadge =
                                MonthsOnPlatformBadge.values().lastOrNull { it.minValue <= monthCount }
                        }
                    }
                }
            }

            // The separator is shown only when both badges are shown, so it sits between them.
            if (monthsBadge != null && mealsBadge != null) {
                findViewById<View>(R.id.badgeSeparator).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.badgeSeparator).visibility = View.GONE
            }

            if (monthsBadge != null) {
                findViewById<LinearLayout>(R.id.monthOnPlatformLayout).apply {
                    visibility = View.VISIBLE
                    // The chosen tier is rendered as a BadgeView appended to this layout.
                    addView(BadgeView(context, monthsBadge!!))
                }
            } else {
                findViewById<LinearLayout>(R.id.monthOnPlatformLayout).visibility = View.GONE
            }

            if (mealsBadge != null) {
                findViewById<LinearLayout>(R.id.mealSavedLayout).apply {
                    visibility = View.VISIBLE
                    addView(BadgeView(context, mealsBadge!!))
                }
            } else {
                findViewById<LinearLayout>(R.id.mealSavedLayout).visibility = View.GONE
            }

        } else {
            findViewById<LinearLayout>(R.id.badgeLayout).visibility = View.GONE
        }


        // If the map is already ready, the marker is placed now; otherwise onMapReady places it
        // once the map arrives.
        if (googleMap != null) {
            addStoreMarker()
        }

        // Same rule as the address row: directions open only with both a street address and
        // coordinates. The context must be an Activity.
        findViewById<View>(R.id.onClickLayout).setFilteredOnClickListener {
            store.apply {
                with(storeLocation) {
                    if (address.streetAddress != null && latLngInfo != null) {
                        Navigator.openMap(
                            (context as Activity?)!!,
                            address.streetAddress!!,
                            latLngInfo!!.latitude,
                            latLngInfo!!.longitude
                        )
                    }
                }
            }
        }
    }

    /**
     * Add the marker for the store location on the google map small view
     */
    private fun addStoreMarker() {
        // This throws if bind has not run. A store without coordinates gets no marker.
        val storeLatlng = store!!.storeLocation.latLngInfo?.latLngGoogle ?: return
        googleMap!!.apply {
            addMarker(MarkerOptions().apply {
                // BitmapDescriptorFactory takes a bitmap, so the green marker drawable is
                // rasterised first. It gets bounds at its intrinsic size and is drawn onto an
                // ARGB_8888 bitmap of that same size.
                icon(
                    BitmapDescriptorFactory.fromBitmap(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_map_marker_green
                        )!!.let { drawable ->
                            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                            Bitmap.createBitmap(
                                drawable.intrinsicWidth,
                                drawable.intrinsicHeight,
                                Bitmap.Config.ARGB_8888
                            ).also { bitmap ->
                                drawable.draw(Canvas(bitmap))
                            }
                        }
                    )
                )
                position(storeLatlng)
            })

            // Centres on the store at zoom level 16, with no animation.
            moveCamera(CameraUpdateFactory.newLatLngZoom(storeLatlng, 16f))
            // Applies the JSON map style kept as a raw resource.
            setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
            // switch off two of the map's UI settings through its settings delegate
            try {
                // Gestures are all off, so the small map stays fixed on the store.
                uiSettings.setAllGesturesEnabled(false)
            } catch (e: RemoteException) {
                // The RemoteException is rethrown wrapped in the Maps library's
                // RuntimeRemoteException, an unchecked exception.
                throw RuntimeRemoteException(e)
            }
            try {
                uiSettings.setMapToolbarEnabled(false)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map is kept so that a bind arriving later can add the marker itself.
        this.googleMap = googleMap
        if (store != null) {
            // add marker only if the store object has been initialised
            addStoreMarker()
        }
    }
}
